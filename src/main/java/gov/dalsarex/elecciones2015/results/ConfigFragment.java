/*
 * Builds the settings screen each time onCreateView receives no saved state. It clears the frame,
 * inflates the layout, restyles the toolbar, reads the autoupdate preference and loads the config
 * to fill the version dialog and decide on analytics. It then shows the app version name and
 * attaches listeners that each receive this fragment. Translated labels are applied last so they
 * override the resource texts. Most steps sit in try/catch blocks that print the error and let
 * setup continue.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.EleccionesApplication;
import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.TrackerId;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.model.ResultData;
import gov.dalsarex.elecciones2015.thread.AlarmManagerBroadcastReceiver;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

public class ConfigFragment extends Fragment {

    Context context;
    Activity activity;
    ResultData versionInfo;
    int count=0;
    /**
     * Static, so the value is shared by all instances and survives the fragment being recreated.
     */
    public static long lastTime = 0;
    SharedPreferences prefs;
    TextView versionLabel;
    TextView autoUpdateLabel;
    TextView versionNumberLabel;
    TextView toolbarTitle;
    Button legalButton;
    SwitchCompat autoUpdateSwitch;
    AlarmManagerBroadcastReceiver alarmReceiver;
    boolean autoUpdate;
    AlertDialog versionDialog;
    LinearLayout versionLayout;
    /**
     * Assigned only when the analytics step succeeds; otherwise it stays null.
     */
    com.google.android.gms.b.i tracker;


    /**
     * Needs the fragment attached to an AppCompatActivity with a support action bar. The cast and
     * title call just below sit outside any try, so a missing action bar throws out of setup.
     */
    public void setupViews(LayoutInflater inflater, ViewGroup viewGroup){

        //Remove previous views.
        viewGroup.removeAllViewsInLayout();

        // Inflating with a root attaches the layout and returns that root, so myView is the frame
        // itself and the lookups below search it.
        View myView=inflater.inflate(R.layout.config_fragment, viewGroup);
        versionLayout = (LinearLayout) myView.findViewById(R.id.layoutVersion);

        context=getActivity();
        activity=getActivity();

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(context.getResources().getString(R.string.app_header_title_config));


        // Any failure here, such as a missing toolbar or subtitle view, is printed and the rest of
        // setup still runs.
        try {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) toolbar.getChildAt(i).getLayoutParams();
                    // Vertically centers each ImageButton child of the toolbar.
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                }
            }
            toolbarTitle=(TextView) toolbar.findViewById(R.id.toolbar_title);
            TextView subtitle=(TextView) toolbar.findViewById(R.id.toolbar_subtitle);
            subtitle.setVisibility(View.GONE);
            // Later replaced by the translated title at the end of setup if translation succeeds.
            toolbarTitle.setText(R.string.app_header_title_config);
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            toolbarTitle.setTypeface(AppUtils.loadRegularFont(context));

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        prefs = context.getSharedPreferences("ELECCIONESAR_PREFS",Context.MODE_PRIVATE);
        alarmReceiver = new AlarmManagerBroadcastReceiver(context);

        // False when the preference has never been saved, so auto-update starts off.
        autoUpdate=prefs.getBoolean("autoupdate", false);

        FileConfigLoader config=new FileConfigLoader(context);
        // May be null. The dialog text below checks for that. The analytics step calls
        // getAnalyticsFlag inside a try, so a null config only skips analytics.
        versionInfo=config.loadConfig();


        versionLabel=(TextView)myView.findViewById(R.id.textVersion);
        autoUpdateLabel=(TextView)myView.findViewById(R.id.textAutoUpdate);
        versionNumberLabel=(TextView)myView.findViewById(R.id.textVersionNumber);

        versionLabel.setTypeface(AppUtils.loadLightFont(context));
        autoUpdateLabel.setTypeface(AppUtils.loadLightFont(context));
        versionNumberLabel.setTypeface(AppUtils.loadRegularFont(context));

        // Inflated without a parent, so the dialog layout is not attached to this screen. The
        // dialog is created here but is not shown by this code.
        LinearLayout dialogLayout = (LinearLayout) View.inflate(activity, R.layout.version_dialog, null);
        TextView feedbackTextView = (TextView) dialogLayout.findViewById(R.id.textViewMessage);
        feedbackTextView.setGravity(Gravity.CENTER);
        feedbackTextView.setTypeface(AppUtils.loadLightFont(context));



        // The dialog fields show the config, general data and results data versions.
        if (versionInfo != null) {
            feedbackTextView.setText("Version config: "+versionInfo.getVersion()+
                    "\r\nVersi\u00f3n generales: "+versionInfo.getGeneralDataVersion()
                    +"\r\nVersi\u00f3n resultados: "+versionInfo.getResultsDataVersion());
        }

        Button button = (Button) dialogLayout.findViewById(R.id.buttonDialog);

        AlertDialog.Builder versionBuilder = new AlertDialog.Builder(context);
        versionBuilder.setView(dialogLayout);
        versionDialog = versionBuilder.create();
        button.setOnClickListener(new CancelClickListener(this));


        versionLabel.setOnClickListener(new TapCounterListener(this));

        try {
            // Analytics are sent only when the analytics flag is 1; any failure is logged and does
            // not stop setup.
            if (versionInfo.getAnalyticsFlag() == 1) {
                tracker=((EleccionesApplication) getActivity().getApplication()).getTracker(TrackerId.APP_TRACKER, versionInfo.getAnalyticsKey());
                tracker.a("CONFIG_VIEW");
                tracker.a(new com.google.android.gms.b.g().a());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try {
            // Reads the installed package's versionName. If the name is not found, the label keeps
            // its layout text.
            String versionName=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionNumberLabel.setText(versionName+" ");
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        legalButton=(Button)myView.findViewById(R.id.buttonLegal);
        legalButton.setTypeface(AppUtils.loadRegularFont(context));
        legalButton.setOnClickListener(new LegalAdviseClickListener(this));

        autoUpdateSwitch = (SwitchCompat) myView.findViewById(R.id.toggleAutoUpdate);
        autoUpdateSwitch.setThumbResource(R.drawable.switch_compat_custom);
        autoUpdateSwitch.setTrackResource(R.drawable.switch_compat_custom_track);

        Log.v("", "Autoupdate is:" + autoUpdate);
        // The checked state is set before the listeners are attached at the lines below, so
        // restoring the saved value does not trigger them.
        if(autoUpdate){
            autoUpdateSwitch.setChecked(true);
        } else{
            autoUpdateSwitch.setChecked(false);
        }
        autoUpdateSwitch.setOnCheckedChangeListener(new AutoUpdateCheckListener(this));

        autoUpdateSwitch.setOnClickListener(new AutoUpdateClickListener(this));

        try {
            // A failure partway through, for example if the translations are not loaded, leaves
            // the remaining labels with their earlier texts.
            autoUpdateLabel.setText(AppState.translations.translate("es", "config_actualizaciones"));
            versionLabel.setText(AppState.translations.translate("es", "config_version"));
            legalButton.setText(AppState.translations.translate("es", "config_legal_button"));
            toolbarTitle.setText(AppState.translations.translate("es", "app_header_title_config"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // A new frame is made on every call, but views are built only when there is no saved
        // state, so a restored fragment returns an empty frame.
        FrameLayout frame=new FrameLayout(this.getActivity());
        if (bundle == null) {
            setupViews(inflater, frame);
        }
        return frame;
            }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only forwards to the superclass.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
