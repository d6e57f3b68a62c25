package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialAdLoader extends BaseAdLoader<InterstitialAd> {
    public InterstitialAdLoader(Context context, adunits.AdUnit adUnitId, adevents.AdHandler handler,
                                adcore.AdConfig adConfig, adcore.InterstitialAdCallback adFormat) {
        super(context, handler, adUnitId, adConfig);
        listeners = new InterstitialAdListeners(adFormat, this);
    }

    @Override
    public void loadAd(AdRequest request, adevents.AdLoadCallback callback) {
        listeners.handler = callback;
        InterstitialAd.load(context, adUnitId.getAdUnitId(), request,
                ((InterstitialAdListeners) listeners).getLoadCallback());
    }

    @Override
    public void show(Activity host) {
        if (rewardedAd != null) {
            rewardedAd.show(host);
        } else {
            // Nothing loaded yet: report an error instead of showing
            handler.handleError(adcore.AdErrors.getError(adUnitId));
        }
    }
}
