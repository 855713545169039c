package gov.dalsarex.elecciones2015.results;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.util.AppState;

/**
 * Toggles one question inside a group, closing any question already open in the same container.
 */
class FaqQuestionClickListener implements View.OnClickListener {
    final FaqFragment fragment;
    final View itemLayout;
    final int questionPosition;
    final ViewGroup questionContainer;
    final View groupLayout;

    FaqQuestionClickListener(FaqFragment faqfragment, View view, int i, ViewGroup viewgroup, View view1)
    {
        this.fragment=faqfragment;
        itemLayout = view;
        questionPosition = i;
        questionContainer = viewgroup;
        groupLayout = view1;
    }

    public void onClick(View view)
    {
        // Height of an open answer above this one that collapses, subtracted from the scroll position
        int i = 0;
        AppState.selectedButton = (ImageButton)view;
        if (((LinearLayout)itemLayout.findViewById(R.id.layoutAnswer2)).getVisibility() == 8)
        {
            ((LinearLayout)itemLayout.findViewById(R.id.layoutAnswer2)).setVisibility(0);
            ((ImageButton)itemLayout.findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.close_faq_2));
            // expandedQuestion is assumed to index this container, since resetGroupViews clears it
            // when a group closes.
            if (fragment.expandedQuestion != -1)
            {
                // Only an answer above this question moves it up when closed. Example: an answer
                // with top 40 and bottom 160 gives a 120 px shift.
                if (fragment.expandedQuestion < questionPosition )
                    i = ((LinearLayout)questionContainer.getChildAt(fragment.expandedQuestion).findViewById(R.id.layoutAnswer2)).getBottom() - ((LinearLayout)questionContainer.getChildAt(fragment.expandedQuestion).findViewById(R.id.layoutAnswer2)).getTop();
                ((LinearLayout)questionContainer.getChildAt(fragment.expandedQuestion).findViewById(R.id.layoutAnswer2)).setVisibility(8);
                ((ImageButton)questionContainer.getChildAt(fragment.expandedQuestion).findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
            }

            // The target is the group's top, plus the bottom of its header, plus this item's top
            // inside the list.
            int j = groupLayout.getTop() + groupLayout.findViewById(R.id.layoutFaq1).getBottom();
            int k = itemLayout.getTop();
            fragment.scrollDelayed(j, k - i);
            fragment.expandedQuestion = questionPosition;
            AppState.selectedQuestion = questionPosition;
        } else
        {
            ((LinearLayout)itemLayout.findViewById(R.id.layoutAnswer2)).setVisibility(8);
            ((ImageButton)itemLayout.findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
            fragment.expandedQuestion = -1;
            AppState.selectedQuestion = -1;
        }
    }
}
