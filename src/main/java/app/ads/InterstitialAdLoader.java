/*
 * Loads interstitial ads for one ad unit through InterstitialAd.load and shows the ad last stored
 * by handleAd, reporting a NOT_LOADED error to the handler when there is none. Load events go
 * through an InterstitialAdListeners built from the caller's InterstitialAdCallback and this
 * loader.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialAdLoader extends BaseAdLoader<InterstitialAd> {
    /**
     * Takes adUnit before handler, the reverse of BaseAdLoader's constructor order.
     */
    public InterstitialAdLoader(Context context, adunits.AdUnit adUnit, adevents.AdHandler handler,
                                adcore.AdConfig adConfig, adcore.InterstitialAdCallback callback) {
        super(context, handler, adUnit, adConfig);
        // Built before any loadAd call, which reuses it and casts it back to
        // InterstitialAdListeners.
        listeners = new InterstitialAdListeners(callback, this);
    }

    @Override
    public void loadAd(AdRequest request, adevents.AdLoadCallback callback) {
        // Each load replaces the previous callback, so only the latest caller is told.
        listeners.handler = callback;
        InterstitialAd.load(context, adUnit.getAdUnitId(), request,
                ((InterstitialAdListeners) listeners).getLoadCallback());
    }

    @Override
    public void show(Activity host) {
        if (loadedAd != null) {
            loadedAd.show(host);
        } else {
            // Nothing loaded yet: report an error instead of showing
            handler.handleError(adcore.AdErrors.getError(adUnit));
        }
    }
}
