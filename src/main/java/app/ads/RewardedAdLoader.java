/*
 * Loads rewarded ads for one ad unit and shows the loaded one. Load outcomes and show events reach
 * the adcore callback through a RewardedAdListeners built with this loader, which hands each
 * loaded ad back through handleAd.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class RewardedAdLoader extends BaseAdLoader<RewardedAd> {
    public RewardedAdLoader(Context context, adunits.AdUnit adUnit, adevents.AdHandler handler,
                            adcore.AdConfig adConfig,  adcore.RewardedAdCallback callback) {
        super(context, handler, adUnit, adConfig);
        listeners = new RewardedAdListeners(callback, this);
    }

    @Override
    public void loadAd(AdRequest request , adevents.AdLoadCallback callback) {
        // The outcome arrives through the listeners' shared load callback, which tells callback.
        listeners.handler = callback;
        RewardedAd.load(context, adUnit.getAdUnitId(), request,
                ((RewardedAdListeners)listeners).getLoadCallback());
    }

    @Override
    public void show(Activity host) {
        if (loadedAd != null) {
            // rewardListener lets the callback hear of earned rewards.
            loadedAd.show(host, ((RewardedAdListeners)listeners).getRewardListener());
        }else {
            // Nothing loaded yet: report an error instead of showing
            handler.handleError(adcore.AdErrors.getError(adUnit));
        }
    }
}
