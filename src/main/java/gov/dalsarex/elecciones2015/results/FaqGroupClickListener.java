/*
 * Handles a tap on a FAQ group's button and keeps at most one group open. A group with a non-empty
 * answer toggles its answer text, and a group with an empty answer toggles its question list.
 * Opening either kind first closes the group in fragment.expandedGroup: it sends a tracker event,
 * hides that group's answer or list, and restores its open icon, collapsing its questions through
 * resetGroupViews on most paths. Every change is mirrored into AppState.selectedGroup, and the tap
 * ends by scrolling the tapped group to the top of the ScrollView.
 */
package gov.dalsarex.elecciones2015.results;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.util.AppState;

class FaqGroupClickListener implements View.OnClickListener {
    final FaqFragment fragment;
    /**
     * Index of the tapped group; it also equals the row's index in groupContainer because rows are
     * added in data order.
     */
    final int groupPosition;
    final View groupLayout;
    final ViewGroup groupContainer;

    FaqGroupClickListener(FaqFragment fragment, int groupPosition, View groupLayout, ViewGroup groupContainer)
    {
        this.fragment = fragment;
        this.groupPosition = groupPosition;
        this.groupLayout = groupLayout;
        this.groupContainer = groupContainer;
    }

    public void onClick(View view)
    {
        Log.v("", "clickedPositionLev1 " + groupPosition);
        AppState.selectedButton = (ImageButton)view;
        // Height of a group above this one that collapses, subtracted from the scroll position
        int closedHeight = 0;
        // The answer text decides the path: non-empty toggles the answer view, empty toggles the
        // question list.
        if (!fragment.faqData.getRegion(groupPosition).getAnswer().equals(""))
        {
            Log.v("", "Answer has content");
            // A hidden answer means this tap opens the group.
            if (groupLayout.findViewById(R.id.textViewAnswer).getVisibility() == View.GONE)
            {
                if (fragment.expandedGroup != -1)
                {
                    // The previously open group is a list group, so its list is hidden rather than
                    // an answer.
                    if (fragment.faqData.getRegion(fragment.expandedGroup).getAnswer().equals(""))
                    {
                        // The event label carries the index of the group being closed, not the
                        // tapped one.
                        MainActivity.sendTrackerEvent("FAQ", "SHOW_GROUP", Integer.toString(fragment.expandedGroup), fragment.session, fragment.tracker);
                        // A closing group above this one shrinks the layout by its list height.
                        if (fragment.expandedGroup < groupPosition)
                            closedHeight = ((ViewGroup)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.linearLayoutFAQItems)).getChildAt(fragment.faqData.getRegion(fragment.expandedGroup).getCandidates().size() - 1).getBottom();
                        groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.linearLayoutFAQItems).setVisibility(View.GONE);
                        // Collapsing the closed group's questions also returns expandedQuestion to
                        // -1, so a question index from that list is not applied to the new group.
                        fragment.resetGroupViews((ViewGroup)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.linearLayoutFAQItems), fragment.expandedGroup);

                        ((ImageButton)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
                        fragment.expandedGroup = -1;
                        AppState.selectedGroup = fragment.expandedGroup;
                    } else
                    {
                        // An open answer group above the tapped one leaves closedHeight at 0; only
                        // a closing list is subtracted from the scroll.
                        MainActivity.sendTrackerEvent("FAQ", "SHOW_QUESTION", Integer.toString(fragment.expandedGroup), fragment.session, fragment.tracker);
                        groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.textViewAnswer).setVisibility(View.GONE);
                        ((ImageButton)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
                        fragment.expandedGroup = -1;
                        AppState.selectedGroup = fragment.expandedGroup;
                    }
                }
                groupLayout.findViewById(R.id.textViewAnswer).setVisibility(View.VISIBLE);
                ((ImageButton)groupLayout.findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.close_faq_1));
                // The tapped group becomes the open one in both the fragment and AppState.
                fragment.expandedGroup = groupPosition;
                AppState.selectedGroup = groupPosition;
            } else
            {
                // Closing an answer group indexes by expandedGroup; that equals groupPosition here
                // because an answer is shown only while its group is the open one.
                groupLayout.findViewById(R.id.textViewAnswer).setVisibility(View.GONE);
                ((ImageButton)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
                fragment.resetGroupViews((ViewGroup)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.linearLayoutFAQItems), fragment.expandedGroup);
                fragment.expandedGroup = -1;
                AppState.selectedGroup = fragment.expandedGroup;
            }
        } else
        {
            // For a list group, the visibility of its own list tells whether this tap opens or
            // closes it.
            if (groupContainer.getChildAt(groupPosition).findViewById(R.id.linearLayoutFAQItems).getVisibility() == View.GONE)
            {
                // The list is shown before the old group is closed; the old group cannot be this
                // one, because this group's list was hidden.
                groupContainer.getChildAt(groupPosition).findViewById(R.id.linearLayoutFAQItems).setVisibility(View.VISIBLE);
                ((ImageButton)groupContainer.getChildAt(groupPosition).findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.close_faq_1));
                if (fragment.expandedGroup != -1)
                {
                    if (fragment.faqData.getRegion(fragment.expandedGroup).getAnswer().equals(""))
                    {
                        MainActivity.sendTrackerEvent("FAQ", "SHOW_GROUP", Integer.toString(fragment.expandedGroup), fragment.session, fragment.tracker);
                        if (fragment.expandedGroup < groupPosition)
                            closedHeight = ((ViewGroup)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.linearLayoutFAQItems)).getChildAt(fragment.faqData.getRegion(fragment.expandedGroup).getCandidates().size() - 1).getBottom();
                        groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.linearLayoutFAQItems).setVisibility(View.GONE);
                        fragment.resetGroupViews((ViewGroup)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.linearLayoutFAQItems), fragment.expandedGroup);

                        ((ImageButton)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
                        fragment.expandedGroup = -1;
                        AppState.selectedGroup = fragment.expandedGroup;
                    } else
                    {
                        MainActivity.sendTrackerEvent("FAQ", "SHOW_QUESTION", Integer.toString(fragment.expandedGroup), fragment.session, fragment.tracker);
                        groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.textViewAnswer).setVisibility(View.GONE);
                        fragment.resetGroupViews((ViewGroup)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.linearLayoutFAQItems), fragment.expandedGroup);
                        ((ImageButton)groupContainer.getChildAt(fragment.expandedGroup).findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
                        fragment.expandedGroup = -1;
                        AppState.selectedGroup = fragment.expandedGroup;
                    }
                }
                // Set after the old group is closed, since that step writes -1.
                fragment.expandedGroup = groupPosition;
                AppState.selectedGroup = groupPosition;
            } else
            {
                // Closing the tapped list also collapses its questions and leaves no group open.
                groupContainer.getChildAt(groupPosition).findViewById(R.id.linearLayoutFAQItems).setVisibility(View.GONE);
                fragment.resetGroupViews((ViewGroup)groupContainer.getChildAt(groupPosition).findViewById(R.id.linearLayoutFAQItems), groupPosition);
                ((ImageButton)groupContainer.getChildAt(groupPosition).findViewById(R.id.imageButtonMore)).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.open_faq_1));
                fragment.expandedGroup = -1;
                AppState.selectedGroup = fragment.expandedGroup;
            }

        }

        // getTop still reports the layout from before these visibility changes, so a list that
        // closed above is subtracted by hand: a tapped group at top 1200 below a closed list whose
        // last row ends at 540 scrolls to 660; otherwise closedHeight is 0.
        fragment.scrollDelayed(groupContainer.getChildAt(groupPosition).getTop()-closedHeight, 0);
    }
}
