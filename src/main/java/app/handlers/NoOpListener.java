/*
 * Listener with empty bodies for both tab setup and menu item clicks, so tabs keep their defaults
 * and clicks do nothing; the two shared instances behave alike.
 */
package app.handlers;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.skydoves.powermenu.OnMenuItemClickListener;

public final class NoOpListener implements TabLayoutMediator.TabConfigurationStrategy, OnMenuItemClickListener {
    public static final NoOpListener DEFAULT = new NoOpListener();

    public static final NoOpListener ALTERNATE = new NoOpListener();

    @Override public void onItemClick(int code, Object value) {}

    @Override public void onConfigureTab(TabLayout.Tab tab, int position) {} }
