package com.zendemex.health.audio.lvm;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A part of an lvm voice file (the recorded sound with its loudness): it writes itself to a stream and
 * reads itself back in the same order.
 */
public interface Lvm {

    void readFrom(DataInput in) throws IOException;

    void writeTo(DataOutput out) throws IOException;
}
