/*
 * Supplies a single text label through one getter.
 */
package app.label;

public interface LabelProvider {
    String getLabel();
}
