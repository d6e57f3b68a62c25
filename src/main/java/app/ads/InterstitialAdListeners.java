/*
 * Bridges interstitial ad events from the Google Mobile Ads SDK to an adcore interstitial callback
 * and the owning loader. On a successful load, loadCallback tells callback, attaches
 * fullScreenCallback to the ad, passes the ad to loader and then tells the inherited handler. A
 * failed load goes to callback only. fullScreenCallback forwards each show, impression, show
 * failure and dismissal to the matching callback method.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Does the same bridging as the rewarded listeners, for interstitial ads. Callbacks read callback
 * and loader only when the SDK fires them.
 */
public class InterstitialAdListeners extends BaseAdListeners{
    public final InterstitialAdLoader loader;
    public final adcore.InterstitialAdCallback callback;


    public InterstitialAdListeners(adcore.InterstitialAdCallback callback, InterstitialAdLoader loader) {
        this.callback = callback;
        this.loader = loader;
    }

    /**
     * This is declared above fullScreenCallback, which is still null while the object is being
     * built. onAdLoaded reads that field only when the SDK calls it, after construction.
     */
    public final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            super.onAdLoaded(ad);
            callback.onAdLoaded();
            // Set before loader.handleAd so any show triggered from there reports to callback.
            ad.setFullScreenContentCallback(fullScreenCallback);
            loader.handleAd(ad);
            // handler may be null. callback has already been told of the load.
            if (handler != null){
                handler.onAdLoaded();
            }
        }


        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError e) {
            super.onAdFailedToLoad(e);
            // Only callback hears of a failed load, and handler is not called on this path. The
            // error is passed on as its numeric code plus its string form.
            callback.onAdFailedToLoad(e.getCode(), e.toString());

        }
    };

    public InterstitialAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    /**
     * onAdLoaded attaches this callback to each loaded ad, so every ad from this object reports
     * its full-screen events to the same callback.
     */
    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {


        @Override
        public void onAdShowedFullScreenContent() {
           super.onAdShowedFullScreenContent();
           callback.onAdOpened();

        }


        @Override
        public void onAdImpression() {
            super.onAdImpression();
            callback.onAdImpression();

        }


        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
            super.onAdFailedToShowFullScreenContent(e);
            callback.onAdFailedToShow(e.getCode(), e.toString());

        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            callback.onAdClosed();
        }
    };


}
