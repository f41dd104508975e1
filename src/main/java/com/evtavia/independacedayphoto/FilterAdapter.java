/*
 * Binds FilterItem rows, each a drawable thumbnail and a name, into filter_item views. Every
 * holder's click forwards its current adapter position to the host screen.
 */
package com.evtavia.independacedayphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.styleable.FilterItem;

/**
 * The editor's filter row: a thumbnail and a name each. A tap tells the screen, which must be an
 * OnFilterSelectedListener, the position tapped.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }

    private final OnFilterSelectedListener listener;
    private final ArrayList<FilterItem> filters;

    public FilterAdapter(Context context, ArrayList<FilterItem> filters) {
        // The constructor casts its context, so an activity that is not an
        // OnFilterSelectedListener fails here with ClassCastException rather than later on a tap.
        this.listener = (OnFilterSelectedListener) context;
        this.filters = filters;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        // getImage is a drawable resource id, not a bitmap.
        holder.thumb.setImageResource(filters.get(position).getImage());
        holder.name.setText(filters.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        FilterHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.filter_thumb);
            name = view.findViewById(R.id.filter_name);
            // The position is read at tap time rather than captured at bind time, so it follows
            // items that have moved.
            view.setOnClickListener(v -> listener.onFilterSelected(getAdapterPosition()));
        }
    }
}
