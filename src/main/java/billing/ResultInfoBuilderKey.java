package billing;

/**
 * Marker taken by ResultInfo.Builder's constructor; callers pass null.
 */
public final class ResultInfoBuilderKey {
    private ResultInfoBuilderKey() {
    }
}
