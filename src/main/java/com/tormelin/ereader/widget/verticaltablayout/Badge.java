package com.tormelin.ereader.widget.verticaltablayout;

/**
 * The badge shown on a tab of the vertical tab layout.
 */
public interface Badge {
}
