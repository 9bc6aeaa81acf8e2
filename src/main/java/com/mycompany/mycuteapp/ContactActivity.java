/*
 * Drives a customer contact screen. It loads customer records from the shared database into four
 * sorted copies, lets the user pick one from a popup list or a search hit to fill the name, id,
 * phone, email and address fields, and then lets them dial, navigate, text or email that contact.
 * onResume loads contacts and registers the accelerometer, and onPause unregisters it.
 * onSensorChanged turns a quick double shake into closing the drawer or popups, or into restoring
 * the fields that saveAndClearInputs last stashed. Drawer choices only set bits in
 * pendingMenuAction, and the drawer-closed callback later runs one of them; background tasks
 * create the storage folders and rebuild the search entries after each contact load.
 */
package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.CanvasTouchListener;
import app.ui.ContactCancelListener;
import app.ui.ContactCancelListener2;
import app.ui.ContactDialogListener;
import app.ui.ContactExportListener;
import app.ui.ContactToggleListener;
import app.ui.IdIncrementCheckListener;
import app.ui.CopyAndroidIdListener4;
import app.ui.ItemListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.OpenSubscription3mListener2;
import app.ui.OpenSubscriptionListener2;
import app.ui.OpenWebsiteFromContactListener;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.db.SingletonHolder;
import app.model.CustomerRecord;
import app.text.layout.Caption;
import app.usage.UsageLimits;
import app.util.StringUtils;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactActivity extends AppCompatActivity implements View.OnTouchListener,NavigationView.OnNavigationItemSelectedListener,SensorEventListener {

    /**
     * Starts true so the first onResume loads contacts. Most screens launched from here set it
     * false, so returning keeps the lists as they are; the new-customer screen sets it true to
     * force a reload on return.
     */
    public boolean reloadOnResume=true;
    /**
     * Written by FolderSetupTask on its worker thread and read in onPostExecute on the UI thread;
     * true means createAppFolders threw.
     */
    public boolean folderError=false;

    /**
     * Content root used as the anchor for snackbars; showSnackbar does nothing while it is null.
     */
    public View rootView=null;

    /**
     * Shake state for onSensorChanged: the time of the first strong movement in the current
     * gesture, how many movements were counted, and the time of the latest one. All three go back
     * to 0 after each handled or abandoned gesture.
     */
    public long shakeStartTime=0;
    public int shakeCount=0;
    public long lastEventTime;

    /**
     * Accelerometer reading kept from the last counted movement; the next reading's change is
     * measured against their sum. Reset to 0 together with the other shake state.
     */
    public float lastX=0;
    public float lastY=0;
    public float lastZ=0;

    /**
     * Obtained in onCreate; the listener is registered in onResume and removed in onPause.
     */
    public SensorManager sensorManager;

    public EditText nameInput=null;
    public EditText custIdInput=null;
    public EditText phoneInput=null;
    public EditText emailInput=null;
    public EditText addressInput=null;

    public ListView contactListView=null;
    public BillingDatabaseHelper database=null;

    /**
     * When true, tapping a popup list item only closes the popups and leaves the fields unchanged.
     */
    public boolean suppressSelection=false;
    /**
     * Each list button sets its own flag and clears the other three, so the item-click handler
     * knows which sorted array the tapped position refers to.
     */
    public boolean nameListActive=false;
    public boolean custIdListActive=false;
    public boolean phoneListActive=false;
    public boolean emailListActive=false;

    /**
     * Built once in onCreate with a title and Yes/No buttons for the SMS confirmation; each SMS
     * press only replaces its message before showing it again.
     */
    public AlertDialog.Builder alertBuilder=null;
    public ItemListAdapter4 custIdAdapter=null;
    public ItemListAdapter4 phoneAdapter=null;
    public ItemListAdapter4 nameAdapter=null;
    public ItemListAdapter4 emailAdapter=null;

    /**
     * Last list read from the database. The four arrays below are sorted copies of it made by
     * loadContacts, one per popup (by name, id, phone and email), and they stay null until a load
     * finds data.
     */
    public List<CustomerRecord> allContacts = null;
    public CustomerRecord selectedContact=null;
    public CustomerRecord[] nameContacts=null;
    public CustomerRecord[] custIdContacts=null;
    public CustomerRecord[] phoneContacts=null;
    public CustomerRecord[] emailContacts=null;

    /**
     * Email of the contact last picked; the email button overwrites it from emailInput before
     * sending.
     */
    public String contactEmail="";

    /**
     * Snapshot taken by saveAndClearInputs and written back by a shake in onSensorChanged.
     * restorePending stays true from the moment of the snapshot until that restore runs.
     */
    public String savedName="";
    public String savedCustId="";
    public String savedSms="";
    public String savedPhone="";
    public String savedEmail="";
    public String savedAddress="";
    public CustomerRecord savedContact=null;
    public boolean restorePending=false;

    /**
     * Set to this activity in onCreate and used as the Context for dialogs, inflaters and intents.
     */
    public Activity hostActivity=null;
    public EditText smsInput=null;

    /**
     * Subject for outgoing contact emails; replaced by the text_none string when it is blank at
     * send time.
     */
    public String emailSubject="";

    public DrawerLayout drawerLayout=null;
    // Bit flags of navigation actions that run once the drawer has closed.
    public int pendingMenuAction=0;

    public ListView searchResultsView=null;
    /**
     * Results of the last submitted search, rebuilt from the search cursor on each submit and
     * shown through searchResultsView.
     */
    public List<Caption> searchResults=new ArrayList<Caption>();


    // Keeps the current inputs so a shake can restore them, then clears the form.
    public void saveAndClearInputs(){
        // Each non-blank field sets its own bit, from name 0x01 up to address 0x20; below, only
        // whether flag is non-zero matters. With only the phone filled, flag becomes 0x04, so all
        // six fields are saved and the blank ones are saved as empty text.
        int flag=0;

        if(StringUtils.textEquals(nameInput,"") || StringUtils.isBlank(nameInput)){
            flag=flag | 0;
        }else{
            flag=flag | 0x01;
        }

        if(StringUtils.textEquals(custIdInput,"") || StringUtils.isBlank(custIdInput)){
            flag=flag | 0;
        }else{
            flag=flag | 0x02;
        }

        if(StringUtils.textEquals(phoneInput,"") || StringUtils.isBlank(phoneInput)){
            flag=flag | 0;
        }else{
            flag=flag | 0x04;
        }

        if(StringUtils.textEquals(smsInput,"") || StringUtils.isBlank(smsInput)){
            flag=flag | 0;
        }else{
            flag=flag | 0x08;
        }

        if(StringUtils.textEquals(emailInput,"") || StringUtils.isBlank(emailInput)){
            flag=flag | 0;
        }else{
            flag=flag | 0x10;
        }

        if(StringUtils.textEquals(addressInput,"") || StringUtils.isBlank(addressInput)){
            flag=flag | 0;
        }else{
            flag=flag | 0x20;
        }

        // When every field is blank nothing is saved, so the previous snapshot and restorePending
        // stay as they were and a later shake still brings back the older inputs. A non-blank form
        // overwrites that snapshot.
        if(flag!=0){
            savedName = StringUtils.getTrimmedText(nameInput);
            savedCustId = StringUtils.getTrimmedText(custIdInput);
            savedSms = StringUtils.getTrimmedText(smsInput);
            savedPhone = StringUtils.getTrimmedText(phoneInput);
            savedEmail = StringUtils.getTrimmedText(emailInput);
            savedAddress = StringUtils.getTrimmedText(addressInput);
            savedContact=selectedContact;

            nameInput.setText("");
            custIdInput.setText("");
            phoneInput.setText("");
            smsInput.setText("");
            emailInput.setText("");
            addressInput.setText("");
            // Clearing the selection stops the map button from using the contact that was just
            // cleared; the saved copy brings it back on restore.
            selectedContact=null;
            restorePending=true;
        }

        // The popups are hidden in both cases, so a clear request on an empty form still closes
        // them.
        contactListView.setVisibility(View.INVISIBLE);
        hideSearchResults();
    }

    /**
     * Shows the device's ANDROID_ID in the our_service layout and offers a copy button handled by
     * CopyAndroidIdListener4, which receives this activity.
     */
    public void showDeviceIdDialog(){
        View ourServiceLayout = LayoutInflater.from(hostActivity).inflate(R.layout.our_service, null);
        AlertDialog.Builder dlgBuild = new AlertDialog.Builder(hostActivity);
        String devId=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TextView promoTextView = ourServiceLayout.findViewById(R.id.textViewPromo);
        promoTextView.setText("Android Id:"+devId);

        dlgBuild.setView(ourServiceLayout);
        dlgBuild.setCancelable(true);
        String titlStr = hostActivity.getString(R.string.string_copy);

        dlgBuild.setPositiveButton(titlStr, new CopyAndroidIdListener4(this));

        AlertDialog dlg = dlgBuild.create();
        dlg.show();

        // Buttons are looked up only after show(), because AlertDialog creates them when it is
        // shown; the positive one is then drawn in white.
        Button noButton=dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
        noButton.setVisibility(View.VISIBLE);
        Button yesButton=dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        yesButton.setVisibility(View.VISIBLE);
        yesButton.setTextColor(Color.WHITE);
    }

    /**
     * Asks a yes/no question using the download_dialog_data layout; yes goes to
     * ContactExportListener and no to ContactCancelListener2, and both receive this activity.
     */
    public void showDownloadDialog(){
        View mainLayout = LayoutInflater.from(hostActivity).inflate(R.layout.download_dialog_data, null);
        TextView infoText=((TextView)mainLayout.findViewById(R.id.textViewDownloadInfo));
        // The layout's own text is kept, and the latest_recom_sample string is placed above it on
        // a separate line.
        String existingText=infoText.getText().toString();
        infoText.setText(getString(R.string.latest_recom_sample)+"\n"+existingText);

        AlertDialog.Builder dlgBuild = new AlertDialog.Builder(hostActivity);
        dlgBuild.setView(mainLayout);
        dlgBuild.setCancelable(true);

        String noStr = getString(R.string.string_no);
        String yesStr = getString(R.string.string_yes);
        dlgBuild.setPositiveButton(yesStr,new ContactExportListener(this));
        dlgBuild.setNegativeButton(noStr,new ContactCancelListener2(this));
        AlertDialog dlgInstance = dlgBuild.create();
        dlgInstance.show();
        StringUtils.setButtonColors(dlgInstance, -2, -1, -1, -1);
    }

    /**
     * Builds a dialog from folder_blank_dialog and hands it to StringUtils.setButtonColors2;
     * FolderSetupTask calls this after createAppFolders threw.
     */
    public void showFolderDialog(){
        View dialogFolderHeader = LayoutInflater.from(hostActivity).inflate(R.layout.folder_blank_dialog, null);
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(hostActivity);
        dlgBuilder.setView(dialogFolderHeader);
        dlgBuilder.setCancelable(true);

        AlertDialog dlgInstance = dlgBuilder.create();
        StringUtils.setButtonColors2(dlgInstance,-2, -1, -1, -1);
    }

    /**
     * Offers subscription choices through buttons inside the layout instead of dialog buttons. The
     * visit button is removed once the plan is Subscription, which onCreate sets for devices on
     * its list.
     */
    public void showSubscriptionDialog(){
        View dialogSubsLayout = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_subcription_options, null);
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(hostActivity);

        Button button1Month=((Button)dialogSubsLayout.findViewById(R.id.button1Month));
        Button button3Month=((Button)dialogSubsLayout.findViewById(R.id.button3Month));
        Button button12Month=((Button)dialogSubsLayout.findViewById(R.id.button12Month));
        Button buttonVisit=((Button)dialogSubsLayout.findViewById(R.id.buttonVisit));

        buttonVisit.setTextColor(Color.rgb(30,247,236));

        if(UsageLimits.currentPlan == UsageLimits.Plan.Subscription){
            buttonVisit.setVisibility(View.GONE);
        }

        dlgBuilder.setView(dialogSubsLayout);
        dlgBuilder.setCancelable(true);
        final AlertDialog dlgInstance = dlgBuilder.create();
        dlgInstance.show();

        // The standard negative and positive slots are hidden after show(), so only the layout's
        // own buttons remain.
        Button noButton=dlgInstance.getButton(DialogInterface.BUTTON_NEGATIVE);
        noButton.setVisibility(View.INVISIBLE);
        Button yesButton=dlgInstance.getButton(DialogInterface.BUTTON_POSITIVE);
        yesButton.setVisibility(View.INVISIBLE);

        // Each listener receives this activity and the dialog that is already showing.
        button1Month.setOnClickListener(new OpenSubscriptionListener2(this,dlgInstance));
        button3Month.setOnClickListener(new OpenSubscription3mListener2(this,dlgInstance));
        buttonVisit.setOnClickListener(new OpenWebsiteFromContactListener(this,dlgInstance));
    }

    /**
     * Lets the user tick a clean-up option or an ID-increment option and edit the next service,
     * service-request, invoice and estimate IDs before confirming.
     */
    public void showTroubleshootDialog(){

        View troubleshootLayout = LayoutInflater.from(hostActivity).inflate(R.layout.trouble_shoot, null);
        AlertDialog.Builder troubleshootDialogBuilder = new AlertDialog.Builder(hostActivity);

        final CheckBox checkBoxCleanUp=troubleshootLayout.findViewById(R.id.checkCleanUp);
        final CheckBox checkBoxIDIncrement=troubleshootLayout.findViewById(R.id.checkIDIncrement);

        final TextView textViewServiceID=troubleshootLayout.findViewById(R.id.ServiceIDSet);
        final TextView textViewServiceReqID=troubleshootLayout.findViewById(R.id.ServiceReqIDSet);
        final TextView textViewInvoiceID=troubleshootLayout.findViewById(R.id.InvoiceIDSet);
        final TextView textViewEstimateID=troubleshootLayout.findViewById(R.id.EstimateIDSet);

        final EditText editTextServiceID=troubleshootLayout.findViewById(R.id.editTextServiceID);
        final EditText editTextServiceReqID=troubleshootLayout.findViewById(R.id.editTextServiceReqID);
        final EditText editTextInvoiceID=troubleshootLayout.findViewById(R.id.editTextInvoiceID);
        final EditText editTextEstimateID=troubleshootLayout.findViewById(R.id.editTextEstimateID);

        // The current highest IDs and the peer ID are read once, here. They reach the confirm
        // listener as final values, so it works with what held when the dialog opened, whatever
        // the edit fields show later.
        final int oldServiceID=database.getMaxServiceId();
        final int oldServiceReqID=database.getMaxServiceRequestId();
        final int oldInvoiceID=database.getMaxInvoiceId();
        final int oldEstimateID=database.getMaxBillId();
        final int oldPeerId=database.getPeerID();

        // Each checkbox's listener gets the other checkbox along with all four labels and edit
        // fields, so toggling one can change the other and the ID controls.
        ContactToggleListener toggleListener=new ContactToggleListener(this,checkBoxIDIncrement,textViewServiceID,textViewServiceReqID,
                textViewInvoiceID,textViewEstimateID,editTextServiceID,editTextServiceReqID,editTextInvoiceID,editTextEstimateID);
        checkBoxCleanUp.setOnCheckedChangeListener(toggleListener);

        IdIncrementCheckListener toggleListener2=new IdIncrementCheckListener(this,checkBoxCleanUp,textViewServiceID,textViewServiceReqID,
                textViewInvoiceID,textViewEstimateID,editTextServiceID,editTextServiceReqID,editTextInvoiceID,editTextEstimateID);
        checkBoxIDIncrement.setOnCheckedChangeListener(toggleListener2);

        troubleshootDialogBuilder.setView(troubleshootLayout);
        troubleshootDialogBuilder.setCancelable(true);
        String confirmString = hostActivity.getString(R.string.string_yes);
        String cancelString = hostActivity.getString(R.string.string_no);

        // The confirm listener gets both checkboxes, the four edit fields and the old values. In
        // its argument list oldPeerId sits between the service-ID field and the service-request
        // field, so keep that order when changing either side.
        ContactDialogListener contactDialogListener=new ContactDialogListener(this,checkBoxCleanUp,checkBoxIDIncrement,editTextServiceID,
                oldPeerId,editTextServiceReqID,editTextInvoiceID,editTextEstimateID,oldServiceID,oldServiceReqID,oldInvoiceID,oldEstimateID);
        troubleshootDialogBuilder.setPositiveButton(confirmString,contactDialogListener);
        troubleshootDialogBuilder.setNegativeButton(cancelString,new ContactCancelListener(this));

        AlertDialog troubleshootDialogInstance = troubleshootDialogBuilder.create();
        troubleshootDialogInstance.show();

        StringUtils.setButtonColors(troubleshootDialogInstance, -2, -1, -1, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preference defaults from the XML are written before the language is read, so listPref
        // has a value on first run.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Only a code from the supported list is applied, after trimming; anything else falls back
        // to English. A stored " de " selects de, while "xx" leaves en.
        String langStr=prefs.getString("listPref","en");
        String[] languages=new String[]{"ar","bn","da","de","en","es","fa","fr",
                "iw","hi","in","it","ja","ko","nl","nn",
                "pl","pt","ru","sv","tr","zh","ur"};

        String selectedLanguage="en";

        for(int l=0;l<languages.length;l++){
            if(langStr.trim().equals(languages[l]) ){
                selectedLanguage=langStr.trim();
                break;
            }
        }

        // The locale goes into this activity's resources before setContentView, so the layout and
        // every getString below use the chosen language.
        Configuration configuration = new Configuration();
        configuration.locale = new Locale(selectedLanguage);
        this.getResources().updateConfiguration(configuration, null);

        // When noSelection holds anything other than -1, it is reset to -1 and selectedIndex is
        // left alone; only when it is already -1 does selectedIndex go up by one.
        if(AppConstants.noSelection!=-1){
            AppConstants.noSelection=-1;
        }else{
            AppConstants.selectedIndex++;
        }

        setContentView(R.layout.activity_contact);
        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(Build.VERSION.SDK_INT>=24){
            ColorUtils.applyDefaults();
        }

        hostActivity=this;

        // ObjectAnimator.ofArgb and the status-bar colour property need API 21, hence the check;
        // the bar fades from its current colour to coolestRealTransRed1.
        if(Build.VERSION.SDK_INT>=21){
            Window window=getWindow();
            int window_color_start=window.getStatusBarColor();
            int window_color_end=ContextCompat.getColor(hostActivity,R.color.coolestRealTransRed1);

            ObjectAnimator anim= ObjectAnimator.ofArgb(window,"statusBarColor",window_color_start,window_color_end);
            anim.start();
        }

        drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's navigation button to the drawer. Drawer choices are
        // deferred to onDrawerClosed, so each screen or dialog opens only after the drawer has
        // finished closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle
                (this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // The else-if chain runs only one request per close, checking bits in the fixed
                // order 0x04, 0x02, 0x10, 0x20, 0x01, 0x40, 0x80, 0x100, 0x200, 0x400. With
                // pendingMenuAction at 0x06, settings opens and 0x02 stays set for a later close.
                if((ContactActivity.this.pendingMenuAction&0x04)!=0){
                    Intent intent = new Intent(hostActivity, WeBillPreferencesActivity.class);
                    startActivity(intent);
                    // Each branch clears only its own bit, so other requests stay pending.
                    pendingMenuAction=pendingMenuAction&~0x04;
                    reloadOnResume=false;
                }else if((ContactActivity.this.pendingMenuAction&0x02)!=0){
                    Intent intent = new Intent(hostActivity, ProfileActivity.class);
                    startActivity(intent);
                    pendingMenuAction=pendingMenuAction&~0x02;
                    reloadOnResume=false;
                }else if((ContactActivity.this.pendingMenuAction&0x10)!=0){
                    // Dialogs opened from here leave reloadOnResume as it is, because this
                    // activity stays in front while they show.
                    showTroubleshootDialog();
                    pendingMenuAction=pendingMenuAction&~0x10;
                }else if((ContactActivity.this.pendingMenuAction&0x20)!=0){
                    sendEmail();
                    pendingMenuAction=pendingMenuAction&~0x20;
                    reloadOnResume=false;
                }else if((ContactActivity.this.pendingMenuAction&0x01)!=0){
                    Uri marketUri=Uri.parse("market://details?id=com.example.app");
                    Intent marketIntent=new Intent(Intent.ACTION_VIEW,marketUri);
                    int flags_=Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                    marketIntent.addFlags(flags_);
                    try{
                        startActivity(marketIntent);
                    }catch(ActivityNotFoundException anf){
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.example.app")));
                    }
                    pendingMenuAction=pendingMenuAction&~0x01;
                }else if((ContactActivity.this.pendingMenuAction&0x40)!=0){
                    Intent intent = new Intent(hostActivity, FAQActivity.class);
                    startActivity(intent);
                    pendingMenuAction=pendingMenuAction&~0x40;
                    reloadOnResume=false;
                }else if((ContactActivity.this.pendingMenuAction&0x80)!=0){
                    showDownloadDialog();
                    pendingMenuAction=pendingMenuAction&~0x80;
                }else if((ContactActivity.this.pendingMenuAction&0x100)!=0){
                    showSubscriptionDialog();
                    pendingMenuAction=pendingMenuAction&~0x100;
                }else if((ContactActivity.this.pendingMenuAction&0x200)!=0){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy-policy"));
                    startActivity(intent);
                    pendingMenuAction=pendingMenuAction&~0x200;
                }else if((ContactActivity.this.pendingMenuAction&0x400)!=0){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/"));
                    startActivity(intent);
                    pendingMenuAction=pendingMenuAction&~0x400;
                }
            }
        };
        // Calling syncState after the listener is registered matches the toolbar icon to the
        // drawer's current open or closed state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        sensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);

        rootView = findViewById(android.R.id.content);

        // The database helper is a shared instance. The settings store behind search is created
        // only while AppConstants still has none, and later instances of this activity reuse it.
        database=SingletonHolder.getInstance();

        if(AppConstants.currentSettings==null){
            AppConstants.currentSettings=new DictionaryStore(this,database);
        }

        RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.content_intimate);
        // Vertical swipes on the content area close whichever popup is showing, or stash and clear
        // the form when none is showing; horizontal swipes do nothing.
        relativeLayout.setOnTouchListener(new CanvasTouchListener(this,false,null){
            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeDown() {
                // This branch only hides the popups, so a swipe that closes a list never also
                // clears the inputs.
                if(contactListView.getVisibility()==View.VISIBLE || searchResultsView.getVisibility()==View.VISIBLE){
                    contactListView.setVisibility(View.INVISIBLE);
                    if(searchResultsView.getVisibility()==View.VISIBLE){
                        hideSearchResults();
                    }
                }else{
                    saveAndClearInputs();
                }
            }

            @Override
            public void onSwipeUp() {
                if(contactListView.getVisibility()==View.VISIBLE || searchResultsView.getVisibility()==View.VISIBLE){
                    contactListView.setVisibility(View.INVISIBLE);
                    if(searchResultsView.getVisibility()==View.VISIBLE){
                        hideSearchResults();
                    }
                }else{
                    saveAndClearInputs();
                }
            }
        });

        // The SMS confirmation builder gets its title now and its Yes and No buttons further down;
        // its message is set on each send press.
        alertBuilder=new AlertDialog.Builder(hostActivity);

        new AlertDialog.Builder(hostActivity);

        String messageContent = getString(R.string.sms_message);
        alertBuilder.setTitle(messageContent);

        // Touching the toolbar closes the popups; returning false lets the toolbar still handle
        // the touch.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();
                return false;
            }
        });

        searchResultsView=(ListView)findViewById(R.id.listViewSearch);

        nameInput = (EditText)findViewById(R.id.editTextCustName);
        custIdInput = (EditText)findViewById(R.id.editTextCustID);
        phoneInput = (EditText)findViewById(R.id.editTextCustPhNo);
        emailInput = (EditText)findViewById(R.id.editTextEmailCon);
        addressInput = (EditText)findViewById(R.id.editTextAddress);

        smsInput=(EditText)findViewById(R.id.editTextContSMS);

        Button nameContButton=(Button)findViewById(R.id.buttonNameCont);
        Button idContButton=(Button)findViewById(R.id.buttonCustIdCont);
        Button phoneContButton=(Button)findViewById(R.id.buttonPhoneNoCont);
        Button emailContButton=(Button)findViewById(R.id.buttonEmailCont);
        Button clearButton=(Button)findViewById(R.id.buttonClear);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndClearInputs();
            }
        });

        ImageButton sendEmailButton=(ImageButton)findViewById(R.id.imageButtonEmail);
        ImageButton sendSmsButton=(ImageButton)findViewById(R.id.imageButtonSMS);

        final Resources resources=getResources();

        contactListView=(ListView)findViewById(R.id.listViewContact);

        // Each form field closes the popups when touched and returns false, so the field still
        // gets focus and the cursor.
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();
                return false;
            }
        });
        custIdInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();
                return false;
            }
        });
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();
                return false;
            }
        });
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();
                return false;
            }
        });
        addressInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();
                return false;
            }
        });

        // Opens the popup of contacts sorted by name. The one-element array holds the current
        // selection, or a blank record when nothing is picked, and goes to ItemListAdapter4
        // together with the name-sorted array.
        nameContButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contactListView!=null) {

                    CustomerRecord[] scRef=new CustomerRecord[1];
                    scRef[0]=new CustomerRecord();

                    if(selectedContact!=null){
                        scRef[0]=selectedContact;
                    }

                    // Nothing happens until loadContacts has built the arrays. The old adapter is
                    // cleared before the new one is set, and the list is resized to its rows
                    // before it becomes visible.
                    if(nameContacts!=null){
                        nameAdapter = new ItemListAdapter4(hostActivity, nameContacts, scRef, resources, 2);
                        contactListView.setAdapter(null);
                        contactListView.setAdapter(nameAdapter);
                        sizeListView(nameAdapter, hostActivity);
                        contactListView.setVisibility(View.VISIBLE);
                        // Marks the name array as the one the item-click handler should index.
                        nameListActive=true;
                        custIdListActive=false;
                        phoneListActive=false;
                        emailListActive=false;
                    }
                }
            }
        });

        // Same flow as the name button, using the id-sorted array and its own flag.
        idContButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contactListView!=null){

                    CustomerRecord[] scRef=new CustomerRecord[1];
                    scRef[0]=new CustomerRecord();

                    if(selectedContact!=null){
                        scRef[0]=selectedContact;
                    }
                    if(custIdContacts!=null){
                        custIdAdapter = new ItemListAdapter4(hostActivity, custIdContacts, scRef, resources, 1);
                        contactListView.setAdapter(null);
                        contactListView.setAdapter(custIdAdapter);
                        sizeListView(custIdAdapter, hostActivity);
                        contactListView.setVisibility(View.VISIBLE);
                        nameListActive=false;
                        custIdListActive=true;
                        phoneListActive=false;
                        emailListActive=false;
                    }
                }
            }
        });

        // Same flow as the name button, using the phone-sorted array and its own flag.
        phoneContButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contactListView!=null) {

                    CustomerRecord[] scRef=new CustomerRecord[1];
                    scRef[0]=new CustomerRecord();

                    if(selectedContact!=null){
                        scRef[0]=selectedContact;
                    }
                    if(phoneContacts!=null){
                        phoneAdapter = new ItemListAdapter4(hostActivity, phoneContacts, scRef, resources, 3);
                        contactListView.setAdapter(null);
                        contactListView.setAdapter(phoneAdapter);
                        sizeListView(phoneAdapter, hostActivity);
                        contactListView.setVisibility(View.VISIBLE);
                        nameListActive=false;
                        custIdListActive=false;
                        phoneListActive=true;
                        emailListActive=false;
                    }
                }
            }
        });

        // Same flow as the name button, using the email-sorted array and its own flag.
        emailContButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contactListView!=null) {
                    CustomerRecord[] scRef=new CustomerRecord[1];
                    scRef[0]=new CustomerRecord();

                    if(selectedContact!=null){
                        scRef[0]=selectedContact;
                    }
                    if(emailContacts!=null){
                        emailAdapter = new ItemListAdapter4(hostActivity, emailContacts, scRef, resources, 4);
                        contactListView.setAdapter(null);
                        contactListView.setAdapter(emailAdapter);
                        sizeListView(emailAdapter, hostActivity);
                        contactListView.setVisibility(View.VISIBLE);
                        nameListActive=false;
                        emailListActive=true;
                        phoneListActive=false;
                        custIdListActive=false;
                    }
                }
            }
        });

        // Maps the tapped position back to a contact through the array named by the active flag.
        // Positions line up because each adapter was built from that same array in that order.
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();
                if(!suppressSelection) {

                    CustomerRecord s=null;

                    if(nameListActive){
                        s=nameContacts[i];
                    }else if(custIdListActive){
                        s=custIdContacts[i];
                    }else if(phoneListActive){
                        s=phoneContacts[i];
                    }else if(emailListActive){
                        s=emailContacts[i];
                    }

                    selectedContact=s;

                    nameInput.setText(selectedContact.name);
                    // The empty-string prefix turns the numeric id into text for the field.
                    custIdInput.setText(""+selectedContact.id);
                    phoneInput.setText(selectedContact.phone);

                    contactEmail = selectedContact.email;
                    emailInput.setText(selectedContact.email);
                    // The address field is the six address parts joined by single spaces, so empty
                    // parts show up as extra spaces.
                    addressInput.setText(selectedContact.addressLine1+" "+selectedContact.addressLine2+" "+selectedContact.city+" "+selectedContact.state
                            +" "+selectedContact.zip+" "+selectedContact.country);
                }
            }
        });

        // The confirmation is shown only when both the phone and the message are non-blank; the
        // SMS itself is launched from the dialog's Yes button. Any exception while building the
        // dialog is ignored.
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();
                try {
                    if (!phoneInput.getText().toString().trim().equals("") &&
                            !phoneInput.getText().toString().trim().isEmpty()) {
                        if (smsInput != null && !smsInput.getText().toString().trim().equals("") &&
                                !smsInput.getText().toString().trim().isEmpty()) {

                            // User text is HTML-encoded before it goes into the red font markup,
                            // so characters such as < and & appear literally instead of being read
                            // as tags.
                            alertBuilder.setMessage(Html.fromHtml("<font color='#FF0000'>"+TextUtils.htmlEncode(smsInput.getText().toString().trim())+"</font>"+
                                    "<br/><br/><br/><br/><font color='#FF0000'>"+hostActivity.getString(R.string.sms_disclaim1)+
                                    " "+TextUtils.htmlEncode(phoneInput.getText().toString().trim())+"</font><br/><br/><font color='#FF0000'>"+
                                    hostActivity.getString(R.string.sms_disclaim2)+"</font>"));

                            AlertDialog alert=alertBuilder.show();

                            Button noButton=alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                            noButton.setTextColor(Color.BLACK);
                            Button yesButton=alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            yesButton.setTextColor(Color.BLACK);

                            alert.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                            alert.getWindow().setTitleColor(Color.BLACK);

                            // The dialog is sized from the display at 75% of its width and 66% of
                            // its height; on a 1080 by 2400 display that gives 810 by 1584 pixels.
                            Display display = getWindowManager().getDefaultDisplay();
                            DisplayMetrics outMetrics = new DisplayMetrics ();
                            display.getMetrics(outMetrics);
                            int width = outMetrics.widthPixels;
                            int height = outMetrics.heightPixels;

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(alert.getWindow().getAttributes());
                            lp.width = (int)((float)width*.75f);
                            lp.height = (int)((float)height*.66f);
                            alert.getWindow().setAttributes(lp);
                        }
                    }
                }catch(Exception e){

                }
            }
        });

        // Emails the message text to the address currently in the email field, through a chooser;
        // nothing happens when either one is blank, and a missing email app is reported in a
        // snackbar.
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();

                try{
                    // contactEmail is taken from what is shown in emailInput when send is pressed.
                    contactEmail = StringUtils.getTrimmedText(emailInput);
                    if(!contactEmail.trim().isEmpty()&&!contactEmail.trim().equals("")){
                        if(!smsInput.getText().toString().trim().equals("")&&
                                !smsInput.getText().toString().trim().isEmpty()){
                            // A blank subject is replaced here and keeps the replacement for later
                            // sends.
                            if(emailSubject.trim().equals("")||emailSubject.isEmpty()){
                                emailSubject=hostActivity.getString(R.string.text_none);
                            }
                            Intent mail=new Intent();
                            mail.setAction(Intent.ACTION_SEND);
                            mail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mail.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
                            mail.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                            mail.putExtra(Intent.EXTRA_TEXT, smsInput.getText().toString().trim());
                            mail.setType("text/plain");
                            try{
                                startActivity(Intent.createChooser(mail,hostActivity.getString(R.string.send_mail)));
                            }catch(ActivityNotFoundException anf){
                                showSnackbar(hostActivity.getString(R.string.no_email_client));
                            }
                        }
                    }
                }catch(Exception e){

                }
            }
        });

        // Clicking the message box only closes the popups; any error while doing so is ignored.
        smsInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    contactListView.setVisibility(View.INVISIBLE);
                    hideSearchResults();
                } catch (Exception e) {

                }
            }
        });

        // Phone and message are read again when Yes is pressed, not when the dialog was built. The
        // sms: URI opens a messaging app with the body filled in; a failure shows the exception
        // text in a snackbar.
        alertBuilder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String destNumber = StringUtils.getTrimmedText(phoneInput);
                String messageToSend = StringUtils.getTrimmedText(smsInput);

                try {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + destNumber));
                    smsIntent.putExtra("sms_body", messageToSend);
                    startActivity(smsIntent);
                } catch (Exception e) {
                    showSnackbar(e.toString());
                }
            }
        });

        alertBuilder.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Handles search hits whose footer parses to the Customer record type by looking up the id
        // in their subtitle. A hit is applied only when that id matches exactly one customer, and
        // it then fills the form the same way a popup pick does.
        searchResultsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Caption cpt = (Caption)parent.getAdapter().getItem(position);
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();

                if(AppConstants.RecordType.values()[StringUtils.parseIndex(cpt.footer)] == AppConstants.RecordType.Customer){

                    List<CustomerRecord> selectItems=database.getCustomersById(StringUtils.parseIndex(cpt.subtitle));
                    if(selectItems!=null && selectItems.size()==1) {
                        CustomerRecord customer = selectItems.get(0);
                        selectedContact=customer;
                        nameInput.setText(selectedContact.name);
                        custIdInput.setText(""+selectedContact.id);
                        phoneInput.setText(selectedContact.phone);

                        contactEmail = selectedContact.email;
                        emailInput.setText(selectedContact.email);
                        addressInput.setText(selectedContact.addressLine1+" "+selectedContact.addressLine2+" "+selectedContact.city+" "+selectedContact.state
                                +" "+selectedContact.zip+" "+selectedContact.country);
                    }
                }
            }
        });

        // Folder creation runs off the main thread; FolderSetupTask reports failure back through
        // folderError.
        FolderSetupTask folderSetupTask=new FolderSetupTask();
        folderSetupTask.activity=hostActivity;
        folderSetupTask.execute("");

        String deviceId=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        // Devices listed here are treated as subscribed.
        String[] deviceIds=new String[]{
                "DEVICE_ID_1",
                "DEVICE_ID_2",
                "XXX","XXX","XXX","XXX","XXX","XXX",
                "XXX","XXX","XXX","XXX","XXX",
                "XXX","XXX","XXX",
        };

        // Each listed ID is compared with the device ID after both are trimmed and upper-cased, so
        // case and surrounding spaces do not matter. The first match sets the plan and ends the
        // loop, and any exception while comparing leaves the plan unchanged.
        int count=0;
        try{
            while(count<deviceIds.length){
                if(deviceIds[count]!=null && deviceId.toUpperCase().trim().equals(deviceIds[count].toUpperCase().trim())){
                    UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                    break;
                }
                count++;
            }
        }catch(Exception e){

        }
    }

    // Two quick shakes close the drawer or the lists, or restore the last cleared inputs.
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Shake handling runs only while the drawer or a popup is open or a cleared form is
        // waiting to be restored; otherwise every reading is ignored.
        boolean isRightDrawerOpen=drawerLayout.isDrawerOpen(Gravity.START);

        boolean isCouponDialogOpen=false;

        if(contactListView.getVisibility()==View.VISIBLE || searchResultsView.getVisibility()==View.VISIBLE){
            isCouponDialogOpen=true;
        }


        if(isCouponDialogOpen || isRightDrawerOpen || restorePending) {

            float[] sensorValues = event.values;

            float currentX = sensorValues[0];
            float currentY = sensorValues[1];
            float currentZ = sensorValues[2];

            // Movement strength is the absolute change in the sum of the three axes since the last
            // counted reading; only a change above 8 counts.
            float shakeSum=currentX+currentY+currentZ - lastX - lastY - lastZ;
            shakeSum=Math.abs(shakeSum);

            if(shakeSum>8) {
                long currentEventTime = System.currentTimeMillis();

                // The first strong reading of a gesture sets both timestamps, so its gap below is
                // 0 and it is counted as the first movement.
                if (shakeStartTime == 0) {
                    shakeStartTime = currentEventTime;
                    lastEventTime = currentEventTime;
                }

                long tmp = currentEventTime - lastEventTime;

                // A second strong reading must come within 200 ms of the one before, while the
                // gesture is still under 400 ms old. Readings at 1000 ms and 1150 ms give a gap
                // and duration of 150, so the action runs; a second reading at 1250 ms has a gap
                // of 250 and goes straight to the reset.
                if (tmp < 200) {
                    lastEventTime = currentEventTime;
                    shakeCount++;
                    lastX = currentX;
                    lastY = currentY;
                    lastZ = currentZ;

                    int shakeDelay = 400;
                    long duration = (currentEventTime - shakeStartTime);

                    // Returning here keeps the counted state, so the next strong reading can
                    // complete the gesture.
                    if (shakeCount < 2 || duration >= shakeDelay) {
                        return;
                    }

                    // Closing the drawer or the popups comes first; a shake restores the form only
                    // when nothing is open.
                    if (isRightDrawerOpen || isCouponDialogOpen) {

                        if(isRightDrawerOpen){
                            drawerLayout.closeDrawer(Gravity.START);
                        }

                        if(isCouponDialogOpen){
                            contactListView.setVisibility(View.INVISIBLE);
                            hideSearchResults();
                        }
                    }else{
                        if(restorePending){
                            nameInput.setText(savedName);
                            custIdInput.setText(savedCustId);
                            smsInput.setText(savedSms);
                            phoneInput.setText(savedPhone);
                            emailInput.setText(savedEmail);
                            addressInput.setText(savedAddress);
                            selectedContact=savedContact;

                            contactListView.setVisibility(View.INVISIBLE);
                            hideSearchResults();
                            restorePending=false;
                        }
                    }
                }

                // Reaching this point, either after acting or after a reading that came too late,
                // starts the next gesture from scratch against a zero baseline.
                shakeStartTime=0;
                shakeCount=0;
                lastEventTime=0;
                lastX=0;
                lastY=0;
                lastZ=0;
            }
        }
    }

    public void loadContacts(){
        // The four arrays are cleared first and rebuilt only from a non-null list. If database is
        // null, allContacts keeps its previous list and the arrays are rebuilt from that.
        nameContacts=null;
        custIdContacts=null;
        phoneContacts=null;
        emailContacts=null;

        if(database!=null){
            allContacts = database.loadCustomers();
        }

        if(allContacts!=null){
            // Four separate arrays let each keep its own sort order while they share the same
            // record objects.
            nameContacts=allContacts.toArray(new CustomerRecord[allContacts.size()]);
            custIdContacts=allContacts.toArray(new CustomerRecord[allContacts.size()]);
            phoneContacts=allContacts.toArray(new CustomerRecord[allContacts.size()]);
            emailContacts=allContacts.toArray(new CustomerRecord[allContacts.size()]);
        }

        if(nameContacts!=null) {
            Arrays.sort(nameContacts, new Comparator<CustomerRecord>() {
                           public int compare(CustomerRecord o1, CustomerRecord o2) {
                               // String.compareTo is case-sensitive and compares UTF-16 code
                               // units, so "Zed" sorts before "adam".
                               int result=o1.name.compareTo(o2.name);
                               return result;
                           }
                       }
            );
        }

        if(custIdContacts!=null) {
            Arrays.sort(custIdContacts, new Comparator<CustomerRecord>() {
                           public int compare(CustomerRecord o1, CustomerRecord o2) {
                               // Compares the ids instead of subtracting them, so ids far apart
                               // cannot overflow the result; ids 7, 3 and 12 sort as 3, 7, 12.
                               int toReturn = 1;
                               if (o2.id > o1.id) {
                                   toReturn = -1;
                               } else if (o2.id == o1.id) {
                                   toReturn = 0;
                               }
                               return toReturn;
                           }
                       }
            );
        }

        if(phoneContacts!=null) {
            Arrays.sort(phoneContacts, new Comparator<CustomerRecord>() {
                           public int compare(CustomerRecord o1, CustomerRecord o2) {
                               // Phone numbers sort as text, so "100" comes before "20".
                               return o1.phone.compareTo(o2.phone);
                           }
                       }
            );
        }

        if(emailContacts!=null) {
            Arrays.sort(emailContacts, new Comparator<CustomerRecord>() {
                           public int compare(CustomerRecord o1, CustomerRecord o2) {
                               return o1.email.compareTo(o2.email);
                           }
                       }
            );
        }

        // Once the arrays are rebuilt, the search entries for this screen are refreshed in the
        // background.
        ContactLoadTask contactLoadTask = new ContactLoadTask();
        contactLoadTask.execute("");
    }

    /**
     * Called by ShareTasks.ActivityRefreshTask after an import: rebuilds the contact arrays.
     */
    public void reloadData() {
        loadContacts();
    }

    public void sizeListView(BaseAdapter adapter,Context context){
        // Adds up the measured row heights until they reach 250dp, then fixes the list at 220dp
        // wide and at most 250dp tall.
        int height=0;

        for(int i=0;i<adapter.getCount();i++){
            View nextView=adapter.getView(i,null,contactListView);

            // measure(0,0) passes unspecified size specs, so each row reports its natural height.
            nextView.measure(0,0);

            height=height+nextView.getMeasuredHeight();

            if(height>=ColorUtils.dpToPx(context,250)){
                break;
            }
        }

        ViewGroup.LayoutParams layoutParams=contactListView.getLayoutParams();
        layoutParams.width=ColorUtils.dpToPx(context,220);

        // With 40dp rows, five rows total 200dp and the list wraps its content. Seven rows reach
        // 280dp, the loop stops there and the height is capped at 250dp, so the remaining rows
        // scroll.
        if(height<ColorUtils.dpToPx(context,250)){
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.height=ColorUtils.dpToPx(context,250);
        }
        contactListView.setLayoutParams(layoutParams);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only the next press finishes the activity.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Besides inflating the menu, this attaches the handlers for the toolbar's call, map and
        // search views, which are looked up in the activity layout.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        ImageView callImageView=(ImageView)findViewById(R.id.toCall);
        callImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactListView.setVisibility(View.INVISIBLE);
                hideSearchResults();

                // The dial intent only fills in the number for the user to place the call; a
                // SecurityException from starting it is ignored.
                if(phoneInput!=null && !StringUtils.textEquals(phoneInput,"") &&
                        !phoneInput.getText().toString().isEmpty()) {
                    String callNumber = StringUtils.getTrimmedText(phoneInput);

                    Uri numUri=Uri.parse("tel:" + callNumber.trim());
                    Intent numIntent=new Intent(Intent.ACTION_DIAL, numUri);

                    try{
                        startActivity(numIntent);
                    }catch(SecurityException se){
                    }
                }
            }
        });

        ImageView mapImageView=(ImageView)findViewById(R.id.toMap);
        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    contactListView.setVisibility(View.INVISIBLE);
                    hideSearchResults();

                    // The map action uses the picked contact rather than the address field, so it
                    // does nothing until a contact is chosen. The zip code is left out of the
                    // query, which is URI-encoded.
                    if(selectedContact!=null){
                        String customerName=selectedContact.name;
                        String mapLocation=selectedContact.addressLine1+" "+selectedContact.addressLine2+" "+
                                selectedContact.city+" "+selectedContact.state+" "+
                                selectedContact.country;
                        Uri gmmIntentUri = Uri.parse("google.navigation:q="+Uri.encode(mapLocation));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                    }
                }catch(Exception e){
                    return;
                }
            }
        });

        SearchView displaySearchView = (SearchView) findViewById(R.id.search);

        if(displaySearchView!=null){

            displaySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Each submit replaces the previous results. Cursor columns 1, 2 and 3 become
                    // the caption's title, subtitle and footer, and the running counter is its
                    // first constructor argument.
                    int counter=0;

                    searchResults.clear();

                    DictionaryStore currentSettings= AppConstants.currentSettings;

                    if(currentSettings!=null){
                        Cursor entries = currentSettings.search(query,null);

                        try{
                        if(entries != null && entries.moveToFirst()){
                            do {

                                String name=entries.getString(1);
                                Caption cpt= new Caption(counter,name);
                                cpt.subtitle=entries.getString(2);
                                cpt.footer=entries.getString(3);
                                searchResults.add(cpt);
                                counter++;
                            } while (entries.moveToNext());
                        }
                        }finally{
                            // Closing in finally releases the cursor even if reading a row throws.
                            if(entries != null){
                                entries.close();
                            }
                        }
                    }

                    ItemListAdapter adapt=new ItemListAdapter(ContactActivity.this,searchResults);

                    // The results list is shown and raised above the form only when something
                    // matched; an empty search hides it.
                    if(adapt.getCount()>0){
                        searchResultsView.setAdapter(null);
                        searchResultsView.setAdapter(adapt);
                        searchResultsView.setVisibility(View.VISIBLE);
                        searchResultsView.bringToFront();
                    }else{
                        searchResultsView.setAdapter(null);
                        searchResultsView.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Returning false leaves typing to the SearchView's default handling, so
                    // searches run only on submit.
                    return false;
                }
            });
        }

        // The menu entry that would relaunch this contact screen is disabled here.
        MenuItem item = menu.findItem(R.id.Intimate);
        item.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu choice first closes the popups.
        contactListView.setVisibility(View.INVISIBLE);
        hideSearchResults();

        int id = item.getItemId();

        if(id==R.id.Invoice){
            Intent intent = new Intent(this, InvoiceActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.EstimateBill){
            // Retired entries only show a toast and then fall through to the superclass handler.
            showToast(hostActivity.getString(R.string.no_more_in_use));
        }else if(id==R.id.Service){
            Intent intent = new Intent(this, ServiceActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.PaymentReceipt){
            showToast(hostActivity.getString(R.string.no_more_in_use));
        }else if(id==R.id.Intimate){
            Intent intent = new Intent(this, ContactActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.NewCustomer){
            Intent intent = new Intent(this, NewCustomerActivity.class);
            startActivity(intent);
            // Coming back from adding a customer reloads the contact lists, so the new record
            // appears.
            reloadOnResume=true;
            return true;
        }else if(id==R.id.Template){
            Intent intent = new Intent(hostActivity, PreTemplateActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.Note){
            Intent intent = new Intent(this, NoteActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.Variants){
            Intent intent = new Intent(this, VariantActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.Products){
            Intent intent = new Intent(this, ProductActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.Databasket){
            Intent intent = new Intent(this, DataBasketActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.Insight){
            Intent intent = new Intent(this, BusinessInsightActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.InsightAcc){
            Intent intent = new Intent(this, BizAccountingActivity.class);
            startActivity(intent);
            reloadOnResume=false;
            return true;
        }else if(id==R.id.Statement){
            Intent intent = new Intent(this, StatementActivity.class);
            startActivity(intent);
            return true;
        }else if(id==R.id.search){
            onSearchRequested();
            return true;
        }else if(id==R.id.DeviceID){
            showDeviceIdDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pairs with the registration in onResume, so the accelerometer is listened to only while
        // this screen is in front.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // SENSOR_DELAY_UI sets the reading rate for shake detection. Contacts load here rather
        // than in onCreate, and the flag is then cleared, so later resumes skip the load unless
        // something sets it again.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        if(reloadOnResume){
            loadContacts();
            reloadOnResume=false;
        }
    }

    @Override
    public boolean onSearchRequested(){
        // Extra data rides along with the system search request in the app-data bundle.
        Bundle appData = new Bundle();
        appData.putString("hello", "world");
        startSearch(null, false, appData, false);
        return super.onSearchRequested();
    }

    @Override
    public boolean onTouch(View v,MotionEvent me){
        // Null checks skip any popup that has not been looked up yet; returning false lets the
        // touched view handle the event.
        if (contactListView!=null){
            contactListView.setVisibility(View.INVISIBLE);
        }

        if(searchResultsView!=null){
            hideSearchResults();
        }
        return false;
    }

    public void hideSearchResults(){
        searchResultsView.setVisibility(View.INVISIBLE);
    }

    public void sendEmail(){
        // The message/rfc822 type steers the chooser toward email apps; only the recipient is
        // filled in.
        Intent mail=new Intent(Intent.ACTION_SEND);
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_EMAIL,new String[] { AppConstants.supportEmail });

        try{
            startActivity(Intent.createChooser(mail,hostActivity.getString(R.string.send_mail)));
        }catch(ActivityNotFoundException anf){
            showSnackbar(hostActivity.getString(R.string.no_email_client));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Closing the drawer here leads to onDrawerClosed, which performs the action for the bit
        // set below.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }

        int id = item.getItemId();

        if (id == R.id.nav_admin) {
            pendingMenuAction=(pendingMenuAction|0x02);
        }else if (id == R.id.nav_manage) {
            pendingMenuAction=(pendingMenuAction|0x04);
        }else if (id == R.id.nav_contact) {
            pendingMenuAction=(pendingMenuAction|0x20);
        }else if (id == R.id.nav_help) {
            pendingMenuAction=(pendingMenuAction|0x40);
        }else if (id == R.id.nav_visit_site) {
            pendingMenuAction=(pendingMenuAction|0x80);
        }else if (id == R.id.nav_products) {
            pendingMenuAction=(pendingMenuAction|0x100);
        }else if (id == R.id.nav_privacy) {
            pendingMenuAction=(pendingMenuAction|0x200);
        }else if (id == R.id.nav_trouble) {
            pendingMenuAction=(pendingMenuAction|0x10);
        }else if(id == R.id.nav_app_update){
            pendingMenuAction=(pendingMenuAction|0x400);
        }
        // Returning true marks the item as handled.
        return true;
    }

    @SuppressLint("NewApi")
    public void createAppFolders(Activity a) throws Exception{

        File appFolder;

        // The base folder is Documents/smartfree from API 30 on. Below that, the sNewAppFolder
        // value in the sMartVersion preferences picks between the external storage root (value 0)
        // and Documents. Every path in this method repeats the same choice.
        if(Build.VERSION.SDK_INT>=30){
            // java.io.File normalizes away the trailing double slash, so this names the same
            // folder as the plain paths used further down.
            appFolder=new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree//");
        }else {
            SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
            if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                appFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree//");
            }else{
                appFolder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree//");
            }
        }

        boolean folderSet=appFolder.exists();

        if(!folderSet){
            folderSet=appFolder.mkdir();
        }

        // If the base path exists as a regular file, it is deleted and recreated as a folder.
        if(folderSet && (appFolder.isDirectory()==false && appFolder.isFile()==true)){
            appFolder.delete();
            folderSet=appFolder.mkdir();
        }

        // Each subfolder that exists clears its bit; any bit left means failure.
        int setFolderStatus=255;

        // The eight subfolders own bits 1 to 128 of the starting 255: VariantRes, PayReceipt,
        // Service, Template, Invoice, EstimatedBill, Tutorial and ShareOut. When all eight exist
        // the value ends at 0; when only Tutorial is missing, 64 remains.
        if(folderSet){

            File varResFolder;

            if(Build.VERSION.SDK_INT>=30){
                varResFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"VariantRes//");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    varResFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "VariantRes//");
                }else{
                    varResFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"VariantRes//");
                }
            }

            boolean variantResourceFolderSet=varResFolder.exists();
            if(!variantResourceFolderSet){
                variantResourceFolderSet=varResFolder.mkdir();
            }

            if(variantResourceFolderSet){

                // AND with 254 clears bit 1. The XORs below clear their bits the same way, because
                // each bit is still set when its folder is checked.
                setFolderStatus=setFolderStatus&254;
            }

            File payReceiptFolder;

            if(Build.VERSION.SDK_INT>=30){
                payReceiptFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"PayReceipt//");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    payReceiptFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "PayReceipt//");
                }else{
                    payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"PayReceipt//");
                }
            }
            boolean payReceiptResourceFolderSet=payReceiptFolder.exists();

            if(!payReceiptResourceFolderSet){
                payReceiptResourceFolderSet=payReceiptFolder.mkdir();
            }

            if(payReceiptResourceFolderSet){
                setFolderStatus=setFolderStatus^2;
            }

            File serviceFolder;

            if(Build.VERSION.SDK_INT>=30){
              serviceFolder=new File(Environment.getExternalStoragePublicDirectory(
                      Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                      File.separator+"Service//");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Service//");
                }else{
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"Service//");
                }
            }
            boolean serviceFolderSet=serviceFolder.exists();

            if(!serviceFolderSet){
                serviceFolderSet=serviceFolder.mkdir();
            }

            if(serviceFolderSet){
                setFolderStatus=setFolderStatus^4;
            }

            File templateFolder;

            if(Build.VERSION.SDK_INT>=30){
                templateFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"Template//");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    templateFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Template//");
                }else{
                    templateFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"Template//");
                }
            }
            boolean templateFolderSet=templateFolder.exists();

            if(!templateFolderSet){
                templateFolderSet=templateFolder.mkdir();
            }

            if(templateFolderSet){
                setFolderStatus=setFolderStatus^8;
            }

            File invoiceFolder;

            if(Build.VERSION.SDK_INT>=30){
                invoiceFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"Invoice//");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Invoice//");
                }else{
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"Invoice//");
                }
            }
            boolean invoiceFolderSet=invoiceFolder.exists();

            if(!invoiceFolderSet){
                invoiceFolderSet=invoiceFolder.mkdir();
            }

            if(invoiceFolderSet){
                setFolderStatus=setFolderStatus^16;
            }

            File estimateBillFolder;

            if(Build.VERSION.SDK_INT>=30){
                estimateBillFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"EstimatedBill//");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    estimateBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "EstimatedBill//");
                }else{
                    estimateBillFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"EstimatedBill//");
                }
            }
            boolean estimateBillFolderSet=estimateBillFolder.exists();

            if(!estimateBillFolderSet){
                estimateBillFolderSet=estimateBillFolder.mkdir();
            }

            if(estimateBillFolderSet){
                setFolderStatus=setFolderStatus^32;
            }

            File tutorialFolder;

            if(Build.VERSION.SDK_INT>=30){
                tutorialFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"Tutorial//");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    tutorialFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Tutorial//");
                }else{
                    tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"Tutorial//");
                }
            }
            boolean tutorialFolderSet=tutorialFolder.exists();

            if(!tutorialFolderSet){
                tutorialFolderSet=tutorialFolder.mkdir();
            }

            if(tutorialFolderSet){
                setFolderStatus=setFolderStatus^64;
            }

            File shareOutFolder;

            if(Build.VERSION.SDK_INT>=30){
                shareOutFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"ShareOut//");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "ShareOut//");
                }else{
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"ShareOut//");
                }
            }
            boolean shareOutFolderSet=shareOutFolder.exists();

            if(!shareOutFolderSet){
                shareOutFolderSet=shareOutFolder.mkdir();
            }

            if(shareOutFolderSet){
                setFolderStatus=setFolderStatus^128;
            }
        }

        // A failed base folder or any leftover bit throws with the localized message, which
        // FolderSetupTask turns into folderError.
        if(!folderSet || setFolderStatus!=0){
            throw new Exception(getString(R.string.err_folderCreationFailed));
        }

        // This second phase puts an empty .nomedia file in six of the folders, not Template or
        // Tutorial, so media scanners skip their contents. Any error here is swallowed and does
        // not count as a folder failure.
        try {

            File varResFolder;

            if(Build.VERSION.SDK_INT>=30){
                varResFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"VariantRes");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    varResFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "VariantRes");
                }else{
                    varResFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"VariantRes");
                }
            }

            if (!varResFolder.exists()) {
                varResFolder.mkdir();
            }

            if (varResFolder.exists()) {
                String filePath = varResFolder + File.separator + ".nomedia";
                File nomediaFile = new File(filePath);

                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile();

                    // Opening and closing a stream on the freshly created file leaves it empty.
                    FileOutputStream fOut = new FileOutputStream(nomediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File payReceiptFolder;

            if(Build.VERSION.SDK_INT>=30){
                payReceiptFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"PayReceipt");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    payReceiptFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "PayReceipt");
                }else{
                    payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"PayReceipt");
                }
            }

            if (!payReceiptFolder.exists()) {
                payReceiptFolder.mkdir();
            }

            if (payReceiptFolder.exists()) {
                String filePath = payReceiptFolder + File.separator + ".nomedia";
                File nomediaFile = new File(filePath);

                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(nomediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File serviceFolder;

            if(Build.VERSION.SDK_INT>=30){
                serviceFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"Service");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Service");
                }else{
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"Service");
                }
            }

            if (!serviceFolder.exists()) {
                serviceFolder.mkdir();
            }

            if (serviceFolder.exists()) {
                String filePath = serviceFolder + File.separator + ".nomedia";
                File nomediaFile = new File(filePath);

                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(nomediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File invoiceFolder;

            if(Build.VERSION.SDK_INT>=30){
                invoiceFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"Invoice");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Invoice");
                }else{
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"Invoice");
                }
            }

            if (!invoiceFolder.exists()) {
                invoiceFolder.mkdir();
            }

            if (invoiceFolder.exists()) {
                String filePath = invoiceFolder + File.separator + ".nomedia";
                File nomediaFile = new File(filePath);

                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(nomediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File estimateBillFolder;

            if(Build.VERSION.SDK_INT>=30){
                estimateBillFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"EstimatedBill");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    estimateBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "EstimatedBill");
                }else{
                    estimateBillFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"EstimatedBill");
                }
            }

            if (!estimateBillFolder.exists()) {
                estimateBillFolder.mkdir();
            }

            if (estimateBillFolder.exists()) {
                String filePath = estimateBillFolder + File.separator + ".nomedia";
                File nomediaFile = new File(filePath);

                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(nomediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File shareOutFolder;

            if(Build.VERSION.SDK_INT>=30){
                shareOutFolder=new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                        File.separator+"ShareOut");
            }else {
                SharedPreferences versionPrefs = a.getSharedPreferences("sMartVersion",Context.MODE_PRIVATE);
                if(versionPrefs.getInt("sNewAppFolder",0)==0) {
                    shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "ShareOut");
                }else{
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+
                            File.separator+"ShareOut");
                }
            }

            if (!shareOutFolder.exists()) {
                shareOutFolder.mkdir();
            }

            if (shareOutFolder.exists()) {
                String filePath = shareOutFolder + File.separator + ".nomedia";
                File nomediaFile = new File(filePath);

                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(nomediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * Raw AsyncTask: doInBackground runs createAppFolders off the main thread, and onPostExecute
     * runs on the UI thread, where the failure dialog can be built.
     */
    public class FolderSetupTask extends AsyncTask{
        /**
         * Set by onCreate before execute(), then used for the preferences lookup in
         * createAppFolders.
         */
        public Activity activity=null;

        @Override
        public void onPreExecute(){}

        @Override
        public Object doInBackground(Object... params) {
            try {
                folderError=false;
                createAppFolders(activity);
            }catch(Exception e){
                folderError=true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            // The flag is reset after reporting, so a later run starts clean.
            if(folderError){
                showFolderDialog();
                folderError=false;
            }
        }

    }


    /**
     * Rebuilds this screen's search entries in the background by clearing the existing entries and
     * importing them again for Screen.Contact. Any failure is ignored, and search then works with
     * whatever entries remain.
     */
    public class ContactLoadTask extends AsyncTask{
        @Override
        public void onPreExecute(){}

        @Override
        public Object doInBackground(Object... params) {
            try {
                // Depends on onCreate having created AppConstants.currentSettings; if it is
                // missing, the resulting exception is swallowed.
                AppConstants.currentSettings.clearEntries();
                AppConstants.currentSettings.importSource(AppConstants.Screen.Contact);
            }catch(Exception e){

            }
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {

        }

    }

    public void showSnackbar(String messageText){
        // Shows a long snackbar on the content root; skipped while rootView is unset.
        if(rootView!=null){
            Snackbar.make(rootView, messageText, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Long toast, used for the retired menu entries.
     */
    public void showToast(String messageText){
        Toast.makeText(this, messageText, Toast.LENGTH_LONG).show();
    }
}
