package gov.dalsarex.elecciones2015.results;

import android.widget.TextView;

class PercentIntAnimator implements Runnable {

    final int target;

    final TextView label;

    final ResultsDetailFragment3 owner;

    PercentIntAnimator(ResultsDetailFragment3 owner, int target, TextView label) {
        this.owner = owner;
        this.target = target;
        this.label = label;
    }

    @Override
    public void run() {
        // Counts the label up to the target in about ten steps, then shows the exact value
        for (int i = 0; i < target; i += Math.max(1, target / 10)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            label.post(new IntTextRunnable(this, i));
        }
        // Integer steps can skip the target, so the final text is always posted last.
        label.post(new TextRunnable(this));
    }

}
