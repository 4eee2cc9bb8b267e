/*
 * Declares a single callback method that implementers receive with an int view argument.
 */
package com.widget;

/**
 * 翻屏时的监听接口，当翻页发生变化的时候调用
 */
public interface OnViewChangeListener {
    public void OnViewChange(int view);
}
