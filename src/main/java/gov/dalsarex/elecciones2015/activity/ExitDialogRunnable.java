package gov.dalsarex.elecciones2015.activity;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * This class is used to show a modal AlertDialog asking the user to confirm leaving the app.
 */
class ExitDialogRunnable implements Runnable {
    final MainActivity mainActivity;
    final Context context;

    ExitDialogRunnable(MainActivity mainActivity, Context context) {
        this.mainActivity = mainActivity;
        this.context = context;
    }

    /**
     * The dialog cannot be cancelled, so the user has to press one of the two buttons. Each
     * button's listener receives this runnable.
     */
    public void run() {
        String question = "¿Está seguro de que desea salir?";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(question).setCancelable(false);
        builder.setPositiveButton("Salir", new ResetDialogListener(this));
        builder.setNegativeButton("Atrás", new CancelDialogListener(this));
        AlertDialog alert = builder.create();

        // Show the alert dialog
        alert.show();
    }
}
