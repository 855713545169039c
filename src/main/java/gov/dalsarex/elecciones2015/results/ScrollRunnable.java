/*
 * Scrolls the FAQ fragment's ScrollView to an absolute vertical position with the horizontal
 * offset at 0; scrollDelayed posts it.
 */
package gov.dalsarex.elecciones2015.results;

class ScrollRunnable implements Runnable {
    final FaqFragment fragment;
    final int position;

    ScrollRunnable(FaqFragment fragment, int position)
    {
        this.fragment = fragment;
        this.position = position;
    }

    public void run()
    {
        fragment.scrollView.scrollTo(0, position);
    }
}
