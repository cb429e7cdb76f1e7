package com.example.zhangshangchelian.view.view;

/**
 * One tag of a Flowlayout: its text, whether it is selected and where it stands.
 */
public class LetterItem {
    public String text;
    public boolean selected;
    public int position;
}
