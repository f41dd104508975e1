/*
 * Shows the effect thumbnails in a RecyclerView and reports taps on them. Each row inflates the
 * shared item_main_image layout and is forced square at itemSize when that is positive. Its bitmap
 * is decoded from the assets through AssetBitmapLoader when the row is bound. The click handler
 * looks up the listener only when a tap happens, so setOnItemClickListener may be called before or
 * after binding.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavia.independacedayphoto.R;

import common.AssetBitmapLoader;

/**
 * The effect thumbnails (asset paths such as effects/thumb_effect_00002.jpg), square items as
 * high as the list. A tap hands the item's path to the listener.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {
    private final String[] assetPaths;
    private final Context context;
    private final int itemSize;
    /**
     * May stay null; taps then do nothing.
     */
    private OnItemClickListener listener;

    public EffectAdapter(String[] assetPaths, Context context, int itemSize) {
        this.assetPaths = assetPaths;
        this.context = context;
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_image, parent, false);
        // With itemSize 0 or less, the sizes from the layout are kept.
        if (itemSize > 0) {
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
        }
        return new EffectHolder(view);
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        // Final so the click handler keeps the path of the position this row was bound for.
        final String path = assetPaths[position];
        // Never below 1: decodeAsset keeps halving while the picture stays at least this size, and
        // a zero target would let that loop go on without end.
        int size = Math.max(itemSize, 1);
        holder.imageView.setImageBitmap(AssetBitmapLoader.decodeAsset(context, new int[]{size, size}, path));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, path);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return assetPaths.length;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String assetPath);
    }

    static class EffectHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        EffectHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
        }
    }
}
