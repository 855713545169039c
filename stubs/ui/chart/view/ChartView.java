// Stand-in for the zoomable chart container that no registry serves: a plain FrameLayout.
package ui.chart.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ChartView extends FrameLayout {

    public ChartView(Context context) {
        super(context);
    }
}
