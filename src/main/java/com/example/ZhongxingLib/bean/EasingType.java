package com.example.ZhongxingLib.bean;

/**
 * Which end of an easing curve moves.
 */
public class EasingType {
    public enum Type {
        /** fast start, the motion settles at the end */
        OUT
    }
}
