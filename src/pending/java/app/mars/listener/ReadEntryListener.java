/*
 * Receives a list of ReadEntry objects through onReadEntries.
 */
package app.mars.listener;

import com.mars.model.ReadEntry;

import java.util.List;

public interface ReadEntryListener {
    void onReadEntries(List<ReadEntry> entries);
}
