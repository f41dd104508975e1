/*
 * Lists sticker drawables from an array of resource ids, one item_main_image row each. Binding
 * sets the image and a click handler. The handler reads the row's current adapter position when
 * the tap happens and reports it with the id at that index.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavia.independacedayphoto.R;

/**
 * A row of sticker drawables. A tap hands the position and the drawable id to the listener.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private final Context context;
    private final int[] drawableIds;
    /**
     * Null until set; taps then do nothing.
     */
    private OnStickerClickListener listener;

    public StickerAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.item_main_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        holder.imageView.setImageResource(drawableIds[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time rather than captured at bind, so a row that has moved reports
                // its current position. NO_POSITION, for a row being removed or not yet laid out,
                // is skipped.
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onStickerClick(index, drawableIds[index]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

    public interface OnStickerClickListener {
        void onStickerClick(int position, int drawableId);
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        StickerHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
        }
    }
}
