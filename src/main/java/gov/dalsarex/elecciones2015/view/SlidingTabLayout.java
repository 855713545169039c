/*
 * Keeps a horizontal strip of text tabs in step with a ViewPager. setViewPager rebuilds one tab
 * per adapter page. It wires each tap to setCurrentItem and each page change back to
 * TabStrip.select and a centring scroll, so taps and swipes end in the same state. TabStrip holds
 * the selected index and paints the underline itself in onDraw.
 */
package gov.dalsarex.elecciones2015.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip above a results pager: one tab per page title, a tap selects that page, and the
 * selected tab is underlined as the pager moves.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport lets the strip stretch to the scroll view's width, which the equal weights
        // of distributeEvenly need in order to share out space.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used, so at least one must be passed.
        tabStrip.paint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    /**
     * Read while setViewPager builds the tabs, so it must be set before that call to take effect.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 12 dp in pixels; at a density of 2 that is 24 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            if (distributeEvenly) {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                tabStrip.addView(tab);
            }
        }
        // setOnPageChangeListener replaces any listener set on the pager before.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabStrip.select(position);
                View tab = tabStrip.getChildAt(position);
                // Centres the tab: with a 100 px tab at left 300 in a 400 px view, the scroll goes
                // to 300 - 150 = 150, which shows the tab at 150 to 250.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        // Marks the pager's current page, since onPageSelected fires only on later changes.
        tabStrip.select(pager.getCurrentItem());
    }

    /**
     * Relabels the tabs with the given titles; a null title keeps the tab's text.
     */
    public void setTabTitles(CharSequence[] titles) {
        // Stops at the shorter of titles and tabs, so extra entries on either side are ignored.
        for (int i = 0; i < Math.min(titles.length, tabStrip.getChildCount()); i++) {
            if (titles[i] != null) {
                ((TextView) tabStrip.getChildAt(i)).setText(titles[i]);
            }
        }
    }

    static class TabStrip extends LinearLayout {
        final Paint paint = new Paint();
        int selected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this keeps the underline drawn.
            setWillNotDraw(false);
            paint.setColor(Color.WHITE);
        }

        void select(int position) {
            selected = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selected);
            if (tab != null) {
                // The underline is 3 dp thick along the bottom edge under the selected tab, so at
                // density 2 it is 6 px; when there is no child at selected, nothing is drawn.
                int thickness = (int) (3 * getResources().getDisplayMetrics().density);
                canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), paint);
            }
        }
    }
}
