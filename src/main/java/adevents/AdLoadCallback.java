/*
 * The caller's hook that a loader's listeners tell once an ad is loaded.
 */
package adevents;

public interface AdLoadCallback {
    void onAdLoaded();
}
