/*
 * Shows headings and fonts in one RecyclerView of TextViews built in code, telling them apart only
 * by comparing position with categoryCount. Headings get the bold default face at 16sp and no
 * click handler. Fonts show their name in their own typeface at 20sp. A tap on a font row reports
 * its typeface and its index counted from the first font.
 */
package common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavia.independacedayphoto.photo_blend.MainActivity;

import java.util.ArrayList;

import model.FontItem;

/**
 * The font list of the text editor: the first categoryCount items are category headings, the
 * rest are fonts shown in their own typeface. A tap on a font applies it to the selected text
 * through MainActivity.onFontChanged, with its index among the fonts.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private final MainActivity activity;
    private final ArrayList<FontItem> items;
    /**
     * Items before this index are headings; the rest are fonts.
     */
    private final int categoryCount;

    public FontAdapter(MainActivity activity, ArrayList<FontItem> items, int categoryCount) {
        this.activity = activity;
        this.items = items;
        this.categoryCount = categoryCount;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(activity);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in pixels, not dp.
        row.setPadding(24, 16, 24, 16);
        row.setTextColor(Color.WHITE);
        return new FontHolder(row);
    }

    @Override
    public void onBindViewHolder(final FontHolder holder, int position) {
        final FontItem item = items.get(position);
        holder.textView.setText(item.getName());
        boolean heading = position < categoryCount;
        holder.textView.setTypeface(heading ? Typeface.DEFAULT_BOLD : item.getTypeface());
        holder.textView.setTextSize(heading ? 16 : 20);
        // Headings set the listener to null, so a recycled font row loses its old handler.
        holder.textView.setOnClickListener(heading ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    // Subtracting categoryCount gives the font index. E.g. with 3 headings,
                    // position 5 is font 2.
                    activity.onFontChanged(items.get(index).getTypeface(), index - categoryCount);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        FontHolder(TextView view) {
            super(view);
            textView = view;
        }
    }
}
