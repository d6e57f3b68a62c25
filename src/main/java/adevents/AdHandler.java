/*
 * Receives the errors a loader reports, such as showing with no ad loaded.
 */
package adevents;

import adcore.AdErrors;

public interface AdHandler {
    void handleError(AdErrors error);
}
