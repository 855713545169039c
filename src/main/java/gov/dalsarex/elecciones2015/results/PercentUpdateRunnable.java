/*
 * Runs on the label's thread to show one intermediate animation value, formatted by the owner and
 * followed by a percent sign.
 */
package gov.dalsarex.elecciones2015.results;

class PercentUpdateRunnable implements Runnable {

    final PercentAnimator parent;
    final float value;

    PercentUpdateRunnable(PercentAnimator parent, float value) {
        this.parent = parent;
        this.value = value;
    }

    @Override
    public void run() {
        parent.label.setText(parent.owner.formatPercentage(value) + "%");
    }
}
