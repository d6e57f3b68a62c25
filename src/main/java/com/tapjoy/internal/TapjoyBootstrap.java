/*
 * Checks that the fixed SDK name and the version from VersionInfo are non-empty, then builds an
 * SdkInfo from them.
 */
package com.tapjoy.internal;

public final class TapjoyBootstrap {

  public TapjoyBootstrap(final com.tapjoy.BootstrapParams params) {
    final String version = com.tapjoy.VersionInfo.getVersion();
    Checks.checkNotEmpty("Tapjoy", "Name is null or empty");
    Checks.checkNotEmpty(version, "Version is null or empty");
    new SdkInfo("Tapjoy", version);
  }
}
