/*
 * Empty class with no fields, methods or behaviour.
 */
package app.tab;

public class PlaceholderTab {
}
