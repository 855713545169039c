/*
 * Supplies one ImageSlideFragment per help screen, built from the matching
 * HelpFragment.helpScreens entry, and records each slide so HelpFragment.recycleFragments can free
 * it.
 */
package gov.dalsarex.elecciones2015.results;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.model.PartyGroup;
import gov.dalsarex.elecciones2015.util.AppState;

class HelpPagerAdapter
        extends FragmentStatePagerAdapter
{
    /**
     * Position to slide; put replaces any earlier slide stored at the same position.
     */
    SparseArray fragments = new SparseArray();
    final HelpFragment helpFragment;

    public HelpPagerAdapter(HelpFragment helpFragment, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.helpFragment = helpFragment;
    }

    public SparseArray getFragments()
    {
        return this.fragments;
    }

    public int getCount()
    {
        return AppState.screens.length;
    }

    /**
     * Sends a HELP/PAGE tracker event each time a slide is created, with a tracker that may be
     * null. helpScreens must hold an entry at position.
     */
    public Fragment getItem(int position)
    {
        MainActivity.sendTrackerEvent("HELP", "PAGE", "", this.helpFragment.session, this.helpFragment.tracker);

        ImageSlideFragment slide = ImageSlideFragment.newInstance(position, (PartyGroup)this.helpFragment.helpScreens.getItems().get(position));
        this.fragments.put(position, slide);
        return slide;
    }
}
