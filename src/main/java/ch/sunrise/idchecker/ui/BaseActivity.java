/*
 * Base screen for the app's activities: it wraps every layout a subclass sets into a sliding
 * drawer layout that holds a shared toolbar and a right-side menu list, and offers methods that
 * restyle that toolbar for each screen. setContentView must run first, because it fills every view
 * field that the toolbar, drawer and focus methods use. Drawer clicks and the toolbar's back, scan
 * and X buttons route through goBack, manageDrawer and helper calls on CommanUtils. Some of these
 * paths cast this activity to QrScanRootActivity, so they only work when the subclass is that
 * type. The drawer is closed again whenever the activity pauses or stops.
 */
package ch.sunrise.idchecker.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsKey;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.AdobeAnalyticsValue;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.helper.Dialogs;
import ch.sunrise.idchecker.interfaces.DialogTitleMessage;
import ch.sunrise.idchecker.model.SunriseDrawerItem;
import ch.sunrise.idchecker.ui.adapter.SunriseDrawerAdapter;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.ui.fragments.DocumentScanningFragment;
import ch.sunrise.idchecker.ui.fragments.IDScanFragment;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.ExceptionHandler;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity implements DialogTitleMessage, AdobeAnalyticsTitle, AdobeAnalyticsKey, AdobeAnalyticsValue, IdCheckerContants, View.OnClickListener {

    /**
     * Prefixes for log lines. Each event is logged twice, once with the prefix as a separate tag
     * argument and once joined into the message.
     */
    String MENU_TAG = "DRAWER_MENU : ";
    String HEADER_TAG = "APP_HEADER : ";

    private DrawerLayout drawerLayout;
    private DrawerLayout fullView;
    private ImageView navToggleBtn;
    private ScanTextView toolBartitle;
    private ListView navView;
    private Toolbar toolbar;
    private View bottomLine;
    /**
     * Looked up once, at the end of setContentView, by the tag "QR_PREVIEW". It stays null if no
     * fragment with that tag had been added by then, and nothing here refreshes it later.
     */
    private Fragment homeFragment;
    private ImageButton btnBack;
    /**
     * Menu rows shown in the drawer. Click handling depends on their order, index 0 to 5.
     */
    private ArrayList<SunriseDrawerItem> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide default handler each time an activity of this type is created,
        // so the most recently created instance is the one passed to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(BaseActivity.this));
        CommanUtils.getInstance().setAppThemeColor(R.color.app_theme_color3, BaseActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates the subclass layout into the activity_content frame of sliding_menu instead of
     * using it as the root, so every screen gets the same drawer and toolbar. The view lookups
     * below need super.setContentView to have run first. The toolbar is found on the activity
     * window and the other views on fullView.
     */
    @Override
    public void setContentView(int layoutResID) {
        fullView = (DrawerLayout) getLayoutInflater().inflate(R.layout.sliding_menu, null);
        FrameLayout activityContainer = fullView.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);

        super.setContentView(fullView);
        btnBack = fullView.findViewById(R.id.backBtn);
        // The back button shares this activity's onClick, which branches on the tag that the
        // toolbar methods put on the button.
        btnBack.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        bottomLine = fullView.findViewById(R.id.toolBarLine);
        toolBartitle = fullView.findViewById(R.id.toolBarTitle);
        navToggleBtn = fullView.findViewById(R.id.navToggle);
        drawerLayout = fullView.findViewById(R.id.top_parent);

        dataList = new ArrayList<SunriseDrawerItem>();
        dataList.add(new SunriseDrawerItem(AndroidSDKHelper.getString(getApplicationContext(), R.string.app_name), R.drawable.sec_id_bg));
        dataList.add(new SunriseDrawerItem(AndroidSDKHelper.getString(getApplicationContext(), R.string.HELP), R.drawable.icn_help_small));
        // Icon 0 marks this row as the apps section header, and clicks on it match no case below.
        dataList.add(new SunriseDrawerItem(AndroidSDKHelper.getString(getApplicationContext(), R.string.SUNRISE_APPS), 0));
        dataList.add(new SunriseDrawerItem(AndroidSDKHelper.getString(getApplicationContext(), R.string.MENU_MY_SUNRISE), R.drawable.app_icon));
        dataList.add(new SunriseDrawerItem(AndroidSDKHelper.getString(getApplicationContext(), R.string.MENU_SMART_TV), R.drawable.smart_tv));
        dataList.add(new SunriseDrawerItem(AndroidSDKHelper.getString(getApplicationContext(), R.string.MENU_MOBILE_NETZ), R.drawable.mobilenetz));

        navView = fullView.findViewById(R.id.navigationView);
        SunriseDrawerAdapter drawerAdapter = new SunriseDrawerAdapter(this, R.layout.sunrise_menu_item, dataList);
        navView.setAdapter(drawerAdapter);
        // Row clicks are dispatched by position, so inserting or reordering entries in dataList
        // changes which action each row runs. For example, a click on row 3 tracks the click,
        // highlights the row and hands a store link plus a package string to manageApp.
        navView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Logger.info(MENU_TAG, "Self Id checker Menu is clicked!");
                        Logger.info(MENU_TAG + "Self Id checker Menu is clicked!");
                        CommanUtils.getInstance().trackAction("drawer_menuitem_clicked", "drawer_menuitem_name", "drawer_menupoint_Idchecker");
                        manageFocus(view);
                        // Restarts the scan only when the fragment found at setContentView time
                        // exists but is hidden. If that lookup was null, this row just highlights
                        // itself and closes the drawer.
                        if(homeFragment != null && !homeFragment.isVisible()){
                            CommanUtils.getInstance().startScanFragment((QrScanRootActivity)BaseActivity.this);
                        }
                        break;
                    case 1:
                        Logger.info(MENU_TAG, "Help is clicked!");
                        Logger.info(MENU_TAG + "Help is clicked!");
                        CommanUtils.getInstance().trackAction("drawer_menuitem_clicked", "drawer_menuitem_name", "drawer_menupoint_help");
                        manageFocus(view);
                        // Opens the help page into qr_fragment_container, so the hosting layout
                        // must contain that id.
                        CommanUtils.getInstance().navigateToHelpWebView(BaseActivity.this, R.id.qr_fragment_container, true, "general");
                        break;
                    case 3:
                        Logger.info(MENU_TAG,"My_Sunrise is clicked!");
                        Logger.info(MENU_TAG+"My_Sunrise is clicked!");
                        CommanUtils.getInstance().trackAction("drawer_menuitem_clicked","drawer_menuitem_name","drawer_menupoint_3rdApp_MySunrise");
                        manageFocus(view);
                        CommanUtils.getInstance().manageApp(BaseActivity.this, "https://play.google.com/store/apps/details?id=ch.sunrise.mein.konto", "ch.sunrise.mein.konto");
                        break;
                    case 4:
                        Logger.info(MENU_TAG,"Smart_TV is clicked!");
                        Logger.info(MENU_TAG+"Smart_TV is clicked!");
                        CommanUtils.getInstance().trackAction("drawer_menuitem_clicked","drawer_menuitem_name","drawer_menupoint_3rdApp_SmartTV");
                        manageFocus(view);
                        CommanUtils.getInstance().manageApp(BaseActivity.this, "https://play.google.com/store/apps/details?id=ch.sunrise.sunrisetv","ch.sunrise.sunrisetv");
                        break;
                    case 5:
                        Logger.info(MENU_TAG,"Mobile_Network is clicked!");
                        Logger.info(MENU_TAG+"Mobile_Network is clicked!");
                        CommanUtils.getInstance().trackAction("drawer_menuitem_clicked","drawer_menuitem_name","drawer_menupoint_3rdApp_MobileNetwork");
                        manageFocus(view);
                        CommanUtils.getInstance().manageApp(BaseActivity.this, "https://play.google.com/store/apps/details?id=ch.sunrise.cfa","ch.sunrise.cfa");
                        break;
                }
                // item 2 is the apps section header, so the drawer stays open
                if (position != 2) {
                    drawerLayout.closeDrawers();
                }
            }
        });
        homeFragment = getSupportFragmentManager().findFragmentByTag("QR_PREVIEW");
    }

    /**
     * These four interface callbacks do nothing in this class.
     */
    @Override
    public void setDialogTitle(String title) {

    }

    @Override
    public void setDialogMessage(String msg) {

    }

    @Override
    public void setIDScanFrag(IDScanFragment idScanFragment) {

    }

    @Override
    public void setDocScanFrag(DocumentScanningFragment docScanFragment) {

    }

    /**
     * Runs the same helper as the toolbar X listeners but skips the handleCrossButton hook.
     */
    public void clickCancel() {
        CommanUtils.getInstance().manageXofTitle(getApplicationContext(), getSupportFragmentManager());
    }


    /**
     * Installs the toolbar as the action bar with an empty system title and shows the text in the
     * custom title view instead. isHomeTitle shows the back button tagged "back". When isCenter is
     * true, the drawer is unlocked and the toggle becomes a burger; otherwise the drawer is locked
     * closed and the toggle is hidden but still gets an X listener. backgroundColor must be a
     * string that Color.parseColor accepts, or the call throws.
     */
    public Toolbar custoMizeToolBarNameChange(boolean isHomeTitle, String title, String backgroundColor, boolean isCenter) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        if (isHomeTitle) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setImageResource(R.drawable.ic_back_large);
            btnBack.setTag("back");
        } else {
            btnBack.setVisibility(View.GONE);
        }
        toolBartitle.setText(title);
        toolBartitle.setCustomFont(getApplicationContext(), BOLD);
        if (isCenter) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            navToggleBtn.setVisibility(View.VISIBLE);
            navToggleBtn.setImageResource(R.drawable.icn_burger);
            navToggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(HEADER_TAG, "Header burger icon clicked!");
                    Logger.info(HEADER_TAG + "Header burger icon clicked!");
                    manageDrawer();
                }
            });
        } else {
            navToggleBtn.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            navToggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures title as it was when the toolbar was built, and passes
                    // it to handleCrossButton after manageXofTitle.
                    Logger.info(HEADER_TAG, "Header X icon clicked for " + title);
                    Logger.info(HEADER_TAG + "Header X icon clicked for " + title);
                    CommanUtils.getInstance().manageXofTitle(getApplicationContext(), getSupportFragmentManager());
                    handleCrossButton(title);
                }
            });
        }
        toolbar.setBackgroundColor(Color.parseColor(backgroundColor));
        toolbar.setVisibility(View.VISIBLE);
        // Only the exact string "#000000" (in any case) selects the dark styling. "#FF000000"
        // parses to the same opaque colour but takes the else branch.
        if (backgroundColor.equalsIgnoreCase("#000000")) {
            bottomLine.setVisibility(View.GONE);
            navToggleBtn.setImageResource(isCenter ? R.drawable.icn_burger : R.drawable.icn_close);
            toolBartitle.setTextColor(Color.WHITE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
            navToggleBtn.setImageResource(isCenter ? R.drawable.icn_burger : R.drawable.ic_close_large);
            toolBartitle.setTextColor(getResources().getColor(R.color.rgb_230_0_59));
            CommanUtils.getInstance().setAppThemeColor(R.color.app_theme_color3, this);
        }
        return toolbar;
    }

    /**
     * Does nothing in this class. Every X listener calls it after manageXofTitle.
     */
    protected void handleCrossButton(String title) {

    }

    /**
     * Same as custoMizeToolBarNameChange, except that the toggle stays visible when isCenter is
     * false, and the title check below then decides its final visibility.
     */
    public Toolbar custoMizeToolBar2(boolean isHomeTitle, String title, String backgroundColor, boolean isCenter) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        if (isHomeTitle) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setImageResource(R.drawable.ic_back_large);
            btnBack.setTag("back");
        } else {
            btnBack.setVisibility(View.GONE);
        }
        toolBartitle.setText(title);
        toolBartitle.setCustomFont(getApplicationContext(), BOLD);
        if (isCenter) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            navToggleBtn.setVisibility(View.VISIBLE);
            navToggleBtn.setImageResource(R.drawable.icn_burger);
            navToggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(HEADER_TAG, "Header burger icon clicked!");
                    Logger.info(HEADER_TAG + "Header burger icon clicked!");
                    manageDrawer();
                }
            });
        } else {
            navToggleBtn.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            navToggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(HEADER_TAG, "Header X icon clicked for " + title);
                    Logger.info(HEADER_TAG + "Header X icon clicked for " + title);
                    CommanUtils.getInstance().manageXofTitle(getApplicationContext(), getSupportFragmentManager());
                    handleCrossButton(title);
                }
            });
        }
        // Runs after both branches, so on a screen titled with the HELP string the toggle is
        // hidden even when isCenter made it a burger. Every other title shows it.
        if (title.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.HELP))) {
            navToggleBtn.setVisibility(View.GONE);
        } else {
            navToggleBtn.setVisibility(View.VISIBLE);
        }
        toolbar.setBackgroundColor(Color.parseColor(backgroundColor));
        toolbar.setVisibility(View.VISIBLE);
        if (backgroundColor.equalsIgnoreCase("#000000")) {
            bottomLine.setVisibility(View.GONE);
            navToggleBtn.setImageResource(R.drawable.icn_close);
            toolBartitle.setTextColor(Color.WHITE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
            navToggleBtn.setImageResource(R.drawable.ic_close_large);
            toolBartitle.setTextColor(getResources().getColor(R.color.rgb_230_0_59));
            CommanUtils.getInstance().setAppThemeColor(R.color.app_theme_color3, this);
        }
        return toolbar;
    }

   /**
    * Home variant: the left button becomes a scanner tagged "scan", which onClick answers with the
    * scan dialog, and the background becomes a fixed two-stop gradient with no bottom line. The
    * new layout params, text size 22 and elevation 30 are set only here, so they stay on the
    * shared views when a later screen calls the other toolbar methods.
    */
   public Toolbar setHomeToolBar(String title, boolean isCenter) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setImageResource(R.drawable.ic_scanner);
        btnBack.setTag("scan");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, so their size on screen varies with display density.
        layoutParams.setMargins(25,25,0,25);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setLayoutParams(layoutParams);
        toolBartitle.setTextSize(22);
        toolBartitle.setText(title);
        toolBartitle.setTextColor(Color.WHITE);
        toolBartitle.setCustomFont(getApplicationContext(), BOLD);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setElevation(30);

        if (isCenter) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            navToggleBtn.setVisibility(View.VISIBLE);
            navToggleBtn.setImageResource(R.drawable.ic_menu);
            navToggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(HEADER_TAG, "Header burger icon clicked!");
                    Logger.info(HEADER_TAG + "Header burger icon clicked!");
                    manageDrawer();
                }
            });
        } else {
            navToggleBtn.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            navToggleBtn.setImageResource(R.drawable.icn_close_w);
            navToggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(HEADER_TAG, "Header X icon clicked for " + title);
                    Logger.info(HEADER_TAG + "Header X icon clicked for " + title);
                    CommanUtils.getInstance().manageXofTitle(getApplicationContext(), getSupportFragmentManager());
                    handleCrossButton(title);
                }
            });
        }
       int[] colors = {Color.parseColor("#B9012B"), Color.parseColor("#B4012B")};
       GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
       bgDrawable.setCornerRadius(0f);
       toolbar.setBackground(bgDrawable);
        bottomLine.setVisibility(View.GONE);
        return toolbar;
    }

    /**
     * The null check covers calls made before setContentView has filled the field.
     */
    public void setToolBarText(String titleText) {
        if (toolBartitle != null) {
            toolBartitle.setText(titleText);
        }
    }

    /**
     * Clears every row background first, so at most one visible row carries the highlight.
     */
    private void manageFocus(View view) {
        unFocusAll();
        view.setBackgroundColor(Color.parseColor("#E20038"));

    }

    /**
     * getChildCount counts only the rows currently laid out, so rows scrolled off screen keep
     * their background.
     */
    private void unFocusAll() {
        int childCount = navView.getChildCount();
        for(int i=0; i<childCount; i++){
            View v = navView.getChildAt(i);
            v.setBackgroundResource(0);
        }

    }

    public void setToolBarTextColor(int color) {
        if (toolBartitle != null) {
            toolBartitle.setTextColor(color);
        }
    }

    /**
     * Also hides the bottom line. The check on toolbar covers calls made before setContentView.
     */
    public void hideToolBar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the drawer attached to the right edge. The burger listeners call this method.
     */
    public void manageDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Does nothing when the drawer is already closed, so the lifecycle callbacks can call it
     * unconditionally.
     */
    private void closeDrawer(){
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Handles back in priority order. An open drawer is simply closed. A visible "QR_PREVIEW"
     * fragment makes the root activity start fragment 0. Otherwise the platform back runs and the
     * first drawer row is highlighted again. In every case the soft keyboard is hidden afterwards.
     */
    public void goBack() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            closeDrawer();
        } else if (getSupportFragmentManager().findFragmentByTag("QR_PREVIEW") != null && getSupportFragmentManager().findFragmentByTag("QR_PREVIEW").isVisible()){
            // The cast throws when the subclass isn't QrScanRootActivity. That failure, or any
            // failure in startSelectedFragment, is logged, and back does nothing further.
            try {
                ((QrScanRootActivity)BaseActivity.this).startSelectedFragment(0, null);
            } catch (Exception e) {
                Logger.error("" + e.getMessage());
            }
        } else {
            super.onBackPressed();
            setFocusOnIdChecker();
        }

            // getCurrentFocus returns null when no view has focus. The resulting exception is
            // caught, so hiding the keyboard is skipped silently.
            try {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.getMessage();
            }

    }

    /**
     * getChildAt(0) is the first visible row, which is the checker row only while the list isn't
     * scrolled. It is null when no rows have been laid out yet.
     */
    public void setFocusOnIdChecker(){
        unFocusAll();
        View v = navView.getChildAt(0);
        if(v != null){
            v.setBackgroundColor(Color.parseColor("#E20038"));
        }
    }

    /**
     * Same as setFocusOnIdChecker, but for index 1, the help row.
     */
    public void setFocusOnHelpFragment(){
        unFocusAll();
        View v = navView.getChildAt(1);
        if(v != null){
            v.setBackgroundColor(Color.parseColor("#E20038"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop fires on every move to the background, not only when the app exits, so this event
        // is tracked each time the activity stops.
        CommanUtils.getInstance().trackAction("app_closed", "app_closed_action", "drawer_appclosed");
        closeDrawer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing here means the drawer starts closed when the user returns to the screen.
        closeDrawer();
    }

    /**
     * Takes a View visibility constant such as View.GONE, and must be called after setContentView.
     */
    public void setVisibility_X_Button(int visibility){
        navToggleBtn.setVisibility(visibility);
    }

    /**
     * Dispatches on the clicked view's tag as a String, so the view needs a tag set. "back" and
     * "scan" are the tags the toolbar methods assign, and any other tag does nothing. On "back", a
     * visible "QR_PREVIEW" fragment also records an analytics event before goBack runs.
     */
    @Override
    public void onClick(View v) {
        Logger.info("Btn TAG : "+v.getTag());
        switch ((String) v.getTag()) {
            case "back":
                Logger.info(HEADER_TAG, "Header X icon clicked.");
                Logger.info(HEADER_TAG + "Header X icon clicked.");
                FragmentManager fragmentManager = getSupportFragmentManager();
                if(fragmentManager.findFragmentByTag("QR_PREVIEW") != null && fragmentManager.findFragmentByTag("QR_PREVIEW").isVisible()){
                    CommanUtils.getInstance().trackAction("overview_back_button_click", null, null);
                }
                goBack(); break;
            case "scan": Dialogs.getInstanceDialog().show_WantToScanDialog(BaseActivity.this); break;
        }
    }
}
