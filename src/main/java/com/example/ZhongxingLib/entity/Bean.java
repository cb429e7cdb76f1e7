package com.example.ZhongxingLib.entity;

/**
 * A customer of the customer tree, as the server lists them.
 */
public class Bean {
    public String id;
    public String parentId;
    public String name;
    /** number of sub-customers; more than 0 means the node can be opened */
    public int childCount;
    /** number of cars of the customer */
    public String carCount;

    public Bean(String id, String parentId, String name, int childCount, String carCount) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.childCount = childCount;
        this.carCount = carCount;
    }
}
