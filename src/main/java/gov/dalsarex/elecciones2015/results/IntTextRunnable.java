/*
 * Sets the animator's label to the value captured at construction, formatted by its owner's
 * numberFormat.
 */
package gov.dalsarex.elecciones2015.results;

class IntTextRunnable implements Runnable {

    final PercentIntAnimator holder;
    final int value;

    IntTextRunnable(PercentIntAnimator animator, int value) {
        holder = animator;
        this.value = value;
    }

    @Override
    public void run() {
        holder.label.setText(holder.owner.numberFormat.format(value));
    }
}
