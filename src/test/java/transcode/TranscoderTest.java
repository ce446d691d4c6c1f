/*
 * Runs the transcoders of this package over Glide resources under Robolectric.
 * BitmapToBytesTranscoder must encode a bitmap as JPEG and release the input.
 * DrawableResourceTranscoder must send a BitmapDrawable to its bitmap transcoder and a GifDrawable
 * to its second transcoder, and give null for any other drawable. Its two static inflaters must
 * build their card layouts. The context, pool and options are per-test fields. The first two tests
 * run without a manifest, while the inflater test needs the merged library resources.
 */
package transcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.material.card.MaterialCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TranscoderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * BitmapPoolAdapter keeps nothing: every bitmap put into it is recycled at once, and every get
     * allocates a new one.
     */
    private final BitmapPoolAdapter pool = new BitmapPoolAdapter();
    private final Options options = new Options();

    private static Bitmap bitmap() {
        // A 2×2 ARGB_8888 bitmap is enough to encode; its pixels are never checked.
        return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    }

    @Test
    @Config(manifest = Config.NONE)
    public void bitmapBecomesJpegBytesAndIsRecycled() {
        Bitmap bitmap = bitmap();
        byte[] jpeg = new BitmapToBytesTranscoder().transcode(BitmapResource.obtain(bitmap, pool), options).get();
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, so this checks only the output
        // format.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // This passes only if the input resource is released after encoding, because releasing a
        // BitmapResource hands its bitmap to the adapter pool, which recycles it.
        assertTrue(bitmap.isRecycled());
    }

    /** Bitmaps go to the bitmap transcoder, animated drawables to the other one (here the identity). */
    @Test
    @Config(manifest = Config.NONE)
    public void drawableTranscoderRoutesByType() {
        DrawableResourceTranscoder transcoder = new DrawableResourceTranscoder(pool, new BitmapToBytesTranscoder(), IdentityTranscoder.INSTANCE, 0);
        Resource bytes = transcoder.transcode(new SimpleResource<>(new BitmapDrawable(ctx.getResources(), bitmap())), options);
        assertTrue(bytes.get() instanceof byte[]);
        // The GifDrawable gets an empty StandardGifDecoder, a unit transformation, a 2×2 target
        // size and a first-frame bitmap. It is only routed here, never drawn.
        Resource gif = new SimpleResource<>(new GifDrawable(ctx, new StandardGifDecoder(new GifBitmapProvider(pool)), UnitTransformation.get(), 2, 2, bitmap()));
        // assertSame requires the very same resource object back, not a new resource wrapping the
        // same drawable.
        assertSame(gif, transcoder.transcode(gif, options));
        // A drawable of neither routed type yields null rather than an exception.
        assertNull(transcoder.transcode(new SimpleResource<>(new ColorDrawable()), options));
    }

    /** Needs the merged library resources (the power menu layouts and a material theme). */
    @Test
    public void inflatersReturnTheirViews() {
        // MaterialCardView insists on a MaterialComponents theme when it is inflated, so the
        // inflater is built on a themed wrapper.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(ctx, com.google.android.material.R.style.Theme_MaterialComponents_Light));
        // With a null parent and attach false, the views are built detached, and getRoot is the
        // layout's own root.
        DrawableResourceTranscoder material = DrawableResourceTranscoder.inflateWithMaterialCard(inflater, null, false);
        assertTrue(material.cardView instanceof MaterialCardView);
        // In the material layout, the card is a direct child of the root.
        assertSame(material.getRoot(), ((MaterialCardView) material.cardView).getParent());
        DrawableResourceTranscoder card = DrawableResourceTranscoder.inflateWithCardView(inflater, null, false);
        assertTrue(card.cardView instanceof CardView);
        // In the CardView layout, the card is instead the direct parent of listView.
        assertSame(card.cardView, ((View) card.listView).getParent());
    }
}
