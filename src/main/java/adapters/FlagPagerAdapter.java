/*
 * Supplies a ViewPager2 with one FlagBubbleFragment per ConfigData in items. Each fragment gets
 * the flag drawable's resource id, the profile's name and id, and its status name as arguments.
 * getItemId folds the status into the item id and containsItem reverses that fold. So after a
 * status change, refresh(position) makes the pager drop the old fragment and build a new one
 * through createFragment.
 */
package adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import app.handlers.FlagBubbleFragment;
import app.config.ConfigData;

/** The pages of the profiles: a flag bubble each, showing its image and status. */
public class FlagPagerAdapter extends FragmentStateAdapter {
    public final FragmentActivity activity;
    public final List<ConfigData> items;

    public FlagPagerAdapter(FragmentActivity activity, List<ConfigData> items) {
        super(activity);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Fragment createFragment(int position) {
        ConfigData config = items.get(position);
        Bundle args = new Bundle();
        // getIdentifier returns 0 when no drawable has the name held in config.image, so the
        // fragment then gets 0 as its image id.
        args.putInt("image", activity.getResources().getIdentifier(config.image, "drawable", activity.getPackageName()));
        args.putString("name", config.name);
        args.putString("id", config.id);
        // The status code is used as an index into STATUSES, so a code outside 0 to 3 throws
        // IndexOutOfBoundsException here.
        args.putString("accesibility", ConfigData.STATUSES.get(config.status));
        FlagBubbleFragment fragment = new FlagBubbleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int count() {
        return getItemCount();
    }

    /** The id changes with the status, so a page whose status changed gets a new bubble. */
    @Override
    public long getItemId(int position) {
        // Example: position 2 with status 1 gives 2 * 4 + 1 = 9. The factor 4 leaves room for
        // status codes 0 to 3, the size of STATUSES.
        return position * 4L + items.get(position).status;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Integer division undoes the fold, so 9 / 4 gives position 2. The id counts only if it
        // equals the id computed from the current status, so an id built from an older status is
        // reported as absent.
        int position = (int) (itemId / 4);
        return position < items.size() && getItemId(position) == itemId;
    }

    /** Shows the current status of the profile at position. */
    public void refresh(int position) {
        notifyItemChanged(position);
    }
}
