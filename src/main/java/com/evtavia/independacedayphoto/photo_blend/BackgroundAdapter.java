/*
 * Binds a strip of paths.length cells. Cell 0 always shows the gallery tile, so paths[0] is never
 * loaded; every other cell loads its asset through Glide from assetBaseUrl plus the path. Both
 * clickable children share one listener, which passes the tapped view and the cell's position to
 * the callback.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtavia.independacedayphoto.AppConfig;
import com.evtavia.independacedayphoto.R;

/**
 * The background strip of the blend screens. Cell 0 is the gallery tile; cell p shows the asset
 * paths[p]. A tap reports the tapped view (R.id.llgalleryicon or R.id.imageView) and the cell.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.Holder> {

    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    private final Activity activity;
    private final String[] paths;
    private final ItemClickCallback callback;

    public BackgroundAdapter(Activity activity, String[] paths, ItemClickCallback callback) {
        this.activity = activity;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.background_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Cell 0 is the gallery tile whatever paths[0] holds, so the array counts that slot.
        boolean gallery = position == 0;
        // Both visibilities are set on every bind, because holders are recycled: a former gallery
        // cell reused for an image would otherwise keep its image hidden.
        holder.gallery.setVisibility(gallery ? View.VISIBLE : View.GONE);
        holder.image.setVisibility(gallery ? View.GONE : View.VISIBLE);
        if (!gallery) {
            // The asset path is appended to assetBaseUrl, and Glide loads it asynchronously into
            // the recycled view.
            Glide.with(activity).load(AppConfig.assetBaseUrl + paths[position]).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return paths.length;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final View gallery;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            gallery = itemView.findViewById(R.id.llgalleryicon);
            // The image and the gallery tile share one listener; the callback tells them apart by
            // the view's id.
            image.setOnClickListener(this);
            gallery.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap during a layout change, when the position is NO_POSITION, is ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                callback.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
