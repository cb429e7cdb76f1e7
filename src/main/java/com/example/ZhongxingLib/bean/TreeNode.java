package com.example.ZhongxingLib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the customer tree.
 */
public class TreeNode {
    private final String id;
    private final String parentId;
    private final String name;
    private final int childCount;
    TreeNode parent;
    final List<TreeNode> children = new ArrayList<>();
    boolean expand;

    /** carCount: the customer's number of cars, not kept by the tree */
    public TreeNode(String id, String parentId, String name, int childCount, String carCount) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.childCount = childCount;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** true also before the sub-customers are loaded, when the server counted some */
    public boolean hasChildren() {
        return childCount > 0 || !children.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }
}
