/*
 * Lists colour palettes from a map keyed by position, each shown as a diagonal gradient swatch
 * with a grey border. A tap records the row's current position in MainActivity.selectedIndex, then
 * passes that palette and position to setBackgroundGradient.
 */
package common;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavia.independacedayphoto.R;
import com.evtavia.independacedayphoto.photo_blend.MainActivity;

import java.util.HashMap;

/**
 * The colour-wash swatches, palette i at position i (0 is "none"). A tap lays that palette over
 * the picture through MainActivity.setBackgroundGradient.
 */
public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.PaletteHolder> {
    private final MainActivity activity;
    /**
     * Looked up by position, so the keys must run from 0 to size - 1 without gaps.
     */
    private final HashMap<Integer, int[]> palettes;

    public ColorPaletteAdapter(MainActivity activity, HashMap<Integer, int[]> palettes) {
        this.activity = activity;
        this.palettes = palettes;
    }

    @Override
    public PaletteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaletteHolder(LayoutInflater.from(activity).inflate(R.layout.item_main_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final PaletteHolder holder, int position) {
        // TR_BL runs the palette's colours from top-right to bottom-left.
        GradientDrawable swatch = new GradientDrawable(GradientDrawable.Orientation.TR_BL, palettes.get(position));
        swatch.setStroke(2, Color.GRAY);
        holder.imageView.setImageDrawable(swatch);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taken at tap time so it matches the row's current place; taps that give
                // NO_POSITION are dropped.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    // Set before the call, so the field already holds the new index when
                    // setBackgroundGradient runs.
                    activity.selectedIndex = index;
                    activity.setBackgroundGradient(palettes.get(index), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return palettes.size();
    }

    static class PaletteHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PaletteHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
        }
    }
}
