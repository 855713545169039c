package gov.dalsarex.elecciones2015.view;

/**
 * Called when the user pulls a CustomSwipeRefreshLayout down to refresh.
 */
public interface SwipeListener {
    /**
     * Called on every pull; the layout stays refreshing until its stop() is called.
     */
    void onSwipe();
}
