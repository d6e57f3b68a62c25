/*
 * Bridges rewarded ad events from the Google Mobile Ads SDK to an adcore rewarded callback and the
 * owning RewardedAdLoader. loadCallback reports a load to callback, attaches fullScreenCallback to
 * the ad, passes the ad to loader and then notifies handler if one is set. A failed load reaches
 * callback only. rewardListener is handed out for show and reports earned rewards, while
 * fullScreenCallback maps show, impression, show failure and dismissal events to callback.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdListeners extends BaseAdListeners{
    public final RewardedAdLoader loader;
    public final adcore.RewardedAdCallback callback;


    public RewardedAdListeners(adcore.RewardedAdCallback callback, RewardedAdLoader loader) {
        this.callback = callback;
        this.loader = loader;
    }

    /**
     * Field initializers run before the constructor body sets callback and loader. These callbacks
     * read them only when the SDK calls back.
     */
    public final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            super.onAdLoaded(ad);
            callback.onRewardedAdLoaded();
            // The callback is attached before the ad is handed over, so a show started from
            // loader.handleAd already reports to callback.
            ad.setFullScreenContentCallback(fullScreenCallback);
            loader.handleAd(ad);
            // handler may be unset. callback has already been told of the load.
            if (handler != null){
                handler.onAdLoaded();
            }
        }


        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError e) {
            super.onAdFailedToLoad(e);
            // handler is not notified here either. The error's code and string form go to
            // callback.
            callback.onRewardedAdFailedToLoad(e.getCode(), e.toString());
        }
    };



    public final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // The reward item's type and amount are dropped, so callback learns only that a reward
            // was earned.
            callback.onUserEarnedReward();
        }
    };

    public OnUserEarnedRewardListener getRewardListener() {
        return rewardListener;
    }

    /**
     * Every ad this object loads shares this one instance, because onAdLoaded attaches it each
     * time.
     */
    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
           super.onAdShowedFullScreenContent();
           callback.onRewardedAdOpened();
        }


        @Override
        public void onAdImpression() {
            super.onAdImpression();
            callback.onAdImpression();
        }


        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
            super.onAdFailedToShowFullScreenContent(e);
            callback.onRewardedAdFailedToShow(e.getCode(), e.toString());
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            callback.onRewardedAdClosed();
        }
    };


    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }
}
