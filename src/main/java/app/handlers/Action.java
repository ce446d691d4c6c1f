/*
 * A callback with no arguments that runs later, for example as refreshCallback in
 * DeleteProfileListener.
 */
package app.handlers;

/** An action that a menu, dialog or ad gate runs later. */
public interface Action {
    void execute();
}
