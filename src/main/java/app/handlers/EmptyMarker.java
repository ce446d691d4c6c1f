/*
 * An empty class that declares no fields, methods or constructors.
 */
package app.handlers;

public class EmptyMarker {
}
