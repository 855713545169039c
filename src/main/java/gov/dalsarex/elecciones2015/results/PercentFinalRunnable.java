/*
 * Posted last by PercentAnimator; writes the exact target, formatted by the owner, with a percent
 * sign appended.
 */
package gov.dalsarex.elecciones2015.results;

class PercentFinalRunnable implements Runnable {

    final PercentAnimator parent;

    PercentFinalRunnable(PercentAnimator parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.label.setText(parent.owner.formatPercentage(parent.target) + "%");
    }
}
