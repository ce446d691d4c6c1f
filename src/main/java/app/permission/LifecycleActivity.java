package app.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.f_2;
import androidx.lifecycle.k_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.v_2;

public class LifecycleActivity
        extends
        Activity
        implements
        k_2,
        k0.e.a_2 {

    public l_2 lifecycleRegistry = new l_2(this);

    @Override
    public f_2 a() {
        return lifecycleRegistry;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        // When k0.e.a returns true for the decor view, the event is treated as handled and goes no
        // further. A null decor skips this check.
        if (decor != null && k0.e.a(decor, event)) {
            return true;
        }
        return k0.e.b(this, decor, this, event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        if (decor != null && k0.e.a(decor, event)) {
            return true;
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean g(KeyEvent event) {
        // Calling super here reaches the platform dispatch directly and skips the override above,
        // so no loop back through it.
        return super.dispatchKeyEvent(event);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v_2.c(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These registry calls run before super.onSaveInstanceState, so they take effect before
        // the state is written.
        lifecycleRegistry.d("markState");
        lifecycleRegistry.d("setCurrentState");
        lifecycleRegistry.g(f_2.c_2.CREATED);
        super.onSaveInstanceState(outState);
    }
}
