/*
 * Serves two roles through the same three untyped slots and a variant number. The two inflate
 * factories build a power-menu layout, check that its card and list views exist, and store the
 * root, card and list. transcode instead reads the slots as a bitmap pool, a bitmap transcoder and
 * a GIF transcoder, and converts a drawable resource according to its concrete type.
 */
package transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public final class DrawableResourceTranscoder implements ResourceTranscoder {
    /**
     * Set to 1 by inflateWithMaterialCard and to 2 by inflateWithCardView.
     */
    public final int viewType;
    public final Object rootView;
    public final Object cardView;
    public final Object listView;

    public DrawableResourceTranscoder(Object rootView, Object cardView, Object listView, int viewType) {
        this.viewType = viewType;
        this.rootView = rootView;
        this.cardView = cardView;
        this.listView = listView;
    }

    /**
     * Inflates without a parent, so the parent argument is not used. Passing attachToRoot as true
     * throws a NullPointerException from throw null.
     */
    public static DrawableResourceTranscoder inflateWithMaterialCard(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View rootView = inflater.inflate(com.kwad.sdk.R.layout.layout_material_power_menu_library_skydoves, null, false);
        if (attachToRoot) {
            throw null;
        }
        // missingId holds the id being looked up, so the error names the first view that is missing.
        int missingId = com.fenlelix.waterpaint.pen.R.id.power_menu_card;
        MaterialCardView card = rootView.findViewById(com.fenlelix.waterpaint.pen.R.id.power_menu_card);
        if (card != null) {
            missingId = com.fenlelix.waterpaint.pen.R.id.power_menu_listView;
            ListView list = rootView.findViewById(com.fenlelix.waterpaint.pen.R.id.power_menu_listView);
            if (list != null) {
                // The layout root is cast to FrameLayout, so a root of any other type throws
                // ClassCastException.
                return new DrawableResourceTranscoder((FrameLayout) rootView, card, list, 1);
            }
        }
        // Reached when either view lookup fails. The message names the resource id still held in
        // missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Same steps as inflateWithMaterialCard, except that the layout's card is a plain CardView and
     * the variant is 2.
     */
    public static DrawableResourceTranscoder inflateWithCardView(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View rootView = inflater.inflate(com.kwad.sdk.R.layout.layout_power_menu_library_skydoves, null, false);
        if (attachToRoot) {
            throw null;
        }
        int missingId = com.fenlelix.waterpaint.pen.R.id.power_menu_card;
        CardView card = rootView.findViewById(com.fenlelix.waterpaint.pen.R.id.power_menu_card);
        if (card != null) {
            missingId = com.fenlelix.waterpaint.pen.R.id.power_menu_listView;
            ListView list = rootView.findViewById(com.fenlelix.waterpaint.pen.R.id.power_menu_listView);
            if (list != null) {
                return new DrawableResourceTranscoder((FrameLayout) rootView, card, list, 2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Both variants return the same root slot.
     */
    public FrameLayout getRoot() {
        switch (this.viewType) {
            case 1:
                return (FrameLayout) this.rootView;
            default:
                return (FrameLayout) this.rootView;
        }
    }

    @Override // transcode.ResourceTranscoder
    public Resource transcode(Resource toTranscode, Options options) {
        Drawable drawable = (Drawable) toTranscode.get();
        // Only BitmapDrawable and GifDrawable (animated) are handled. Any other drawable yields null.
        if (!(drawable instanceof BitmapDrawable)) {
            if (drawable instanceof GifDrawable) {
                // GIFs skip bitmap extraction and go unchanged to the transcoder held in the
                // listView slot.
                return ((ResourceTranscoder) this.listView).transcode(toTranscode, options);
            }
            return null;
        }
        // The drawable's bitmap is wrapped in a BitmapResource backed by the pool held in
        // rootView, then converted by the transcoder held in cardView.
        return ((ResourceTranscoder) this.cardView).transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) this.rootView), options);
    }
}
