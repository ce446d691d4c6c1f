/*
 * Runs a startup screen where the user picks a background and a color page by scrolling two card
 * rows, each switched between pages by tabs over lists held in WaterPaint, and then starts the
 * editor. onCreate randomly unlocks cards, restores the tabs and scroll positions, and wires tab,
 * scroll and adapter-data listeners that all lead to selectCurrentItem and selectResource. Those
 * update backgroundResId and colorResId and redraw the preview button through applyBackground,
 * which samples the background's dominant color to decide whether to invert the color-page icon.
 * run_draw then hands both IDs and the inversion flag to MainActivity, while the options menu
 * opens the support, premium and canvas-size dialogs.
 */
package com.fenlelix.waterpaint.start_screen;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.kwad.sdk.R;
import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.MySurfaceView;
import com.fenlelix.waterpaint.WaterPaint;

import app.handlers.ContactClickListener;
import app.handlers.DialogButtonListener2;
import app.handlers.LinkOrColorClickListener;
import app.handlers.PaintRenderer;
import app.handlers.StoreLinkClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Function;

import app.paint.EditorConstants;

import app.sdk.SdkActivity;

import startscreen.CanvasSizeClickListener;
import startscreen.CanvasSizeUpdater;
import startscreen.ColorPagerAdapter;
import startscreen.SeekBarListener;
import startscreen.SeekBarPropertyListener;

import ui.binding.SeekBarBinding;

/**
 * Relies on SdkActivity for billing, accountManager, the dialog field, getRootContainer and
 * showRewardedVideo; billing.isPremium() decides both card locking and which menu items show.
 */
public class StartupActivity extends SdkActivity {

    /**
     * Set in onCreate and then read without null checks by the listeners, the menu callbacks and
     * onSaveInstanceState.
     */
    public ImageButton backgroundButton;
    public TabLayout bookTabs;
    public TabLayout colorTabs;
    public RecyclerView bookList, colorList;
    public ColorPagerAdapter bookAdapter, colorAdapter;

    // default background and color
    public int backgroundResId = android.R.color.transparent;
    /**
     * Both start as the transparent color, so until a card is selected run_draw passes
     * android.R.color.transparent for that slot.
     */
    public int colorResId = android.R.color.transparent;

    /**
     * Resource IDs of the cards unlocked for this session. It is static, so IDs added by earlier
     * onCreate calls in the same process remain, and the HashSet ignores an ID drawn twice;
     * isUsable checks it.
     */
    public static HashSet<Integer> pickedIds = new HashSet<>();

    /** When set, the next divider click is swallowed instead of opening the support dialog. */
    public Boolean suppressDividerAction = Boolean.FALSE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the window and the inflated
        // layout use it.
        setTheme(R.style.StartTheme);

