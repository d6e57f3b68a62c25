package com.tormelin.ereader.widget.verticaltablayout;

/**
 * One tab of the vertical tab layout.
 */
public class Tab {
}
