/*
 * Drawer toggle for the main activity that reacts to the side menu settling open or closed and to
 * its sliding. On close it sends a tracker event and resizes the side menu to a share of the
 * display width picked by orientation and screen size. On open it hides the keyboard and rebuilds
 * the three drawer lists when the stored generalVersion is newer than the one last applied. It
 * also shows or hides menu rows from a reloaded config when configVersion is newer. While sliding
 * it shifts the main content sideways by the drawer's visible width.
 */
package gov.dalsarex.elecciones2015.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.loader.FileConfigLoader;
import gov.dalsarex.elecciones2015.data.AmbitLoader;
import gov.dalsarex.elecciones2015.data.DefaultAmbitLoader;
import gov.dalsarex.elecciones2015.data.ResultLoader;
import gov.dalsarex.elecciones2015.entity.ElectionSummary;
import gov.dalsarex.elecciones2015.model.StatusInfo;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity whose fields it reads and writes; the three list listeners it creates reach
 * the activity through this toggle.
 */
class MenuDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity mainActivity;

    MenuDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout,
            Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes,
                closeDrawerContentDescRes);
        this.mainActivity = mainActivity;
    }

    /** Called when a drawer has settled in a completely closed state. */
    public void onDrawerClosed(View view2) {
        super.onDrawerClosed(view2);
        AppState.drawerOpen = false;
        MainActivity.sendTrackerEvent("MENU", "CLOSE", "", mainActivity.resultData, mainActivity.tracker);

        // Fix drawer sizing
        int displayWidth = 0;
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        // Display.getSize exists from API 13 (HONEYCOMB_MR2), and older devices fall back to
        // getWidth; both give the width in pixels for the current orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
        }
        else {
            displayWidth = display.getWidth(); // deprecated
        }

        // Portrait keeps 0.8 for all screen sizes. Landscape uses 0.3 on large and extra-large
        // screens and 0.5 otherwise. Any other orientation value gives 0, a zero-width menu.
        double factor = 0.8d;
        if (mainActivity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            // PORTRAIT: every screen size keeps the default factor
            if ((mainActivity.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // LARGE
            }
            else if ((mainActivity.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // X LARGE
            }
        }
        else if (mainActivity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            // LANDSCAPE
            if ((mainActivity.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // LARGE
                factor = 0.3d;
            }
            else if ((mainActivity.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // X LARGE
                factor = 0.3d;
            }
            else {
                factor = 0.5d;
            }
        }
        else {
            factor = 0.0d;
        }

        // The cast truncates toward zero: a 1080 px portrait display gives 864, and a 1920 px
        // landscape large screen gives 576.
        int width = (int)(displayWidth * factor);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)
                mainActivity.sideMenu.getLayoutParams();
        params.width = width;
        mainActivity.sideMenu.setLayoutParams(params);

        // When menuOpened was set, the drawer is opened again right after closing, now at the
        // width just applied, and the flag is cleared so this happens once.
        if (mainActivity.menuOpened) {
            mainActivity.drawerLayout.openDrawer(Gravity.LEFT);
            mainActivity.menuOpened = false;
        }
    }

    /** Called when a drawer has settled in a completely open state. */
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Set before the version checks below, so it is already true while the lists and config
        // are reloaded.
        AppState.drawerOpen = true;
        MainActivity.sendTrackerEvent("MENU", "OPEN", "", mainActivity.resultData, mainActivity.tracker);

        // Check if no view has focus:
        final View viewAux = mainActivity.activity.getCurrentFocus();
        if (viewAux != null) {
            // Hide the keyboard
            InputMethodManager inputManager = (InputMethodManager) mainActivity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(viewAux.getWindowToken(), 0);
        }

        // generalVersion defaults to 1 when the preference is missing. Worked example:
        // savedVersion 1 and a stored 3 rebuild the lists and then set savedVersion to 3, so the
        // next open skips this block until the stored value rises again.
        int recentVersion = mainActivity.preferences.getInt("generalVersion", 1);
        if (mainActivity.savedVersion < recentVersion) {
            Log.v("", "Updating scroll provinces");
            // The three containers are looked up once and cached on the activity, and each is
            // emptied before refilling so rows are not doubled.
            if (mainActivity.rowsContent == null)
                mainActivity.rowsContent = (LinearLayout)
                        mainActivity.findViewById(R.id.rowsContent);
            if (mainActivity.rowsContent25o == null)
                mainActivity.rowsContent25o = (LinearLayout)
                        mainActivity.findViewById(R.id.rowsContent25o);
            if (mainActivity.rowsContent22n == null)
                mainActivity.rowsContent22n = (LinearLayout)
                        mainActivity.findViewById(R.id.rowsContent22n);
            mainActivity.rowsContent.removeAllViews();
            mainActivity.rowsContent25o.removeAllViews();
            mainActivity.rowsContent22n.removeAllViews();

            // 10 dp is converted with the display density, for example to 20 px at density 2.0,
            // and used as the margin on all four sides of each label.
            int dp = 10;
            // Convert to pixels:
            dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    mainActivity.context.getResources().getDisplayMetrics());

            // Setup the layouts:
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams rowLayoutParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rowLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            rowLayoutParams2.setMargins(dp, dp, dp, dp);

            // Load the list here:
            List<ElectionSummary> provinceList =
                    AmbitLoader.loadAmbitList(mainActivity.context, true);
            List<ElectionSummary> regionList =
                    ResultLoader.loadList(mainActivity.context, true);
            List<ElectionSummary> subRegionList =
                    DefaultAmbitLoader.loadAmbitList(mainActivity.context, true);

            Log.v("", "New provinces size: " + provinceList.size());
            ElectionSummary entryData;
            // Each row is a RelativeLayout holding one TextView with the entry's name, the
            // activity's text size in sp and the regular font. The listener keeps the whole list
            // and index i, and reads the entry only when clicked.
            for (int i = 0; i < provinceList.size(); i++) {
                entryData = provinceList.get(i);
                RelativeLayout rowLayout = new RelativeLayout(mainActivity.context);
                rowLayout.setLayoutParams(rowLayoutParams);
                TextView textView = new TextView(mainActivity.context);
                textView.setLayoutParams(rowLayoutParams2);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainActivity.textSize);
                textView.setText(entryData.getName());
                textView.setTypeface(AppUtils.loadRegularFont(mainActivity.context));

                rowLayout.addView(textView);
                rowLayout.setOnClickListener(
                        new ProvinceSelectListener(this, provinceList, i));
                mainActivity.rowsContent22n.addView(rowLayout);
            }
            // Same row building as above; clicks go to SubProvinceSelectListener, which opens
            // screen 6.
            for (int i = 0; i < subRegionList.size(); i++) {
                entryData = subRegionList.get(i);
                RelativeLayout rowLayout = new RelativeLayout(mainActivity.context);
                rowLayout.setLayoutParams(rowLayoutParams);
                TextView textView = new TextView(mainActivity.context);
                textView.setLayoutParams(rowLayoutParams2);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainActivity.textSize);
                textView.setText(entryData.getName());
                textView.setTypeface(AppUtils.loadRegularFont(mainActivity.context));

                rowLayout.addView(textView);
                rowLayout.setOnClickListener(
                        new SubProvinceSelectListener(this, subRegionList, i));
                mainActivity.rowsContent25o.addView(rowLayout);
            }
            // Same row building again; clicks go to RegionSelectListener, which opens screen 0.
            for (int i = 0; i < regionList.size(); i++) {
                entryData = regionList.get(i);
                RelativeLayout rowLayout = new RelativeLayout(mainActivity.context);
                rowLayout.setLayoutParams(rowLayoutParams);

                TextView textViewNight = new TextView(mainActivity.context);

                // Text view:
                textViewNight.setLayoutParams(rowLayoutParams2);
                textViewNight.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainActivity.textSize);
                textViewNight.setText(entryData.getName());
                textViewNight.setTypeface(AppUtils.loadRegularFont(mainActivity.context));

                rowLayout.addView(textViewNight);
                rowLayout.setOnClickListener(
                        new RegionSelectListener(this, regionList, i));
                mainActivity.rowsContent.addView(rowLayout);
            }

            // The applied version is stored only after all three lists are rebuilt. If a loader
            // throws, savedVersion stays behind and the rebuild runs again on the next open.
            mainActivity.savedVersion = mainActivity.preferences.getInt("generalVersion", 1);
        }

        // The config is reloaded only when configVersion is newer than savedScreen. If loading
        // fails, the exception is printed and the previous resultData is kept.
        recentVersion = mainActivity.preferences.getInt("configVersion", 0);
        // configVersion defaults to 0. If loading throws while an earlier resultData exists, that
        // earlier object drives the row visibility below, and savedScreen still advances.
        if (mainActivity.savedScreen < recentVersion) {
            try {
                FileConfigLoader configLoader = new FileConfigLoader(mainActivity.context);
                mainActivity.resultData = configLoader.loadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mainActivity.resultData != null) {
                // Each StatusInfo label is matched case-insensitively against fixed keys, each
                // tied to one menu row, and labels matching no key are skipped. For most keys an
                // enabled item shows its row and a disabled one sets it to GONE; the WIV row is
                // set to GONE either way.
                ArrayList<StatusInfo> statusList = mainActivity.resultData.getItems();
                String recentStatus;
                boolean value;
                for (StatusInfo statusInfo : statusList) {
                    recentStatus = statusInfo.getLabel();
                    value = statusInfo.isEnabled();
                    if (recentStatus.equalsIgnoreCase("RES_NOV")) {
                        // Its visibility
                        if (!value)
                            mainActivity.resultsRow22n.setVisibility(View.GONE);
                        else
                            mainActivity.resultsRow22n.setVisibility(View.VISIBLE);
                    }
                    else if (recentStatus.equalsIgnoreCase("RES_OCT")) {
                        // Its visibility
                        if (!value)
                            mainActivity.resultsRow25o.setVisibility(View.GONE);
                        else
                            mainActivity.resultsRow25o.setVisibility(View.VISIBLE);
                    }
                    else if (recentStatus.equalsIgnoreCase("RES_AGO")) {
                        // Its visibility
                        if (!value)
                            mainActivity.resultsRow.setVisibility(View.GONE);
                        else
                            mainActivity.resultsRow.setVisibility(View.VISIBLE);
                    }
                    else if (recentStatus.equalsIgnoreCase("FAQ")) {
                        // Its visibility
                        if (!value)
                            mainActivity.faqsRow.setVisibility(View.GONE);
                        else
                            mainActivity.faqsRow.setVisibility(View.VISIBLE);
                    }
                    else if (recentStatus.equalsIgnoreCase("WIV")) {
                        // Its visibility
                        if (!value)
                            mainActivity.voteRow.setVisibility(View.GONE);
                        else
                            mainActivity.voteRow.setVisibility(View.GONE); // Always hidden
                    }
                    else if (recentStatus.equalsIgnoreCase("CONFIG")) {
                        // Its visibility
                        if (!value)
                            mainActivity.configRow.setVisibility(View.GONE);
                        else
                            mainActivity.configRow.setVisibility(View.VISIBLE);
                    }
                    else if (recentStatus.equalsIgnoreCase("HELP")) {
                        // Its visibility
                        if (!value)
                            mainActivity.tutorialRow.setVisibility(View.GONE);
                        else
                            mainActivity.tutorialRow.setVisibility(View.VISIBLE);
                    }
                }

                // savedScreen moves forward only when resultData is non-null, so a failed load is
                // retried the next time the drawer opens.
                mainActivity.savedScreen = mainActivity.preferences.getInt("configVersion", 0);
            }
        }

        // Passes offset 0 to the base handler only, so this class's onDrawerSlide override, and
        // with it the content translation, is not run here.
        super.onDrawerSlide(drawerView, 0);
    }

    @SuppressLint("NewApi")
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The base handler runs first so the toggle indicator keeps following the offset.
        super.onDrawerSlide(drawerView, slideOffset);
        // setTranslationX needs API 11, so older devices keep the content still while the drawer
        // slides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // slideOffset runs from 0 when closed to 1 when open. With an 864 px drawer half open,
            // the content moves 432 px right.
            mainActivity.mainContent.setTranslationX(slideOffset * drawerView.getWidth());
            // The drawer is raised above the shifted content, and a layout pass is requested so it
            // is drawn on top.
            mainActivity.drawerLayout.bringChildToFront(drawerView);
            mainActivity.drawerLayout.requestLayout();
        }
    }
}
