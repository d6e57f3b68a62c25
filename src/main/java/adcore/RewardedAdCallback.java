package adcore;

/**
 * Events of a rewarded ad, from load to close.
 */
public interface RewardedAdCallback {
    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(int code, String message);

    void onUserEarnedReward();

    void onRewardedAdOpened();

    void onAdImpression();

    void onRewardedAdFailedToShow(int code, String message);

    void onRewardedAdClosed();
}
