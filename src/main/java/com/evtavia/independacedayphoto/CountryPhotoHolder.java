/*
 * Binds one country photo cell in a RecyclerView and, on tap, stores the cell's adapter position
 * in AppConfig.selectedTab, then opens Edit_Photo_Activity with the clear-top flag.
 */
package com.evtavia.independacedayphoto;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class CountryPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView photoView;
    /**
     * Shared by every holder, so each newly built holder overwrites it with its own view's
     * context.
     */
    public static Context context;

    public CountryPhotoHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        context = view.getContext();
        photoView = view.findViewById(R.id.country_photo);
    }

    @Override
    public void onClick(View view) {
        AppConfig.selectedTab = getAdapterPosition();
        Intent intent = new Intent(context, Edit_Photo_Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
