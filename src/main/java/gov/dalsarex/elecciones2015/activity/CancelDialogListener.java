/*
 * Handles a dialog button press by cancelling the dialog, which closes it and also fires any
 * cancel listener registered on that dialog.
 */
package gov.dalsarex.elecciones2015.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ExitDialogRunnable holder;

    CancelDialogListener(ExitDialogRunnable exitDialogRunnable) {
        holder = exitDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
