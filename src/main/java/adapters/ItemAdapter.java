/*
 * Binds a list of Setting objects to settings_item rows, each showing the setting's toString text
 * through binding variable 1, and routes row clicks through a ClickDispatcher2 built on the
 * holder. changedPositions swaps in another profile's settings and reports which rows need
 * rebinding, so a caller can notify only those rows instead of the whole list.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.kwad.sdk.R;

import java.util.ArrayList;
import java.util.List;

import app.handlers.ClickDispatcher2;
import app.config.ConfigData;
import settings.Setting;
import ui.binding.ItemBinding;

/** The settings of one profile as a list, a row "name: value" each; a click goes to the listener. */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    public interface ItemClickListener {
        void onItemClick(Setting setting, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ItemBinding binding;

        public ItemViewHolder(ItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public List<Setting> items;
    public final ItemClickListener listener;

    public ItemAdapter(List<Setting> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.settings_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(binding);
        // The click listener is set once, when the holder is created, while RecyclerView later
        // reuses that holder for other positions.
        holder.itemView.setOnClickListener(new ClickDispatcher2(holder, 1));
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Rows show only the toString text, and changedPositions compares only that text, so two
        // settings with equal text count as unchanged.
        holder.binding.setVariable(1, items.get(position).toString());
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shows the settings of config from now on and returns the rows whose text differs, which the
     * caller rebinds. Every profile lists the same settings in the same order.
     */
    public List<Integer> changedPositions(ConfigData config) {
        List<Integer> changed = new ArrayList<>();
        // The loop runs over the new list's size and reads the old list at the same index, so the
        // old list must be at least as long. Example: if only the third setting's text differs,
        // the result is [2].
        for (int i = 0; i < config.settings.size(); i++) {
            if (!items.get(i).toString().equals(config.settings.get(i).toString())) {
                changed.add(i);
            }
        }
        // The list is replaced by reference after the comparison, so later edits to
        // config.settings show in the rows without another call.
        items = config.settings;
        return changed;
    }
}
