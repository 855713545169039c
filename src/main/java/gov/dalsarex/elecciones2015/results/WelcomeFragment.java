/*
 * Shows the welcome layout. onCreateView creates an empty FrameLayout and, on a fresh creation
 * only, setupLayout inflates welcome_fragment into it and adjusts the shared toolbar. With a saved
 * state the root is returned empty.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.R;

public class WelcomeFragment extends Fragment {

    Context context;
    Activity activity;

    public void setupLayout(LayoutInflater inflater, ViewGroup container) {

        // Clears earlier content without requesting a layout pass, so repeated calls do not stack
        // copies of the layout.
        container.removeAllViewsInLayout();

        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.welcome_fragment, container);
        context = getActivity();
        activity = getActivity();

        // SETUP TOOLBAR
        try {
            // Toolbar tweaks are best effort: any exception, such as a missing toolbar or subtitle
            // view, is printed and ignored.
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            TextView subtitle = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
            subtitle.setText("");

            // Only ImageButton children of the toolbar are centred vertically; other children keep
            // their gravity.
            for (int i=0; i < toolbar.getChildCount(); i++){
                // Seleccionamos solo los ImageButton
                if (toolbar.getChildAt(i) instanceof ImageButton ){
                    ((Toolbar.LayoutParams)toolbar.getChildAt(i).getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                }
            }

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout root = new FrameLayout(getActivity());

        if (savedInstanceState == null) {
            // inflate is given this root as parent, so the welcome layout is attached to the
            // FrameLayout returned below.
            setupLayout(inflater, root);
        }
        return root;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


}
