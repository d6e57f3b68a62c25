/*
 * Implements the connect flow on top of TapjoyCore. connect checks the context and SDK key, then
 * calls TapjoyCore.connect with a wrapping listener, and afterwards starts session tracking. The
 * wrapping listener builds the session and connect callbacks and initialises the event optimizer
 * before it sets connected and notifies the caller, so isConnected becomes true only after that
 * path succeeds. connect is synchronized, so concurrent calls run one at a time.
 */
package com.tapjoy.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.tapjoy.TJEventOptimizer;
import com.tapjoy.TJPlacement;
import com.tapjoy.TapjoyException;
import com.tapjoy.TapjoyIntegrationException;

import java.util.Hashtable;

public class TapjoyApiImpl extends TapjoyApi {

  /**
   * Both callbacks stay null until a connect succeeds, because they are assigned only in
   * onConnectSuccess.
   */
  public com.tapjoy.ConnectCallback connectCallback;
  public com.tapjoy.SessionCallback sessionCallback;

  @Override
  public final String getVersion() {
    return "12.8.1";
  }

  @Override
  public final String getPlatform() {
    return com.tapjoy.TapjoyCore.getPlatform();
  }

  @Override
  public final boolean isConnected() {
    return connected;
  }

  @Override
  public synchronized boolean connect(final Context context, String sdkKey,
      Hashtable<String, ?> connectFlags,
      final com.tapjoy.ConnectListener listener) {
    // The logging flag is applied before any validation, so errors logged later in this call
    // follow it. The comparison is case-sensitive: Boolean.TRUE or "true" enables logging, but
    // "TRUE" disables it.
    if (connectFlags != null) {
      Object enableLogging = connectFlags.get("TJC_OPTION_ENABLE_LOGGING");
      if (enableLogging != null) {
        com.tapjoy.TapjoyLogger.setLoggingEnabled(
            Boolean.TRUE.toString().equals(enableLogging.toString()));
      }
    }
    com.tapjoy.TapjoyCore.setSdkType("event");
    // A null context fails fast: the listener is told synchronously and false is returned before
    // the preflight or core connect runs.
    if (context == null) {
      com.tapjoy.TapjoyLogger.error("TapjoyAPI",
          new com.tapjoy.TapjoyErrorMessage(
              com.tapjoy.TapjoyErrorMessage.ErrorType.INTEGRATION_ERROR,
              "The application context is NULL"));
      if (listener != null) {
        listener.onConnectFailure();
      }
      return false;
    }

    // A missing key is rejected the same way as a null context, before any core state is set.
    if (TextUtil.isNullOrEmpty(sdkKey)) {
      com.tapjoy.TapjoyLogger.error("TapjoyAPI",
          new com.tapjoy.TapjoyErrorMessage(
              com.tapjoy.TapjoyErrorMessage.ErrorType.INTEGRATION_ERROR,
              "The SDK key is NULL. A valid SDK key is required to connect successfully to Tapjoy"));
      if (listener != null) {
        listener.onConnectFailure();
      }
      return false;
    }

    com.tapjoy.ConnectPreflight.run();
    try {
      com.tapjoy.ContextHolder.setContext(context);
      com.tapjoy.TapjoyCore.connect(context, sdkKey, connectFlags,
          new com.tapjoy.ConnectListener() {
            @Override
            public final void onConnectSuccess() {
              // Both callbacks are created before the optimizer init, so they remain assigned even
              // when that init fails and the connect is reported as failed.
              sessionCallback = new com.tapjoy.SessionCallback(context);
              connectCallback = new com.tapjoy.ConnectCallback(context);
              try {
                TJEventOptimizer.init(context);
              } catch (InterruptedException e) {
                // On an interrupt or runtime error, control goes to this listener's own failure
                // path, so the caller is told and connected stays false.
                onConnectFailure();
                return;
              } catch (RuntimeException e) {
                com.tapjoy.TapjoyLogger.warn("TapjoyAPI", e.getMessage());
                onConnectFailure();
                return;
              }

              // The flag is set before the caller's listener runs, so that listener already sees
              // isConnected return true.
              connected = true;
              if (listener != null) {
                listener.onConnectSuccess();
              }
            }

            @Override
            public final void onConnectFailure() {
              if (listener != null) {
                listener.onConnectFailure();
              }
            }
          });
    } catch (TapjoyIntegrationException e) {
      com.tapjoy.TapjoyLogger.error("TapjoyAPI",
          new com.tapjoy.TapjoyErrorMessage(
              com.tapjoy.TapjoyErrorMessage.ErrorType.INTEGRATION_ERROR, e.getMessage()));
      if (listener != null) {
        listener.onConnectFailure();
      }
      return false;
    } catch (TapjoyException e) {
      com.tapjoy.TapjoyLogger.error("TapjoyAPI",
          new com.tapjoy.TapjoyErrorMessage(com.tapjoy.TapjoyErrorMessage.ErrorType.SDK_ERROR,
              e.getMessage()));
      if (listener != null) {
        listener.onConnectFailure();
      }
      return false;
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      com.tapjoy.TapjoyLogger.info("TapjoyAPI",
          "Automatic session tracking is not available on this device.");
    } else {
      // A missing flag gives the string "null" from String.valueOf, so tracking stays on. The
      // match ignores case, so "TRUE" disables tracking, unlike the logging flag.
      boolean disableAutoSessionCapture = connectFlags != null &&
          String.valueOf(connectFlags.get("TJC_OPTION_DISABLE_AUTOMATIC_SESSION_TRACKING"))
              .equalsIgnoreCase("true");
      if (!disableAutoSessionCapture) {
        SessionTracker.start(context);
      } else {
        com.tapjoy.TapjoyLogger.info("TapjoyAPI",
            "Automatic session tracking is disabled.");
      }
    }
    // True means only that the checks passed and core connect did not throw. Success or failure is
    // reported to the listener.
    return true;
  }

  @Override
  public final void setActivity(Activity activity) {
    // A null activity is logged, and nothing is passed to ActivityTracker.
    if (activity != null) {
      ActivityTracker.setActivity(activity);
    } else {
      com.tapjoy.TapjoyLogger.error("TapjoyAPI",
          new com.tapjoy.TapjoyErrorMessage(
              com.tapjoy.TapjoyErrorMessage.ErrorType.INTEGRATION_ERROR,
              "Cannot set activity to NULL"));
    }
  }

  @Override
  public final TJPlacement createPlacement(String name,
      com.tapjoy.PlacementListener listener) {
    // The two middle arguments are always empty strings; only the name and listener come from the
    // caller.
    return com.tapjoy.PlacementFactory
        .create(name, "",
            "", listener);
  }
}
