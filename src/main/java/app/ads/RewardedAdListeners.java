package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Bridges SDK load, reward and full-screen events for one loader to its callback. The same
 * instance serves every load of that loader.
 */
public class RewardedAdListeners extends AcknowledgeListener{
    public final RewardedAdLoader loader;
    public final adcore.RewardedAdCallback config;


    public RewardedAdListeners(adcore.RewardedAdCallback config, RewardedAdLoader loader) {
        this.config = config;
        this.loader = loader;
    }

    /**
     * Field initializers run before the constructor body sets config and loader. These callbacks
     * read them only when the SDK calls back.
     */
    public final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            super.onAdLoaded(ad);
            config.onRewardedAdLoaded();
            // Attach the full-screen callback before handing the ad on, so a show started from
            // handleAd or the handler still reports its events.
            ad.setFullScreenContentCallback(fullScreenCallback);
            loader.handleAd(ad);
            // handler may be unset. config has already been told of the load.
            if (handler != null){
                handler.onAdLoaded();
            }
        }


        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError e) {
            super.onAdFailedToLoad(e);
            config.onRewardedAdFailedToLoad(e.getCode(), e.toString());
        }
    };



    public final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            config.onUserEarnedReward();
        }
    };

    public OnUserEarnedRewardListener getRewardListener() {
        return rewardListener;
    }

    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
           super.onAdShowedFullScreenContent();
           config.onRewardedAdOpened();
        }


        @Override
        public void onAdImpression() {
            super.onAdImpression();
            config.onAdImpression();
        }


        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
            super.onAdFailedToShowFullScreenContent(e);
            config.onRewardedAdFailedToShow(e.getCode(), e.toString());
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            config.onRewardedAdClosed();
        }
    };


    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }
}
