package com.tormelin.ereader.widget.verticaltablayout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of one tab of the vertical tab layout.
 */
public class TabView extends FrameLayout {
    public TabView(Context context) {
        super(context);
    }
}
