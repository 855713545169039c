/*
 * Builds a two-level FAQ screen inside a ScrollView from data returned by FaqLoader. Each
 * top-level group shows either its own answer text or, when that answer is empty, a list of
 * questions whose answers start hidden. FaqGroupClickListener and FaqQuestionClickListener,
 * attached to the buttons, toggle views, update expandedGroup and expandedQuestion here and mirror
 * them in static AppState fields, then call scrollDelayed. Because onCreateView reads AppState
 * while building rows, a rebuilt view reopens the last group and question. The toolbar title and
 * the optional tracker are also set up here.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.loader.FaqLoader;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.model.ResultList;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

public class FaqFragment extends Fragment{

    Context context;
    Activity activity;
    TextView titleView;
    ResultData session;
    com.google.android.gms.b.i tracker;
    ResultList faqData;
    ScrollView scrollView;
    /**
     * Index of the open group, or -1 when none; the listeners keep it equal to
     * AppState.selectedGroup.
     */
    int expandedGroup = -1;
    /**
     * Index of the open question within the open group's list, or -1; resetGroupViews sets it back
     * to -1 whenever a group closes.
     */
    int expandedQuestion = -1;
    private FaqLoader faqLoader = new FaqLoader(activity);

    /**
     * Posts the scroll to a Handler on the calling thread instead of scrolling at once, so it runs
     * after the current click handling finishes; the target y is the sum of both offsets, e.g. 400
     * and 250 give 650.
     */
    void scrollDelayed(final int groupPosTop, final int answerPosTop) {

        Handler myHandler = new Handler();
        myHandler.post(new ScrollRunnable(this, groupPosTop + answerPosTop));
    }

    /**
     * Collapses every question in one group: level1View must be that group's question container,
     * holding one child per entry of getCandidates(), and each child gets the closed icon and a
     * hidden answer.
     */
    public void resetGroupViews(View level1View, int groupPos){
        for(int l2 = 0; l2 < faqData.getRegion(groupPos).getCandidates().size(); l2++) {
            View level2View = ((ViewGroup) level1View).getChildAt(l2);
            ((ImageButton)level2View.findViewById(R.id.imageButtonMore)).setImageDrawable(activity.getResources().getDrawable(R.drawable.open_faq_1));
            ((ViewGroup) level1View).getChildAt(l2).findViewById(R.id.layoutAnswer2).setVisibility(View.GONE);
            // The open question is cleared here and in AppState, so the next group opened does not
            // start from the old question index.
            expandedQuestion = -1;
            AppState.selectedQuestion = expandedQuestion;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.faqs_fragment, container, false);

        // The whole screen is built only on a fresh creation; with a saved state the inflated
        // layout is returned without rows, title or tracker setup.
        if (savedInstanceState == null) {
            scrollView = (ScrollView) view.findViewById(R.id.scrollViewFAQ);
            context = getActivity();
            activity = getActivity();
            ((AppCompatActivity)activity).getSupportActionBar().setTitle(context.getResources().getString(R.string.app_header_title_FAQ));

            // SETUP TOOLBAR
            try {
                // Toolbar setup is best effort: any exception is printed and building continues,
                // which can leave titleView null.
                Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    // Seleccionamos solo los ImageButton
                    if (toolbar.getChildAt(i) instanceof ImageButton) {
                        ((Toolbar.LayoutParams) toolbar.getChildAt(i).getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                    }
                }
                titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
                TextView subTitleView = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
                subTitleView.setVisibility(View.GONE);
                titleView.setText(R.string.app_header_title_FAQ);
                titleView.setTypeface(AppUtils.loadRegularFont(context));
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tracker
            session = (new FileConfigLoader(context)).loadConfig();
            try {

                // Tracking happens only when the analytics flag is 1; otherwise tracker stays null.
                if (session.getAnalyticsFlag() == 1) {
                    EleccionesApplication app = (EleccionesApplication) activity.getApplication();
                    tracker = app.getTracker(
                            TrackerId.APP_TRACKER ,session.getAnalyticsKey());
                    tracker.a("FAQ_VIEW");

                    tracker.a(new com.google.android.gms.b.g().a());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Typeface boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
            Typeface regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Regular.ttf");

            // Get Faq Data
            faqLoader = new FaqLoader(activity);
            faqData = faqLoader.loadFaqs();


            // Group rows are added here in data order, so a child's index in this container equals
            // its group index, which the listeners use with getChildAt(expandedGroup).
            final ViewGroup level1Container = (ViewGroup) view.findViewById(R.id.linearLayoutFAQItems);

            for (int l1 = 0 ; l1 < faqData.getRegions().size(); l1++) {

                //First row elements, question and button to open next levels
                final View level1Layout = inflater.inflate(R.layout.faqs_level1_item, container, false);

                // Each group row has its own question container, found with the same id as the
                // outer container but searched inside the new row.
                final ViewGroup level2Container = (ViewGroup) level1Layout.findViewById(R.id.linearLayoutFAQItems);

                // Set level1 object data
                ((TextView)level1Layout.findViewById(R.id.textViewDescription)).setText(faqData.getRegion(l1).getQuestion());
                ((TextView)level1Layout.findViewById(R.id.textViewDescription)).setTypeface(boldFont);
                ((TextView)level1Layout.findViewById(R.id.textViewId)).setText(faqData.getRegion(l1).getName()+"/");
                ((TextView)level1Layout.findViewById(R.id.textViewId)).setTypeface(boldFont);
                // An empty answer marks a group that opens a question list instead of an answer
                // text; only a non-empty answer is copied into the view.
                if (!faqData.getRegion(l1).getAnswer().equals("")) {
                    ((TextView) level1Layout.findViewById(R.id.textViewAnswer)).setText(faqData.getRegion(l1).getAnswer());
                }
                ((TextView)level1Layout.findViewById(R.id.textViewAnswer)).setTypeface(regularFont);
                level1Layout.findViewById(R.id.textViewAnswer).setVisibility(View.GONE);

                ((ImageButton)level1Layout.findViewById(R.id.imageButtonMore)).setOnClickListener(new FaqGroupClickListener(this, l1, level1Layout, level1Container));

                // AppState keeps the selection in static fields, so this restores the open group
                // when the view is rebuilt: its button shows the close icon and, for an answer
                // group, its answer is visible.
                if(AppState.selectedGroup == l1){
                    expandedGroup = AppState.selectedGroup;
                    ((ImageButton)level1Layout.findViewById(R.id.imageButtonMore)).setImageDrawable(activity.getResources().getDrawable(R.drawable.close_faq_1));
                    if (!faqData.getRegion(l1).getAnswer().equals("")) {
                        level1Layout.findViewById(R.id.textViewAnswer).setVisibility(View.VISIBLE);
                    }
                }else{
                    ((ImageButton)level1Layout.findViewById(R.id.imageButtonMore)).setImageDrawable(activity.getResources().getDrawable(R.drawable.open_faq_1));
                    if (!faqData.getRegion(l1).getAnswer().equals("")) {
                        level1Layout.findViewById(R.id.textViewAnswer).setVisibility(View.GONE);
                    }
                }

                // Question rows are appended in order, so their index in level2Container matches
                // l2 and the index kept in expandedQuestion.
                for(int l2  = 0; l2 < faqData.getRegion(l1).getCandidates().size(); l2++) {

                    View level2ItemLayout = inflater.inflate(R.layout.faqs_level2_item, container, false);

                    ((TextView)level2ItemLayout.findViewById(R.id.textViewDescription)).setText(faqData.getRegion(l1).getCandidate(l2).getQuestion());
                    ((TextView)level2ItemLayout.findViewById(R.id.textViewDescription)).setTypeface(regularFont);
                    ((TextView)level2ItemLayout.findViewById(R.id.textViewId)).setText(faqData.getRegion(l1).getCandidate(l2).getName());
                    ((TextView)level2ItemLayout.findViewById(R.id.textViewId)).setTypeface(regularFont);
                    ((TextView)level2ItemLayout.findViewById(R.id.textViewAnswer)).setText(faqData.getRegion(l1).getCandidate(l2).getAnswer());
                    ((TextView)level2ItemLayout.findViewById(R.id.textViewAnswer)).setTypeface(regularFont);
                    level2ItemLayout.findViewById(R.id.layoutAnswer2).setVisibility(View.GONE);

                    ImageButton imageButtonMore2 = (ImageButton)level2ItemLayout.findViewById(R.id.imageButtonMore);
                    // The stored question index is compared with l2 in every group, and a match
                    // opens that row's answer and records it as expanded.
                    if(AppState.selectedQuestion == l2){
                        expandedQuestion = l2;
                        level2ItemLayout.findViewById(R.id.layoutAnswer2).setVisibility(View.VISIBLE);
                        imageButtonMore2.setImageDrawable(activity.getResources().getDrawable(R.drawable.close_faq_2));
                    }

                    // The listener gets this row, its container and the group row, which it needs
                    // to close a sibling answer and to compute the scroll offset.
                    imageButtonMore2.setOnClickListener(new FaqQuestionClickListener(this, level2ItemLayout, l2, level2Container, level1Layout));

                    level2Container.addView(level2ItemLayout);
                }

                // Only the restored group shows its question list; every other group starts
                // collapsed.
                if(AppState.selectedGroup == l1) {
                    level2Container.setVisibility(View.VISIBLE);
                }else{
                    level2Container.setVisibility(View.GONE);
                }

                level1Container.addView(level1Layout);
            }


            // SHOW TOOLBAR TEXT FROM THE SPANISH TRANSLATIONS
            try {
                // Replaces the title set earlier with the Spanish entry from
                // AppState.translations; if titleView stayed null or the lookup throws, the
                // exception is printed and the earlier title stays.
                titleView.setText(AppState.translations.translate("es", "app_header_title_FAQ"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }


    /**
     * Only forwards to the superclass; visibility changes trigger no extra work here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
