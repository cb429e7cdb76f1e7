/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.example.zhangshangchelian.view.act;

public class PlaceholderAct
{
}
