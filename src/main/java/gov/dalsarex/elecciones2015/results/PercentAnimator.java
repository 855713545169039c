/*
 * Animates a percentage label from a background thread, posting each intermediate value and then
 * the final value to the label's UI thread.
 */
package gov.dalsarex.elecciones2015.results;

import android.widget.TextView;

class PercentAnimator implements Runnable {

    final ResultsDetailFragment3 owner;

    final float target;

    final TextView label;

    PercentAnimator(ResultsDetailFragment3 owner, float targetPercentage, TextView label) {
        this.owner = owner;
        target = targetPercentage;
        this.label = label;
    }

    @Override
    public void run() {
        // Counts the label up to the target in ten steps, then shows the exact value
        float percentage = 0;
        // The step is a tenth of the target: for 50 it posts 0, 5, ..., 45 about 100 ms apart; a
        // target of 0 or below skips straight to the final value.
        for (; percentage < target; percentage += target / 10.0f) {
            try {
                // An interrupt is only logged and the count goes on.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            label.post(new PercentUpdateRunnable(this, percentage));
        }
        label.post(new PercentFinalRunnable(this));
    }

}
