package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Does the same bridging as the rewarded listeners, for interstitial ads. Callbacks read config
 * and loader only when the SDK fires them.
 */
public class InterstitialAdListeners extends AcknowledgeListener{
    public final InterstitialAdLoader loader;
    public final adcore.InterstitialAdCallback config;


    public InterstitialAdListeners(adcore.InterstitialAdCallback config, InterstitialAdLoader loader) {
        this.config = config;
        this.loader = loader;
    }

    public final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            super.onAdLoaded(ad);
            config.onAdLoaded();
            // Set before loader.handleAd so any show triggered from there reports to config.
            ad.setFullScreenContentCallback(fullScreenCallback);
            loader.handleAd(ad);
            // handler may be null. config has already been told of the load.
            if (handler != null){
                handler.onAdLoaded();
            }
        }


        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError e) {
            super.onAdFailedToLoad(e);
            // Passes the SDK error code plus its full text form.
            config.onAdFailedToLoad(e.getCode(), e.toString());

        }
    };

    public InterstitialAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {


        @Override
        public void onAdShowedFullScreenContent() {
           super.onAdShowedFullScreenContent();
           config.onAdOpened();

        }


        @Override
        public void onAdImpression() {
            super.onAdImpression();
            config.onAdImpression();

        }


        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
            super.onAdFailedToShowFullScreenContent(e);
            config.onAdFailedToShow(e.getCode(), e.toString());

        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            config.onAdClosed();
        }
    };


}