        getWindow().getDecorView();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_startup);

        // open the link passed in click_action, if any
        Intent intent = getIntent();
        // Only a non-null extra that parses to a hierarchical URI, such as an http link, starts a
        // viewer; opaque URIs like mailto: are skipped. With no component or selector, the viewer
        // is chosen from the action, the browsable category and the URI, and NEW_TASK opens it in
        // its own task.
        if (intent.hasExtra("click_action")) {
            String string = intent.getStringExtra("click_action");
            if (string != null) {
                Uri dataUri = Uri.parse(string);
                if (dataUri.isHierarchical()) {
                    Intent it = new Intent(Intent.ACTION_VIEW, dataUri);
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    it.setComponent(null);
                    it.setSelector(null);
                    it.setFlags(it.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
            }
        }

        // all of these needs to be initiated in order to be saved
        backgroundButton = findViewById(R.id.design_bottom_sheet);
        bookTabs = findViewById(R.id.bestChoice);
        colorTabs = findViewById(R.id.bubble);
        bookList = findViewById(R.id.autoCompleteToStart);
        colorList = findViewById(R.id.chip3);

        // Remote-config probability that a card is unlocked. Each card of every color page is
        // drawn independently: with 0.3 roughly three cards in ten are added, 0 adds none, and 1
        // or more adds all, since Math.random() is always below 1.
        double pBuy = WaterPaint.mFirebaseRemoteConfig.getDouble("cp_open_probability");

        for (TypedArray typedArray: WaterPaint.cp_data) { // for each color page
            for (int i = 0 ; i < typedArray.length(); i++) { // for each card
                if (Math.random() < pBuy) {
                    pickedIds.add(typedArray.getResourceId(i,0));
                }
            }
        }

        // Background cards are drawn the same way into the same set, so one set serves both rows.
        for (TypedArray typedArray: WaterPaint.bk_data) { // for each background page
            for (int i = 0 ; i < typedArray.length(); i++) { // for each card
                if (Math.random() < pBuy) {
                    pickedIds.add(typedArray.getResourceId(i,0));
                }
            }
        }

        // restore state if available
        if (savedInstanceState != null) {
            // Tabs are restored before the adapters are built, so currentColorBook and
            // currentBackground below pick the saved pages rather than the first ones.
            bookTabs.getTabAt(savedInstanceState.getInt("background")).select();
            colorTabs.getTabAt(savedInstanceState.getInt("color_book")).select();
        }

        int currentColorBook = colorTabs.getSelectedTabPosition();
        int currentBackground = bookTabs.getSelectedTabPosition();
        // setup background book
        bookAdapter = new ColorPagerAdapter(this, WaterPaint.bk_data.get(currentBackground), true, true);
        bookList.setAdapter(bookAdapter);
        // Every scroll re-reads the first visible card and selects it, so the background follows
        // the row as it moves; selectResource returns early when the card has not changed.
        bookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                selectCurrentItem(bookList, true);
            }
        });

        TabLayout.OnTabSelectedListener bookTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override

            // triggered when the selected tab changes.
            public void onTabSelected(TabLayout.Tab tab) {
                int current_pos = bookTabs.getSelectedTabPosition();
                // trigger update item when the tab changes
                TypedArray ta = WaterPaint.bk_data.get(current_pos);

                // Comparing references skips the refresh when the same page is chosen again.
                // Otherwise the adapter gets the new page's TypedArray, and notifying it triggers
                // the data observer below, which selects whichever card is now visible, so the
                // background changes with the tab.
                if (bookAdapter.colors != ta) {
                    bookAdapter.colors = ta;
                    // update the change to the adapter
                    bookAdapter.notifyDataSetChanged();
                }

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        };
        // adds the listener only once
        bookTabs.addOnTabSelectedListener(bookTabListener);

        // reselect the current background item when the adapter data changes
        bookAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Runs after every notifyDataSetChanged, including those from the tab listener and
                // onCreateOptionsMenu, so the selection is recomputed against the new data.
                selectCurrentItem(bookList, true);
            }
        });

        colorAdapter = new ColorPagerAdapter(this, WaterPaint.cp_data.get(currentColorBook), true, false);

        // hide the color resource list if it only contains a single color
        if (WaterPaint.cp_data.get(currentColorBook).length() <= 1) {
            // A page of zero or one color gets an invisible row that still takes up its space; the
            // tab listener shows the row again when a page with two or more colors is chosen.
            colorList.setVisibility(View.INVISIBLE);
        }

        colorList.setAdapter(colorAdapter);
        colorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                selectCurrentItem(recyclerView, false);

            }
        });

        TabLayout.OnTabSelectedListener colorTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override

            // triggered when the selected tab changes.
            public void onTabSelected(TabLayout.Tab tab) {
                // trigger update item when the tab changes
                TypedArray ta = WaterPaint.cp_data.get(colorTabs.getSelectedTabPosition());

                // Same reference check as the background tab. Visibility is updated only when the
                // page actually changes, by the same one-element rule as in onCreate; chip3 is the
                // id colorList was found with.
                if (colorAdapter.colors != ta) {
                    colorAdapter.colors = ta;
                    // update the change to the adapter
                    colorAdapter.notifyDataSetChanged();

                    // hide the color list if user choose color list that contain single element
                    findViewById(R.id.chip3).setVisibility(ta.length() <= 1 ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        };
        // adds the listener only once
        colorTabs.addOnTabSelectedListener(colorTabListener);

        // reselect the current color item when the adapter data changes
        colorAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                selectCurrentItem(colorList, false);
            }

        });

        // Positions are reduced modulo the page length in selectCurrentItem. For a page of 5
        // cards, 1073741823 % 5 is 3, so bk_start_pos is 1073741820, whose remainder is 0: the
        // first background card. cb_start_pos adds a random r from 0 to 4, giving remainder (3 +
        // r) % 5, a random color card.
        int bk_start_pos = 1073741823 - 1073741823%WaterPaint.bk_data.get(currentBackground).length(),
                cb_start_pos = new Random().nextInt(WaterPaint.cp_data.get(currentColorBook).length()) + 1073741823;
        // restore state if available
        if (savedInstanceState != null) {
            // Saved positions replace both start positions; they are the first visible adapter
            // positions stored by onSaveInstanceState.
            bk_start_pos = savedInstanceState.getInt("bk_item");
            cb_start_pos = savedInstanceState.getInt("cb_item");
        }

        bookList.getLayoutManager().scrollToPosition(bk_start_pos);
        colorList.getLayoutManager().scrollToPosition(cb_start_pos);

        // Glide loads the two drawables into their image views asynchronously, tied to this
        // activity's lifecycle.
        Glide.with(this).load(R.drawable.btn_radio_off_mtrl).into((ImageView) findViewById(R.id.center_vertical));
        Glide.with(this).load(R.drawable.ksad_coupon_dialog_action_btn_bg).into((ImageView) findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reflux_app_desc));

            // The toolbar becomes the support action bar, so the options menu callbacks below
            // serve its items.
            Toolbar toolbar = findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_feed_logo);
            toolbar.inflateMenu(R.menu.startup_menu);
            getDelegate().setSupportActionBar(toolbar);
            findViewById(R.id.glide_custom_view_target_tag).setVisibility(View.GONE);

    }

    public void GoToGallery(View view) {

    }

    /**
     * Started from a view click; builds the editor intent from the current selection.
     */
    public void run_draw(View view) {

        TypedValue val = new TypedValue();
        // With resolveRefs true, getValue follows references. A file-based resource yields its
        // path in val.string; a plain color yields none, and its color value is written in hex
        // instead.
        getResources().getValue(backgroundResId, val, true);

        String label;
        if (val.string != null) {
            label = val.string.toString();
        } else {
            label = Integer.toHexString(getResources().getColor(backgroundResId, getTheme()));
        }

        Objects.requireNonNull(WaterPaint.mFirebaseAnalytics);
        int colorBook = colorTabs.getSelectedTabPosition();

        Objects.requireNonNull(WaterPaint.mFirebaseAnalytics);

        // if the new color page is different from previous one
        if (MySurfaceView.painter != null && MySurfaceView.painter.colorPageId != colorResId)
            MySurfaceView.painter = new PaintRenderer();

        // The intent carries the two resource IDs and the inversion flag. The painter check above
        // replaces a shared renderer whose colorPageId no longer matches colorResId with a new
        // PaintRenderer; a null painter stays null.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("background", backgroundResId);
        intent.putExtra("color_page", colorResId);
        // the button icon carries a color filter when it was inverted for a dark background
        boolean is_invert = backgroundButton.getDrawable().getColorFilter() != null;
        intent.putExtra("is_invert", is_invert);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu on each return to the screen, so onCreateOptionsMenu re-reads
        // the premium state and refreshes both rows.
        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onCreate. The positions are raw adapter positions, not indexes
        // into the page.
        outState.putInt("background", bookTabs.getSelectedTabPosition());
        outState.putInt("color_book", colorTabs.getSelectedTabPosition());
        outState.putInt("bk_item", getFirstVisiblePosition(bookList));
        outState.putInt("cb_item", getFirstVisiblePosition(colorList));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        //adapt the selection button to a circle
        CardView card = findViewById(R.id.filled);
        // The card's width is known only after layout, which is why this runs on focus change; a
        // corner radius of half the width turns a square card into a circle.
        float radius = card.getWidth() / 2.0F;
        card.setRadius(radius);
    }

    /**
     * Selects the resource of the item currently shown in the given row.
     * @param recyclerView is the row were view selection has changed
     */
    public void selectCurrentItem(RecyclerView recyclerView, boolean modifyBackground) {
        // The adapter is null before setAdapter, and a negative position means nothing is laid
        // out; both cases leave the selection unchanged.
        ColorPagerAdapter adapter = ((ColorPagerAdapter) recyclerView.getAdapter());
        if (adapter == null) return;
        int currentItem = getFirstVisiblePosition(recyclerView);

        if (currentItem < 0) return;

        int res;
        try {
            // The modulo maps large positions onto the page: position 1073741821 on a 5-card page
            // is card 1. A resource ID of 0, from getResourceId's default or from a caught
            // exception, means no card, so nothing is selected.
            res = adapter.colors.getResourceId(currentItem % adapter.colors.length(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            res = 0;
        }

        if (res == 0) return;
        selectResource(res, modifyBackground);
    }

    public int getFirstVisiblePosition(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // Prefers the first fully visible card, so a card half scrolled out does not count. It
        // returns the partial one only when no card is whole, and a negative value when the row is
        // empty.
        int currentItem = layoutManager.findFirstCompletelyVisibleItemPosition();

        // fall back when no item is completely visible
        if ( currentItem < 0 ) {
            currentItem = layoutManager.findFirstVisibleItemPosition();
        }

        return currentItem;
    }

    public void selectResource(int res, boolean isBackground) {
        // Reselecting the current card of either row does nothing, which keeps scroll callbacks
        // from redrawing the preview on every scrolled pixel.
        if (
                isBackground && backgroundResId == res ||
                        !isBackground && colorResId == res
        ) return;

        Drawable bg = ContextCompat.getDrawable(getApplicationContext(), res);

        // only usable if it is a plain color, was picked, or everything is unlocked
        if (this.isUsable(bg, res)) {
            if (isBackground) {
                backgroundResId = res;
                // The background drawable fills the button, and applyBackground makes the color
                // page's drawable its icon. For a color change, the current background is loaded
                // again so the inversion is recomputed.
                this.backgroundButton.setBackground(bg);

                // adjust background filter
                applyBackground(bg, ContextCompat.getDrawable(getApplicationContext(), colorResId));
            } else {
                if (colorResId == res) return;
                colorResId = res;

                applyBackground(ContextCompat.getDrawable(getApplicationContext(), backgroundResId), bg);
            }
        }
    }

    public boolean isUsable(Drawable d, int res) {
        // Plain color drawables are never locked; any other card needs its ID in pickedIds or an
        // active premium state.
        return d instanceof ColorDrawable || pickedIds.contains(res) || billing.isPremium();
    }

    public void applyBackground(Drawable background, Drawable mask) {
        // As an ARGB int, -1 is opaque white. When no color can be taken from the background, its
        // brightness is therefore 1 and the icon is not inverted.
        int bg_avg = -1;
        if (background != null) {
            if (background instanceof BitmapDrawable) {
                Bitmap bm = ((BitmapDrawable) background).getBitmap();

                List<Target> filters = new ArrayList<>();

                // A missing or recycled bitmap throws instead of being sampled. Nothing here
                // catches it, so the exception reaches selectResource's caller.
                if (bm == null || bm.isRecycled()) {
                    throw new IllegalArgumentException("Bitmap is not valid");
                }
                filters.add(Target.LIGHT_VIBRANT);
                filters.add(Target.VIBRANT);
                filters.add(Target.DARK_VIBRANT);
                filters.add(Target.LIGHT_MUTED);
                filters.add(Target.MUTED);
                filters.add(Target.DARK_MUTED);

                int maxArea = 12544; // 112 * 112
                // ratio to resize bitmap if need
                double scaleRatio = -1;

                // compute height, width and scale ratio
                int height = bm.getHeight();
                int width = bm.getWidth();
                int bitmapArea = width * height;
                // if bitmap is large, we need to resize it
                if (bitmapArea > maxArea) {
                    // Scaling by the square root keeps the aspect ratio while bringing the area
                    // close to maxArea. A 1000 by 500 bitmap gives a ratio of about 0.1584 and,
                    // after rounding up, 159 by 80, or 12720 pixels.
                    scaleRatio = Math.sqrt((double) maxArea / (double) bitmapArea);
                }

                Bitmap resizedBitmap;
                if (scaleRatio <= 0) {
                    //Bitmap is smaller than scaled area
                    resizedBitmap = bm;
                } else { // do resize
                    int scaledWidth = (int) Math.ceil(width * scaleRatio);
                    int scaledHeight = (int) Math.ceil(height * scaleRatio);
                    resizedBitmap = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, false);
                }

                int w = resizedBitmap.getWidth();
                int h = resizedBitmap.getHeight();
                int[] pixels = new int[w * h];
                resizedBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

                // One colour from the pixels, with the builder's default filter (which drops
                // near-black, near-white and red-I-line colours) and no targets of its own.
                Palette quantizer = Palette.from(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888))
                        .maximumColorCount(1).clearTargets().generate();

                // Only the scaled copy is recycled; bm is the drawable's own bitmap and is left
                // alone.
                if (resizedBitmap != bm) {
                    resizedBitmap.recycle();
                }

                // The quantizer was limited to one color; this list holds the swatches it
                // produced, which the loops below search.
                List<Palette.Swatch> tempSwatches =quantizer.getSwatches();

                List<Target> targetsToGenerate = filters;
                final int generatedCount = targetsToGenerate.size();

                final List<Palette.Swatch> swatches = tempSwatches;
                final int swatchesSize = swatches.size();

                final SparseBooleanArray usedColors = new SparseBooleanArray();
                final Map<Target, Palette.Swatch> selectedSwatches = new ArrayMap<>();

                // Find the maximum population of any swatch
                int maxPopulation = Integer.MIN_VALUE;
                Palette.Swatch dominantSwatch = null;
                // The dominant swatch is the one with the largest population. Its population
                // scales every population score, and its RGB becomes bg_avg.
                for (int i = 0; i < swatchesSize; i++) {
                    final Palette.Swatch swatch = swatches.get(i);
                    if (swatch.getPopulation() > maxPopulation) {
                        maxPopulation = swatch.getPopulation();
                        dominantSwatch = swatch;
                    }
                }

                // Each of the six targets in filters picks its best swatch in turn, so earlier
                // targets get first choice of colors.
                for (int i = 0; i < generatedCount; i++) {
                    final Target target = targetsToGenerate.get(i);

                    // normalize the positive weights of the target so they sum to 1
                    float weightSum = 0;
                    // The normalized weights are written into a copy of the target's weights
                    // (saturation, lightness, population). Weights of 2, 1 and 1 become 0.5, 0.25
                    // and 0.25.
                    final float[] weights = {target.getSaturationWeight(), target.getLightnessWeight(),
                            target.getPopulationWeight()};
                    for (int k = 0; k < weights.length; k++) {
                        if (weights[k] > 0) {
                            weightSum += weights[k];
                        }
                    }
                    // A zero sum, when no weight is positive, leaves the weights untouched, and
                    // every score part then falls to 0.
                    if (weightSum != 0) {
                        for (int k = 0; k < weights.length; k++) {
                            if (weights[k] > 0) {
                                weights[k] /= weightSum;
                            }
                        }
                    }

                    Palette.Swatch matchedSwatch = null;
                    float maxScore = Float.MIN_VALUE;
                    // maxScore starts at Float.MIN_VALUE, the smallest positive float, but the
                    // null check below lets the first eligible swatch match whatever its score.
                    for (int j = 0; j < swatchesSize; j++) {
                        final Palette.Swatch swatch = swatches.get(j);
                        final float[] hsl = swatch.getHsl();
                        // the swatch's saturation and lightness must lie in the target's range
                        if (hsl[1] >= target.getMinimumSaturation() && hsl[1] <= target.getMaximumSaturation()
                                && hsl[2] >= target.getMinimumLightness() && hsl[2] <= target.getMaximumLightness()
                                && !usedColors.get(swatch.getRgb())) {
                            // Score the swatch
                            final float[] swatchHsl = swatch.getHsl();
                            final int dominantPopulation = dominantSwatch != null ? dominantSwatch.getPopulation() : 1;

                            // Each part rewards closeness to the target. With weights 0.5, 0.25
                            // and 0.25, take a swatch of saturation 0.8 against a target of 1.0,
                            // with lightness equal to the target and the dominant population: it
                            // scores 0.4 + 0.25 + 0.25 = 0.9.
                            final float saturationScore = weights[0] > 0
                                    ? weights[0] * (1f - Math.abs(swatchHsl[1] - target.getTargetSaturation())) : 0;
                            final float lightnessScore = weights[1] > 0
                                    ? weights[1] * (1f - Math.abs(swatchHsl[2] - target.getTargetLightness())) : 0;
                            final float populationScore = weights[2] > 0
                                    ? weights[2] * ((float) swatch.getPopulation() / dominantPopulation) : 0;
                            final float score = saturationScore + lightnessScore + populationScore;

                            // keep the highest scoring swatch so far
                            if (matchedSwatch == null || score > maxScore) {
                                matchedSwatch = swatch;
                                maxScore = score;
                            }
                        }
                    }

                    // Marking the RGB as used keeps later targets from matching the same color; a
                    // target with no eligible swatch is stored with null.
                    if (matchedSwatch != null) {
                        // If we have a swatch to use, use its color and mark it as used
                        usedColors.append(matchedSwatch.getRgb(), true);
                    }
                    selectedSwatches.put(target, matchedSwatch);
                }
                // The used set matters only within this call; bg_avg is taken from the dominant
                // swatch, not from the per-target matches.
                usedColors.clear();
                if (dominantSwatch != null) {
                    bg_avg = dominantSwatch.getRgb();
                }
            } else if (background instanceof ColorDrawable) {
                // A color drawable needs no sampling, so its color is used directly; any other
                // drawable type leaves bg_avg at -1.
                bg_avg = ((ColorDrawable) background).getColor();
            }

            // invert the button icon on dark backgrounds
            float[] hsb = new float[3];
            Color.colorToHSV(bg_avg, hsb);
            // An HSV value below half counts as dark. For example, 0xFF333333 has a value of
            // 0x33/255, about 0.2, so the icon is inverted.
            if (hsb[2] < 0.5) {
                // The copy is mutated before filtering so the filter stays off other drawables
                // built from the same constant state.
                Drawable buttonColor = mask.getConstantState().newDrawable().mutate();

                // setup color matrix
                buttonColor.setColorFilter(new ColorMatrixColorFilter(EditorConstants.invertColorMatrix));

                backgroundButton.setImageDrawable(buttonColor);
                return;
            }
        }

        // Reached for a null background or a light one, where the mask is shown unfiltered.
        backgroundButton.setImageDrawable(mask);

    }

    //inflate the option menu in the toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.startup_menu, menu);
        super.onCreateOptionsMenu(menu);

        Objects.requireNonNull(accountManager);
        // image item hidden, login item shown, text item shown only without premium
        setMenuItemVisible(R.id.action_image, false);
        setMenuItemVisible(R.id.action_login, true);
        setMenuItemVisible(R.id.action_text, !billing.isPremium());

        // Notifying both adapters re-binds every card after the premium state is read again and,
        // through the data observers, re-selects the visible cards.
        bookAdapter.notifyDataSetChanged();
        colorAdapter.notifyDataSetChanged();

        return true;
    }

    //action for item in the option menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu events that arrive while the activity is finishing or destroyed are consumed
        // without opening any dialog.
        if (isFinishing() || isDestroyed()) {
            return true;
        }
        int position;
        int id = item.getItemId();

        // handle back button
        if(id == android.R.id.home) {
            onBackPressed();
        } else if(id == R.id.action_divider) {
            // The flag works once: a suppressed click clears it, and the next click opens the
            // support dialog.
            if (suppressDividerAction) {
                suppressDividerAction = Boolean.FALSE;
            } else {
                openStyledDialog(R.layout.styled_dialog);
            }
        } else if(id == R.id.action_image || id == R.id.action_login) {
            Objects.requireNonNull(accountManager);
        } else if (id == R.id.action_text) {
            openPremiumPage();
        } else if (id == R.id.action_rate) { // setup size and ratio

            // The orientation goes to CanvasSizeUpdater together with the saved values;
            // cur_paint_size defaults to 1 and cur_ratio_index to 0 when nothing is stored.
            int orientation = this.getResources().getConfiguration().orientation;
            // setup size and ratio
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            // The layout is inflated against the root container for its layout parameters but not
            // attached, since the dialog adds the view itself.
            SeekBarBinding binding  = DataBindingUtil.inflate((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                        R.layout.image_ratio,
                        getRootContainer(),
                        false);

            position = WaterPaint.sPref.getInt("cur_paint_size", 1);
            int currentRatio = WaterPaint.sPref.getInt("cur_ratio_index", 0);
            binding.setVariable(4, currentRatio);

            CanvasSizeUpdater canvasSizeUpdater = new CanvasSizeUpdater(this, binding, orientation);
            // Applies the saved size to the binding before the listeners are attached, so the
            // dialog opens showing it.
            canvasSizeUpdater.apply(position);

            // Set up the SeekBar
            SeekBar sizeBar = binding.getRoot().findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_app_ad_desc);
            // Both bars share canvasSizeUpdater, so moving either one recomputes through the same
            // updater.
            sizeBar.setOnSeekBarChangeListener(new SeekBarListener(this, canvasSizeUpdater));

            SeekBar ratioBar = binding.getRoot().findViewById(R.id.ksad_aggregate_webview);
            ratioBar.setOnSeekBarChangeListener(new SeekBarPropertyListener(this, binding, canvasSizeUpdater));

            dialogBuilder.setView(binding.getRoot());
            dialogBuilder.setTitle(R.string.canvas_size_title);
            // Not cancelable, so back or an outside tap cannot close it; only the OK and Cancel
            // buttons do.
            dialogBuilder.setCancelable(false);

            String okString = getResources().getString(R.string.ok);
            // The OK listener receives the starting size and ratio along with the binding.
            CanvasSizeClickListener okListener = new CanvasSizeClickListener(binding, position, currentRatio);

            dialogBuilder.setPositiveButton(okString, okListener);

            String cancelString = getResources().getString(R.string.cancel);
            DialogButtonListener2 cancelListener = DialogButtonListener2.CANCEL_STARTUP;

            dialogBuilder.setNegativeButton(cancelString, cancelListener);
            // The dialog is kept in the inherited dialog field.
            this.dialog = dialogBuilder.create();
            this.dialog.show();
        }
        // Every branch falls through to the superclass handler, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /** Shows the rewarded ad and runs the action once the ad has been watched. */
    public void runAction(Function<Void, Void> action) {
        // Passes the action unchanged to the inherited showRewardedVideo.
        showRewardedVideo(action);
    }

    /**
     * The support dialog: the mail button writes to support, the store button opens the store
     * page, and each link button (its content description is the URL, its tag the label) opens
     * its link.
     */
    public void openStyledDialog(int layout) {
        View view = getLayoutInflater().inflate(layout, getRootContainer(), false);
        view.findViewById(R.id.support_mail).setOnClickListener(new ContactClickListener(this, 1));
        view.findViewById(R.id.support_store).setOnClickListener(new StoreLinkClickListener(this, 0));
        // Each link button gets its own listener, built from this activity and the button itself.
        for (int id : new int[] {R.id.support_link_site, R.id.support_link_video}) {
            View button = view.findViewById(id);
            button.setOnClickListener(new LinkOrColorClickListener(this, button, 0));
        }
        dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
    }

    /** The premium page, showing whether premium has been bought. */
    public void openPremiumPage() {
        // The message is chosen when the page opens, and the OK button uses the shared CANCEL
        // listener.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.premium_title)
                .setMessage(billing.isPremium() ? R.string.premium_active : R.string.premium_unpaid)
                .setPositiveButton(R.string.ok, DialogButtonListener2.CANCEL)
                .create();
        dialog.show();
    }
}
