/*
 * Describes objects that write themselves to a DataOutput and read themselves back from a
 * DataInput in the same field order.
 */
package app.audio.frame;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Streamable {

    void readFrom(DataInput dataInput) throws IOException;

    void writeTo(DataOutput dataOutput)throws IOException;
}
