package gov.dalsarex.elecciones2015.activity;

import android.view.View;
import android.widget.TextView;

/**
 * A tap on a graph bar shows that district's name and figures in a dialog.
 */
class BarClickListener implements View.OnClickListener {

    final GraphActivity graphActivity;
    final String message;
    final TextView nameText;

    BarClickListener(GraphActivity graphActivity, String message, TextView nameText) {
        this.graphActivity = graphActivity;
        this.message = message;
        this.nameText = nameText;
    }

    @Override
    public void onClick(View view) {
        // The title is read from nameText at tap time; the message was fixed when the listener was
        // made.
        graphActivity.showDialog(graphActivity.context, nameText.getText().toString(), message);
    }
}
