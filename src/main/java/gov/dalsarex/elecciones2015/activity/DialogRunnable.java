/*
 * Builds an AlertDialog on the stored context with the stored title and message, cancelable, and
 * with an OK button whose null listener only dismisses it.
 */
package gov.dalsarex.elecciones2015.activity;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Shows the graph's dialog with the given title and message, and keeps it in GraphActivity.dialog.
 */
class DialogRunnable implements Runnable {

    final GraphActivity graphActivity;
    final String message;
    final String title;
    final Context context;

    DialogRunnable(GraphActivity graphActivity, String message, String title, Context context) {
        this.graphActivity = graphActivity;
        this.message = message;
        this.title = title;
        this.context = context;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setCancelable(true);
        builder.setPositiveButton("OK", null);
        // Stored before show(), so GraphActivity.dialog already refers to this dialog when it
        // appears; each run replaces the earlier reference.
        graphActivity.dialog = builder.create();
        graphActivity.dialog.show();
    }
}
