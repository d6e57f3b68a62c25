/*
 * Callback that receives an integer index when a scroll happens.
 */
package app.wheel;

public interface WheelScrollListener {
    void onScroll(int index);
}
