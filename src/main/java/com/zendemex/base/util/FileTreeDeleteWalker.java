package com.zendemex.base.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Lists a folder's tree in an order that can be deleted one by one: each folder's contents before
 * the folder itself. The root is listed last when includeRoot; a missing root gives one empty entry.
 */
public class FileTreeDeleteWalker {

    public Iterable<Optional<File>> walk(File root, boolean includeRoot) {
        List<Optional<File>> out = new ArrayList<>();
        if (root == null || !root.exists()) {
            out.add(Optional.empty());
            return out;
        }
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                add(child, out);
            }
        }
        if (includeRoot) {
            out.add(Optional.of(root));
        }
        return out;
    }

    private static void add(File file, List<Optional<File>> out) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(child, out);
            }
        }
        out.add(Optional.of(file));
    }
}
