// Stand-in for the analytics service: the app only checks that it is there.
package services;

public class Analytics {
}
