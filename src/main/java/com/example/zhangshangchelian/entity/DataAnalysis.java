package com.example.zhangshangchelian.entity;

/**
 * A row of the statistics menu; dec selects the screen it opens.
 */
public class DataAnalysis {
    /** String resource id of the row title. */
    public int title;
    public int dec;
}
