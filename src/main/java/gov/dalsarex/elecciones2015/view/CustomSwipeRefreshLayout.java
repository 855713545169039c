/*
 * Wraps SwipeRefreshLayout with setters the app calls. The SwipeListener overload adapts the app's
 * listener to the support OnRefreshListener, and setSwipeEnabled turns pull gestures on or off
 * through setEnabled. init and stop both clear the refreshing spinner through
 * setRefreshing(false). The refresh mode, enabled flag and timeout setters only store their values
 * in fields.
 */
package gov.dalsarex.elecciones2015.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Pull-to-refresh container of the noviembre page. A pull calls the SwipeListener; stop() ends
 * the refreshing state once the new data is shown.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    int refreshMode;
    boolean refreshEnabled = true;
    int returnToOriginalTimeout;
    int refreshCompleteTimeout;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final SwipeListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                listener.onSwipe();
            }
        });
    }

    public void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        // A disabled SwipeRefreshLayout does not react to pulls, so no refresh is started while
        // swipe is off.
        setEnabled(enabled);
    }

    public void setmReturnToOriginalTimeout(int returnToOriginalTimeout) {
        this.returnToOriginalTimeout = returnToOriginalTimeout;
    }

    public void setmRefreshCompleteTimeout(int refreshCompleteTimeout) {
        this.refreshCompleteTimeout = refreshCompleteTimeout;
    }

    public void init() {
        setRefreshing(false);
    }

    /**
     * Takes colours already resolved; the inherited method takes colour resource ids, so the
     * colours go straight to the progress bar.
     */
    @Override
    public void setColorScheme(int color1, int color2, int color3, int color4) {
        // Reaches the support class's private mProgressBar field and calls its four-colour
        // setColorScheme by reflection, so this depends on those private names; when they are not
        // found, the exception is printed and the colours stay as they were.
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mProgressBar");
            field.setAccessible(true);
            Object progressBar = field.get(this);
            Method method = progressBar.getClass().getDeclaredMethod("setColorScheme", int.class, int.class, int.class, int.class);
            method.setAccessible(true);
            method.invoke(progressBar, color1, color2, color3, color4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        setRefreshing(false);
    }
}
