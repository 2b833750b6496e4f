/*
 * Subclasses ViewPager with two constructors that only pass their arguments to ViewPager, so it
 * pages as a plain ViewPager does.
 */
package com.com.example.customviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab pager of fragment_mainapp.
 */
public class ViewPagerCustomDuration extends ViewPager {

    public ViewPagerCustomDuration(Context context) {
        super(context);
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
