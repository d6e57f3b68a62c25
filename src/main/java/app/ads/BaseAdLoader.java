package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Loads and shows one ad format for one ad unit; the loaded ad is kept until the next load.
 */
public abstract class BaseAdLoader<T> {
    public final Context context;
    public final adevents.AdHandler handler;
    public final adunits.AdUnit adUnit;
    public final adcore.AdConfig config;
    public BaseAdListeners listeners;
    public T loadedAd;

    public BaseAdLoader(Context context, adevents.AdHandler handler, adunits.AdUnit adUnit, adcore.AdConfig config) {
        this.context = context;
        this.handler = handler;
        this.adUnit = adUnit;
        this.config = config;
    }

    public void handleAd(T ad) {
        loadedAd = ad;
    }

    public abstract void loadAd(AdRequest request, adevents.AdLoadCallback callback);

    public abstract void show(Activity host);
}
