/*
 * Toggles one question's answer inside an open FAQ group and keeps at most one answer open through
 * fragment.expandedQuestion and AppState.selectedQuestion. Opening an answer closes the previous
 * one in the same container and scrolls so the tapped question is at the top of the view. Closing
 * an answer does not scroll.
 */
package gov.dalsarex.elecciones2015.results;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.util.AppState;

class FaqQuestionClickListener implements View.OnClickListener {
    final FaqFragment fragment;
    final View itemLayout;
    final int questionPosition;
    final ViewGroup questionContainer;
    final View groupLayout;

    FaqQuestionClickListener(FaqFragment fragment, View itemLayout, int questionPosition, ViewGroup questionContainer, View groupLayout)
    {
        this.fragment = fragment;
        this.itemLayout = itemLayout;
        this.questionPosition = questionPosition;
        this.questionContainer = questionContainer;
        this.groupLayout = groupLayout;
    }

    public void onClick(View view)
    {
        // Height of an open answer above this one that collapses, subtracted from the scroll position
        int closedHeight = 0;
        AppState.selectedButton = (ImageButton)view;
        if (itemLayout.findViewById(R.id.layoutAnswer2).getVisibility() == View.GONE)
        {
            itemLayout.findViewById(R.id.layoutAnswer2).setVisibility(View.VISIBLE);
            ((ImageButton)itemLayout.findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.close_faq_2));
            // expandedQuestion is read as an index into this group's questionContainer.
            if (fragment.expandedQuestion != -1)
            {
                // A closing answer above this row moves later rows up by its height, which getTop
                // does not yet reflect.
                if (fragment.expandedQuestion < questionPosition )
                    closedHeight = questionContainer.getChildAt(fragment.expandedQuestion).findViewById(R.id.layoutAnswer2).getBottom() - questionContainer.getChildAt(fragment.expandedQuestion).findViewById(R.id.layoutAnswer2).getTop();
                questionContainer.getChildAt(fragment.expandedQuestion).findViewById(R.id.layoutAnswer2).setVisibility(View.GONE);
                ((ImageButton)questionContainer.getChildAt(fragment.expandedQuestion).findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
            }

            // The row's top is relative to its list, so the group's top and its header's bottom
            // are added: group top 400, header bottom 120, row top 300 and a closed answer of 150
            // above give 400 + 120 + 300 - 150 = 670.
            int groupOffset = groupLayout.getTop() + groupLayout.findViewById(R.id.layoutFaq1).getBottom();
            int itemTop = itemLayout.getTop();
            fragment.scrollDelayed(groupOffset, itemTop - closedHeight);
            fragment.expandedQuestion = questionPosition;
            AppState.selectedQuestion = questionPosition;
        } else
        {
            itemLayout.findViewById(R.id.layoutAnswer2).setVisibility(View.GONE);
            ((ImageButton)itemLayout.findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
            // Closing clears the open question in both places without scrolling.
            fragment.expandedQuestion = -1;
            AppState.selectedQuestion = -1;
        }
    }
}
