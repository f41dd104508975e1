/*
 * Holds one shared, stateless listener that any dialog can use for a button that closes it.
 */
package common;

import android.content.DialogInterface;

/**
 * Dialog button listeners the screens share.
 */
public class DialogListeners {
    /** A "No" button that only closes its dialog. */
    public static final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes whichever dialog invoked it, so one instance serves every dialog.
            dialog.dismiss();
        }
    };
}
