/*
 * Pager adapter that creates one ResultsDetailFragment3 per position from a shared summary, result
 * data and live flag. It records each fragment it hands out in a SparseArray keyed by position.
 * destroyItem removes the entry before calling the base class, so lookups reach only pages the
 * pager still holds.
 */
package gov.dalsarex.elecciones2015.adapter2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.results.ResultsDetailFragment3;
import gov.dalsarex.elecciones2015.results.ResultsFragment2;

public class ResultsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by position with no bounds check, so it needs at least count entries.
     */
    CharSequence titles[];

    int count;

    Context context;

    ElectionSummary info;

    ResultsFragment2 source;

    ResultData data;

    boolean showLive;

    SparseArray fragments = new SparseArray();

    public ResultsPagerAdapter(FragmentManager fm, CharSequence titles[], int count, Context context, ElectionSummary info, ResultsFragment2 source,
                               ResultData data, boolean showLive) {
        super(fm);
        this.titles = titles;
        this.count = count;
        this.context = context;
        this.info = info;
        this.source = source;
        this.data = data;
        this.showLive = showLive;
    }

    /**
     * Gives null when the page at that index is not alive, so callers must check before using it.
     */
    public Fragment getFragment(int index) {
        return (Fragment) fragments.get(index);
    }

    public SparseArray getFragments() {
        return fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Log.v("", "ViewPagerAdapter getItem");
        // The type index comes from ResultsFragment2.indexOfType(position), and isSingleTypeView
        // is read once, when the page is built.
        Fragment fragment = ResultsDetailFragment3.newInstance(ResultsFragment2.indexOfType(position), info, source.isSingleTypeView(), context, source, titles[position].toString(), data, position, showLive);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
