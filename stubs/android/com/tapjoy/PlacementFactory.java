// Stand-in for the Tapjoy SDK: creates placements.
package com.tapjoy;

public final class PlacementFactory {
    public static TJPlacement create(String name, String guid, String source, PlacementListener listener) {
        return new TJPlacement(name, listener);
    }
}
