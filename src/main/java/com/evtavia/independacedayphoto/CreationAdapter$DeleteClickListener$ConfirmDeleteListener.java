package com.evtavia.independacedayphoto;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/**
 * Runs when Yes is pressed. It deletes the image through the media store, drops its path from the
 * shared list, and refreshes the rows.
 */
class CreationAdapter$DeleteClickListener$ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final CreationAdapter$DeleteClickListener clickListener;

    CreationAdapter$DeleteClickListener$ConfirmDeleteListener(CreationAdapter$DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // If the file no longer exists, nothing happens: no toast, and the path stays in the
            // list.
            if (new File(this.clickListener.adapter.imagePaths.get(this.clickListener.position)).exists()) {
                CreationAdapter creationAdapter = this.clickListener.adapter;
                creationAdapter.deleteFile(creationAdapter.context.getContentResolver(), new File(this.clickListener.adapter.imagePaths.get(this.clickListener.position)));
                Toast.makeText(this.clickListener.adapter.context, "Image deleted", Toast.LENGTH_SHORT).show();
                // Later entries shift down by one after this removal, which is why the whole data
                // set is refreshed.
                this.clickListener.adapter.imagePaths.remove(this.clickListener.position);
                this.clickListener.adapter.adapterRef.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.clickListener.adapter.context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
        }
        dialogInterface.dismiss();
    }
}
