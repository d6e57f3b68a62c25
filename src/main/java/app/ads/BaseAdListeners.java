package app.ads;

/**
 * Base of the ad listeners: handler is the caller's load callback, told once an ad is loaded.
 */
public class BaseAdListeners {
    public adevents.AdLoadCallback handler;
}
