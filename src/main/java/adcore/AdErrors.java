package adcore;

import adunits.AdUnit;

/**
 * Errors the loaders report to their handler.
 */
public final class AdErrors {
    public static final int NOT_LOADED = 1;

    public final int code;
    public final String message;

    public AdErrors(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The error of showing an ad unit that has no loaded ad.
     */
    public static AdErrors getError(AdUnit unit) {
        return new AdErrors(NOT_LOADED, "No ad loaded for " + unit.getAdUnitId());
    }
}
