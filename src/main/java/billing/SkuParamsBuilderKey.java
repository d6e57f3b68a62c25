package billing;

/**
 * Marker taken by SkuParams.Builder's constructor; callers pass null.
 */
public final class SkuParamsBuilderKey {
    private SkuParamsBuilderKey() {
    }
}
