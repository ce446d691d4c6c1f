/*
 * A plain Observable subclass that adds no behaviour of its own.
 */
package app.handlers;

import java.util.Observable;

public class SettingsObservable extends Observable {

    static {
        SettingsObservable.class.toString();
    }
}
