// Stand-in for the Tapjoy SDK: the listener a placement reports to.
package com.tapjoy;

public interface PlacementListener {
}
