/*
 * Gives the pager a page count equal to the size of the PendingItem list, with a new empty
 * Fragment for each page.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evtavia.independacedayphoto.photo_blend.MainActivity;

import java.util.ArrayList;

import model.PendingItem;

/**
 * The pages of the editor's frame pager, one per PendingItem.
 */
public class BlendPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<PendingItem> items = new ArrayList<>();
    private int layoutMode;

    public BlendPagerAdapter(FragmentManager fragmentManager, MainActivity activity) {
        super(fragmentManager);
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setItems(ArrayList<PendingItem> items) {
        // Keeps the given list itself, not a copy, and notifies so the pager reads the new count.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new Fragment on every call; FragmentStatePagerAdapter calls this when it needs
        // to create a page.
        return new Fragment();
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
