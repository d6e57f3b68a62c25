// Stand-in for the Tapjoy SDK (not served by the registry): a named content placement.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    public final PlacementListener listener;

    public TJPlacement(String name, PlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }
}
