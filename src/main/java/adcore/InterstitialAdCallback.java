package adcore;

/**
 * Events of an interstitial ad, from load to close.
 */
public interface InterstitialAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);

    void onAdOpened();

    void onAdImpression();

    void onAdFailedToShow(int code, String message);

    void onAdClosed();
}
