/*
 * Declares an empty public interface, so implementing it requires no methods.
 */
package app.support;

public interface SupportContract {}
