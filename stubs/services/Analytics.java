// Stand-in for the analytics service: an event logger that counts events and keeps the last one.
package services;

import android.os.Bundle;

public class Analytics {
    public int eventCount;
    public String lastEvent;
    public Bundle lastParams;

    public void logEvent(String name, Bundle params) {
        eventCount++;
        lastEvent = name;
        lastParams = params;
    }
}
