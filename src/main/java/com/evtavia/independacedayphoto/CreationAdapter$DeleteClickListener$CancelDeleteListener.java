package com.evtavia.independacedayphoto;

import android.content.DialogInterface;

/**
 * NO button: closes the dialog and leaves both the file and imagePaths unchanged.
 */
class CreationAdapter$DeleteClickListener$CancelDeleteListener implements DialogInterface.OnClickListener {
    final CreationAdapter$DeleteClickListener clickListener;

    CreationAdapter$DeleteClickListener$CancelDeleteListener(CreationAdapter$DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
