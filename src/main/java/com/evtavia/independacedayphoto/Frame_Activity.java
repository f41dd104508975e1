/*
 * Shows AppConfig.republicDayFrames in a two-column grid through an anonymous adapter whose item
 * count and images both come from that one array. Grid position therefore equals the frame's index
 * in the array.
 */
package com.evtavia.independacedayphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The frame list: a grid of AppConfig.republicDayFrames. A tap opens Edit_Photo_Activity on that
 * frame (CountryPhotoHolder).
 */
public class Frame_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity);
        RecyclerView frameList = findViewById(R.id.frame_list);
        // Two columns, so the six frames fill three rows.
        frameList.setLayoutManager(new GridLayoutManager(this, 2));
        frameList.setAdapter(new RecyclerView.Adapter<CountryPhotoHolder>() {
            @Override
            public CountryPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CountryPhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item, parent, false));
            }

            @Override
            public void onBindViewHolder(CountryPhotoHolder holder, int position) {
                // The position indexes the static array directly; adding a frame to the array adds
                // a cell to the grid.
                holder.photoView.setImageResource(AppConfig.republicDayFrames[position]);
            }

            @Override
            public int getItemCount() {
                return AppConfig.republicDayFrames.length;
            }
        });
    }
}
