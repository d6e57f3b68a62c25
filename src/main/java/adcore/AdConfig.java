package adcore;

/**
 * Settings a loader is created with.
 */
public class AdConfig {
}
