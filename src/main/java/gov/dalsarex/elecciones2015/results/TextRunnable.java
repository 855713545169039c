/*
 * Unlike IntTextRunnable, reads holder.target when run, not when built, and formats it into the
 * label.
 */
package gov.dalsarex.elecciones2015.results;

class TextRunnable implements Runnable {

    final PercentIntAnimator holder;

    TextRunnable(PercentIntAnimator animator) {
        holder = animator;
    }

    @Override
    public void run() {
        holder.label.setText(holder.owner.numberFormat.format(holder.target));
    }
}
