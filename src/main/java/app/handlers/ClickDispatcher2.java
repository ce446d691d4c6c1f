package app.handlers;

import android.view.View;

import adapters.ItemAdapter;
import com.skydoves.powermenu.AbstractPowerMenu;
import settings.Setting;
import ui.binding.SettingsPanel;

/**
 * Multi-target click dispatcher. {@code kind} picks the callback body:
 *
 * <ul>
 *   <li>0 — {@link SettingsPanel#select} with {@code true}.</li>
 *   <li>1 — resolve the {@link Setting} at the holder's adapter position and
 *       forward it to the adapter's item click listener, if any.</li>
 *   <li>other — forward to {@link AbstractPowerMenu#dismiss()}.</li>
 * </ul>
 */
public final class ClickDispatcher2 implements View.OnClickListener {
    /**
     * A target of the wrong type for its kind throws ClassCastException on click.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((SettingsPanel) target).select(true);
                return;
            case 1: {
                ItemAdapter.ItemViewHolder holder = (ItemAdapter.ItemViewHolder) target;
                // The holder's owning adapter supplies the item list and the listener.
                ItemAdapter adapter = (ItemAdapter) holder.getBindingAdapter();
                Setting setting = adapter.items.get(holder.getAdapterPosition());
                ItemAdapter.ItemClickListener listener = adapter.listener;
                // The listener is optional; with none set the click is ignored after the item
                // lookup.
                if (listener != null) {
                    // Same position as the lookup above, read again for the callback.
                    int position = holder.getAdapterPosition();
                    ((SettingClickHandler) listener).onItemClick(setting, position);
                }
                return;
            }
            default:
                ((AbstractPowerMenu) target).dismiss();
                return;
        }
    }
}
