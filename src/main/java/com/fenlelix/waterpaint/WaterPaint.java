/*
 * Sets up process-wide state in onCreate and exposes it through static fields, so nothing here may
 * be used before Application.onCreate has run. Launch bookkeeping goes into the "WaterPaint"
 * preferences, each service object is created once, and the card pages are read from nested array
 * resources. getContext, dpToPx and isTablet all read the stored instance.
 */
package com.fenlelix.waterpaint;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.kwad.sdk.R;

import java.util.ArrayList;

import app.handlers.KeepConfig;
import services.AccountManager;
import services.Analytics;
import services.Billing;
import services.ReviewHelper;

/**
 * The application: shared preferences, the remote-config values of res/xml/keep.xml, the card
 * pages of the start screen and the outside services.
 */
public class WaterPaint extends Application {
    private static WaterPaint instance;
    public static SharedPreferences sPref;
    public static KeepConfig mFirebaseRemoteConfig;
    public static Analytics mFirebaseAnalytics;
    public static ReviewHelper reviewHelper;
    public static Billing billing;
    public static AccountManager accountManager;
    /** One typed array of cards for each colouring-page tab and each background tab. */
    public static ArrayList<TypedArray> cp_data;
    public static ArrayList<TypedArray> bk_data;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sPref = getSharedPreferences("WaterPaint", Context.MODE_PRIVATE);
        // Written only on the first launch of an install; later launches keep the first value.
        if (!sPref.contains("first_launch_millis")) {
            sPref.edit().putLong("first_launch_millis", System.currentTimeMillis()).apply();
        }
        // A missing count reads as 0, so the first launch stores 1.
        sPref.edit().putInt("launch_count", sPref.getInt("launch_count", 0) + 1).apply();
        mFirebaseRemoteConfig = new KeepConfig();
        mFirebaseAnalytics = new Analytics();
        reviewHelper = new ReviewHelper();
        billing = new Billing();
        accountManager = new AccountManager();
        cp_data = loadPages(R.array.cp_data);
        bk_data = loadPages(R.array.bk_data);
    }

    private ArrayList<TypedArray> loadPages(int arrayId) {
        // The outer array holds resource ids of inner arrays; each inner array stays open for
        // later use, and only the outer one is recycled.
        TypedArray pages = getResources().obtainTypedArray(arrayId);
        ArrayList<TypedArray> list = new ArrayList<>();
        for (int i = 0; i < pages.length(); i++) {
            list.add(getResources().obtainTypedArray(pages.getResourceId(i, 0)));
        }
        pages.recycle();
        return list;
    }

    public static Context getContext() {
        return instance;
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                instance.getResources().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 px, returned as 5.
        return Math.round(dpToPx((float) dp));
    }

    public static boolean isTablet() {
        // True for the large and xlarge screen size classes.
        return (instance.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
