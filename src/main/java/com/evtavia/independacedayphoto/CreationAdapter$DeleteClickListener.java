package com.evtavia.independacedayphoto;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before deleting the image at the position captured at bind time. Yes hands
 * off to ConfirmDeleteListener, and NO only closes the dialog.
 */
class CreationAdapter$DeleteClickListener implements View.OnClickListener {
    final CreationAdapter adapter;
    final int position;

    CreationAdapter$DeleteClickListener(CreationAdapter creationAdapter, int i) {
        this.adapter = creationAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built on the adapter's context, which must be an Activity context for the
        // window to show.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        builder.setTitle("Sure to Delete ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new CreationAdapter$DeleteClickListener$ConfirmDeleteListener(this));
        builder.setNegativeButton("NO", new CreationAdapter$DeleteClickListener$CancelDeleteListener(this));
        builder.create();
        builder.show();
    }
}
