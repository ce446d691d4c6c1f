package app.handlers;

import com.google.android.material.tabs.TabLayoutMediator;

import listeners.PermissionListener;

public final class NoOpListener implements TabLayoutMediator.TabConfigurationStrategy, PermissionListener {
    /**
     * DEFAULT and ALTERNATE are distinct instances, but both ignore every event.
     */
    public static final NoOpListener DEFAULT = new NoOpListener();

    public static final NoOpListener ALTERNATE = new NoOpListener();

    @Override public void onEvent(int code, Object value) {} }
