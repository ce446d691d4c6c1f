/*
 * Feeds a pager of color cards from a TypedArray of drawable resource ids. Each bound holder gets
 * its resource id by wrapping the position over the array. It then loads the drawable on a single
 * background thread through ExecutorHolder and receives it on the main thread in showCard. Tapping
 * a card's label hands a ColorSelectAction to the activity.
 */
package startscreen;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kwad.sdk.R;
import com.fenlelix.waterpaint.start_screen.StartupActivity;

import java.util.Objects;

public class ColorPagerAdapter extends RecyclerView.Adapter {
    public final StartupActivity activity;
    /**
     * Resource ids of the color drawables, read modulo their count. The array must not be empty
     * when useRandomOrder is set, because binding divides by its length.
     */
    public TypedArray colors;
    public ExecutorHolder executor;
    public final LayoutInflater inflater;
    public final boolean showDivider;
    public final boolean useRandomOrder;
    /**
     * Set when the adapter is attached, null until then, and passed to each ColorSelectAction.
     */
    public RecyclerView recyclerView;

    public ColorPagerAdapter(StartupActivity activity, TypedArray colors, boolean useRandomOrder, boolean showDivider) {
        this.inflater = LayoutInflater.from(activity);
        this.colors = colors;
        this.showDivider = showDivider;
        this.useRandomOrder = useRandomOrder;
        this.activity = activity;
        this.executor = new ExecutorHolder();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (this.useRandomOrder) {
            // An effectively endless count lets the user keep scrolling, and onBindViewHolder
            // wraps each position back into the color array.
            return Integer.MAX_VALUE;
        }
        TypedArray typedArray = this.colors;
        return typedArray.length();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.color_page, parent, false);
        Resources res = parent.getResources();
        // Each page takes 80% of the parent: its width in portrait (orientation 1), its height
        // otherwise. For example, a 1080-pixel-wide parent gives 864-pixel pages.
        float f = 0.8f;
        Configuration configuration = res.getConfiguration();
        if (configuration.orientation == 1) {
            // If the parent has not been measured yet this value is 0, and the page width becomes
            // 0.
            int measuredWidth = parent.getMeasuredWidth();
            ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
            mLayoutParams.width = Math.round(f * measuredWidth);
        } else {
            int measuredHeight = parent.getMeasuredHeight();
            ViewGroup.LayoutParams mLayoutParams2 = view.getLayoutParams();
            mLayoutParams2.height = Math.round(f * measuredHeight);
        }
        return new ColorViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;

        TypedArray typedArray = this.colors;
        // Wraps the position into the array. With 6 colors, position 14 reads index 2, and an
        // entry that is not a resource id yields 0.
        colorViewHolder.colorResId = typedArray.getResourceId(position % typedArray.length(), 0);
        ExecutorHolder executorHolder = this.executor;
        ColorLoader callable = new ColorLoader(colorViewHolder.colorResId);
        // The load runs on the adapter's single worker thread, and its result is posted to the
        // main thread, where showCard sets the image.
        ExecutorHolder.ResultCallback<Object> onBitmapPrepared = colorViewHolder::showCard;
        executorHolder.executor.execute(() -> executorHolder.deliver(callable, onBitmapPrepared));
    }

    /**
     * Holds one color card: its image, the lock label that also acts as the click target, and the
     * resource id it was last bound to.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int colorResId;
        public ImageView colorImage;
        public TextView logoView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.colorImage = (ImageView) itemView.findViewById(R.id.choose_color);
            TextView textView = (TextView) itemView.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_actionbar_logo);
            this.logoView = textView;
            textView.setOnClickListener(this);
        }

        /** Shows the loaded card; its lock label is shown while the card is not usable. */
        public void showCard(Object drawable) {
            colorImage.setImageDrawable((Drawable) drawable);
            logoView.setVisibility(activity.isUsable((Drawable) drawable, colorResId) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // The selection action needs the activity, so a null activity fails here before
            // anything is dispatched.
            Objects.requireNonNull(activity);
            activity.runAction(new ColorSelectAction(activity, colorResId, logoView, recyclerView, showDivider));
        }
    }
}
