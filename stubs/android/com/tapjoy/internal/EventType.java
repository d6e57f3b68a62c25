// Stand-in for a Tapjoy SDK internal: kinds of tracking events.
package com.tapjoy.internal;

public enum EventType { CAMPAIGN, USAGES, APP, CUSTOM }
