/*
 * Holds the ad unit id that loaders pass to the ad SDK's load call.
 */
package adunits;

public class AdUnit {
    private final String adUnitId;

    public AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
