/*
 * Defines the abstract SDK entry point and holds one shared instance, which the static block
 * creates as a TapjoyApiImpl only after the core and module initializers have run.
 */
package com.tapjoy.internal;

import android.app.Activity;
import android.content.Context;

import com.tapjoy.TJPlacement;

import java.util.Hashtable;

public abstract class TapjoyApi {

  public abstract String getVersion();

  public abstract String getPlatform();

  public abstract boolean isConnected();

  public abstract boolean connect(final Context context, String sdkKey,
      Hashtable<String, ?> connectFlags,
      final com.tapjoy.ConnectListener listener);

  public abstract void setActivity(Activity activity);

  public abstract TJPlacement createPlacement(String name,
                                              com.tapjoy.PlacementListener listener);

  public static TapjoyApi instance;

  public static TapjoyApi getInstance() {
    return instance;
  }

  /**
   * Volatile so that a value set from a connect callback on another thread is visible to later
   * readers such as isConnected.
   */
  public volatile boolean connected = false;

  static {
    CoreInitializer.initialize();
    ModuleInitializer.initialize();
    instance = new TapjoyApiImpl();
  }
}
