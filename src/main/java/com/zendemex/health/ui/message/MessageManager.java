package com.zendemex.health.ui.message;

import java.util.HashMap;
import java.util.Map;

import app.tree.TreeNode;

/**
 * The unread counts of the interest groups: applications waiting for review, new posts, and the
 * unread count of each group by its id.
 */
public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    private final TreeNode reservedCounter = new TreeNode();
    private final TreeNode dynamicCounter = new TreeNode();
    private final Map<String, Double> doubleValueMap = new HashMap<>();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /** Applications waiting for review. */
    public TreeNode getReservedCounter() {
        return reservedCounter;
    }

    /** New posts. */
    public TreeNode getDynamicCounter() {
        return dynamicCounter;
    }

    /** Unread counts by group id. */
    public Map<String, Double> getDoubleValueMap() {
        return doubleValueMap;
    }
}
