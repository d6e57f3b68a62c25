// Stand-in for a Tapjoy SDK internal: how the app was launched.
package com.tapjoy.internal;

public final class LaunchInfo {
}
