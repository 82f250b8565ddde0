/*
 * Walks a directory tree lazily through one reused iterator. walk clears both queues and lists the
 * start directory; next then hands out queued plain files first, and only when none remain pops a
 * directory, lists its children into the queues and returns it. Subdirectories go on a stack, so
 * the walk is depth-first, while files keep listing order. The start directory itself is never
 * returned, and a start that is a file or an empty directory yields nothing.
 */
package com.ixrorel.basic.rxjava;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;

public class FileTreeWalker implements Iterable<File> {

    public ArrayDeque<File> mDirectories = null;
    public ArrayDeque<File> mFiles = null;

    /**
     * Every iterator() call returns this same object, so two loops over one walker advance the
     * same queues.
     */
    public final Iterator<File> mIterator = new Iterator<File>() {
        @Override
        public boolean hasNext() {
            return (mFiles != null && !mFiles.isEmpty()) || (mDirectories != null && !mDirectories.isEmpty());
        }

        @Override
        public File next() {
            if (mFiles != null && !mFiles.isEmpty())
                return mFiles.pollFirst();
            if (mDirectories != null && !mDirectories.isEmpty()) {
                // The directory is listed only when reached, so its files queue behind any files
                // already waiting.
                File dir = mDirectories.pop();
                walkDir(dir);
                return dir;
            }
            return null;
        }
    };

    private void walkDir(File dir) {
        if (dir == null)
            return;
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0)
                return;

            if (mDirectories == null)
                mDirectories = new ArrayDeque<File>(256);

            if (mFiles == null)
                mFiles = new ArrayDeque<File>(512);

            for (File file : files) {
                if (file.isDirectory()) {
                    mDirectories.push(file);
                } else {
                    mFiles.addLast(file);
                }
            }
        }
    }

    @NonNull
    @Override
    public Iterator<File> iterator() {
        return mIterator;
    }


    public FileTreeWalker walk(File file) {
        if (mDirectories != null && !mDirectories.isEmpty())
            mDirectories.clear();

        if (mFiles != null && !mFiles.isEmpty())
            mFiles.clear();

        walkDir(file);

        return this;
    }
}
