/*
 * Edits and shares the single user profile stored in the ProfileTbl table. onCreate applies the
 * saved language, wires every view, reads all ProfileTbl rows and fills the edit fields only when
 * exactly one row exists; that row then becomes currentProfile, which the save button needs. The
 * PIN field shows a mask while the real value lives in the pin field, swapped by a focus listener
 * and normalised by formatPin. Swipes or the clear button copy the fields into the saved* strings
 * and blank them, and a quick double shake reported through the accelerometer listener (registered
 * in onResume, removed in onPause) writes them back. Tapping the help menu item arms a one-shot
 * help mode in which the next field or logo tap shows a help dialog instead. A picked logo image
 * is copied by LogoTask in the background while the back key is disabled.
 */
package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.CanvasTouchListener;
import app.ui.HelpDialogFragment;
import app.ui.PinChangeListener;
import app.ui.ProfileCancelListener;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.model.ProfileData;
import app.usage.UsageLimits;

import app.util.StringUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.abillcompany.abilldemo.R;
import com.google.android.material.snackbar.Snackbar;

import app.util.ColorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements SensorEventListener so accelerometer readings reach onSensorChanged, which drives the
 * shake-to-restore gesture.
 */
public class ProfileActivity extends AppCompatActivity implements SensorEventListener {
   /**
    * Set in onCreate and used unconditionally by onResume and onPause, so it must be assigned
    * before the first resume.
    */
   public SensorManager sensorManager = null;
   /**
    * Created by LogoTask.onPreExecute and dismissed and set back to null by
    * LogoTask.onPostExecute.
    */
   public ProgressDialog progressDialog = null;
   /**
    * Time of the first qualifying shake event; 0 means no shake window is open.
    */
   public long firstShakeTime = 0L;
   /**
    * Time of the most recent qualifying shake event; consecutive events must be under 200 ms apart
    * to keep the window open.
    */
   public long lastShakeTime;
   /**
    * Number of qualifying events in the current window; a restore needs at least 2.
    */
   public int shakeCount = 0;
   /**
    * lastX, lastY and lastZ hold the previous counted reading, whose sum is the baseline for the
    * next comparison; all three are zeroed after each window ends.
    */
   public float lastX = 0.0F;
   public float lastY = 0.0F;
   public float lastZ = 0.0F;
   /**
    * Set by backupAndClearFields and cleared by a successful restore; onSensorChanged ignores
    * every event while this is false.
    */
   public boolean fieldsCleared = false;
   public Dialog deleteDialog = null;
   /**
    * One builder reused for every save confirmation; each save sets its title and message again
    * before calling show.
    */
   public AlertDialog.Builder alertBuilder = null;
   public Activity activity = null;
   public BillingDatabaseHelper databaseHelper = null;
   public EditText nameEditText = null;
   public EditText phoneEditText = null;
   public EditText emailEditText = null;
   public EditText altPhoneEditText = null;
   public EditText altEmailEditText = null;
   public EditText pinEditText = null;
   public ImageButton logoButton = null;
   public EditText designationEditText = null;
   public EditText businessEditText = null;
   public EditText organizationEditText = null;
   public EditText addressEditText = null;
   public EditText peerIdEditText = null;
   public Button saveButton = null;
   /**
    * Path of the copied logo file; empty means no logo. LogoTask writes it from its background
    * thread, and the save handler copies it into the profile.
    */
   public String logoPath = "";
   /**
    * savedName through savedPeerId snapshot the field text at the last clear, and a shake writes
    * them back into the fields.
    */
   public String savedName = "";
   public String savedPhone = "";
   public String savedEmail = "";
   public String savedAltPhone = "";
   public String savedAltEmail = "";
   public String savedPin = "";
   public String savedDesignation = "";
   public String savedBusiness = "";
   public String savedOrganization = "";
   public String savedAddress = "";
   public String savedPeerId = "";
   /**
    * Peer ID loaded from the stored row; both save paths store this value, not the text typed into
    * the peer ID field.
    */
   public int peerId = 0;
   /**
    * Set only when exactly one row was loaded; while it stays null the save button does nothing.
    */
   public ProfileData currentProfile = null;
   /**
    * Null when the helper is missing or the table has no rows, otherwise every row read in
    * onCreate.
    */
   public List<ProfileData> profiles = null;
   public androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
   /**
    * True in normal use; the help menu item sets it false, and the next field or logo tap shows
    * help and sets it true again.
    */
   public boolean helpModeOff = true;
   public MenuItem helpMenuItem = null;
   /**
    * Real PIN value; the field itself shows "******" whenever it does not have focus.
    */
   public String pin = "";
   /**
    * True while the PIN field has focus, meaning its text is the raw edited PIN that formatPin has
    * not yet processed.
    */
   public boolean pinFocused = false;
   /**
    * False while LogoTask runs, so onBackPressed ignores the back key until the copy finishes.
    */
   public boolean backAllowed = true;
   public View rootView = null;

   // Builds a 6-character PIN from the lowercase letters and digits of the PIN field, padded with '0'.
   public static void formatPin(ProfileActivity profileActivity) {
      // Six fixed slots; the loop stops once six characters are accepted, so the index never
      // passes 5.
      char[] pinChars = new char[6];
      String text = StringUtils.textOf(profileActivity.pinEditText);
      int count = 0;

      int index;
      for(index = 0; index < text.length(); ++index) {
         char current = text.charAt(index);
         // Only lowercase a–z and digits are kept; uppercase letters and symbols are skipped, not
         // converted. Example: "Ab-12c" keeps b, 1, 2, c and pads to "b12c00".
         if (current >= 'a' && current <= 'z') {
            pinChars[count] = current;
            ++count;
         }

         // A character cannot fall in both ranges, so count rises by at most one per pass and the
         // check below stops at exactly 6.
         if (current >= '0' && current <= '9') {
            pinChars[count] = current;
            ++count;
         }

         if (count == 6) {
            break;
         }
      }

      // Pads from position count up to 5, so empty text gives "000000" and "7x" gives "7x0000".
      if (count < 6) {
         for(index = 0; index < 6 - count; ++index) {
            pinChars[count + index] = '0';
         }
      }

      // The result goes into the pin field only; the EditText text is left for the caller to
      // change.
      profileActivity.pin = new String(pinChars);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Declared here and used by the device list loop at the end of onCreate.
      int deviceIndex = 0;
      // With false, the defaults from the preferences XML are only applied if they have never been
      // applied before.
      PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
      SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      String localeCode = "en";
      // The language code stored under "listPref", defaulting to "en".
      String language = defaultPreferences.getString("listPref", "en");
      String[] languages = new String[]{"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};

      // 23 is the length of the code list; only an exact match of the trimmed value is used, so
      // "fr " becomes "fr" and an unknown code leaves "en".
      for(int languageIndex = 0; languageIndex < 23; ++languageIndex) {
         if (language.trim().equals(languages[languageIndex])) {
            localeCode = language.trim();
            break;
         }
      }

      // The locale is applied before setContentView so the inflated layout and every later
      // getString call use the chosen language.
      Configuration configuration = new Configuration();
      configuration.locale = new Locale(localeCode);
      Resources resources = this.getResources();
      resources.updateConfiguration(configuration, null);
      this.setContentView(R.layout.activity_profile);
      this.setTitle(this.getString(R.string.update_your_personal_profile));
      // Alias of this used by the inner listeners and the task for dialogs and strings.
      this.activity = this;
      // Root content view, used as the anchor for the share error Snackbar.
      this.rootView = this.findViewById(android.R.id.content);
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      this.databaseHelper = SingletonHolder.getInstance();
      // "sensor" is the system service name for the SensorManager.
      this.sensorManager = (SensorManager)this.getSystemService("sensor");
      // getStatusBarColor and ObjectAnimator.ofArgb need API 21, so older devices skip the
      // animation from the current status bar colour to coolBlue2.
      if (Build.VERSION.SDK_INT >= 21) {
         int statusBarColor = this.getWindow().getStatusBarColor();
         int targetColor = androidx.core.content.ContextCompat.getColor(this.activity, R.color.coolBlue2);
         ObjectAnimator.ofArgb(this.getWindow(), "statusBarColor", new int[]{statusBarColor, targetColor}).start();
      }

      ((RelativeLayout)this.findViewById(R.id.content_profile)).setOnTouchListener(new CanvasTouchListener(this, false, null) {
         @Override
         public void onSwipeDown() {
            ProfileActivity.this.backupAndClearFields();
         }

         @Override
         public void onSwipeLeft() {
         }

         @Override
         public void onSwipeRight() {
         }

         @Override
         public void onSwipeUp() {
            ProfileActivity.this.backupAndClearFields();
         }
      });
      // requestWindowFeature(1) asks for a window without a title and must come before
      // setContentView on the dialog.
      this.deleteDialog = new Dialog(this.activity);
      this.deleteDialog.requestWindowFeature(1);
      this.deleteDialog.setContentView(R.layout.custom_alert);
      this.deleteDialog.setTitle(this.getString(R.string.delete_profile));
      this.alertBuilder = new AlertDialog.Builder(this.activity);
      this.nameEditText = (EditText)this.findViewById(R.id.textViewName);
      this.phoneEditText = (EditText)this.findViewById(R.id.editTextPhoneNo);
      this.emailEditText = (EditText)this.findViewById(R.id.editTextEmailID);
      this.altPhoneEditText = (EditText)this.findViewById(R.id.editTextAtlPhNo);
      this.altEmailEditText = (EditText)this.findViewById(R.id.editTextAltEmail);
      this.pinEditText = (EditText)this.findViewById(R.id.editTextPIN);
      this.logoButton = (ImageButton)this.findViewById(R.id.imageButtonLogo);
      this.designationEditText = (EditText)this.findViewById(R.id.textViewDesignation);
      this.businessEditText = (EditText)this.findViewById(R.id.editTextBusinessName);
      this.organizationEditText = (EditText)this.findViewById(R.id.editTextOrgName);
      this.addressEditText = (EditText)this.findViewById(R.id.editTextAddress);
      this.peerIdEditText = (EditText)this.findViewById(R.id.editPeerID);
      Button clearButton = (Button)this.findViewById(R.id.buttonClear);
      ((ImageButton)this.findViewById(R.id.buttonShareService)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The share text is built from the database row, not from the edit fields, so unsaved
            // edits are not shared.
            BillingDatabaseHelper helper = ProfileActivity.this.databaseHelper;
            SQLiteDatabase database = helper.getWritableDatabase();
            // Empty defaults mean that when no row is read, every section below is left out.
            String name = "";
            String designation = "";
            String businessName = "";
            String organizationName = "";
            String address = "";
            String phoneNo = "";
            String emailId = "";
            String altPhoneNo = "";
            String altEmailId = "";

            try {
               // With several rows, the loop leaves the values of the last row.
               Cursor cursor = database.rawQuery("SELECT * FROM ProfileTbl", null);
               try {
               if (cursor != null && cursor.moveToFirst()) {
                  do {
                     name = cursor.getString(1);
                     designation = cursor.getString(2);
                     businessName = cursor.getString(3);
                     organizationName = cursor.getString(4);
                     address = cursor.getString(5);
                     phoneNo = cursor.getString(6);
                     emailId = cursor.getString(7);
                     altPhoneNo = cursor.getString(8);
                     altEmailId = cursor.getString(9);
                  } while(cursor.moveToNext());
               }
               } finally {
                  if (cursor != null) {
                     cursor.close();
                  }
               }
            } catch (Exception e) {
            }

            // Each non-blank value adds a new line, its label resource, ": " and the value; blank
            // values add nothing, so a profile with only a name gives one line after a leading
            // newline.
            String profileText;
            if (!name.trim().equals("")) {
               StringBuilder builder = StringUtils.newBuilder("\n");
               profileText = StringUtils.concat(StringUtils.appendString(helper.context, R.string.name, builder, ": "), name);
            } else {
               profileText = "";
            }

            if (!designation.trim().equals("")) {
               StringBuilder builder = StringUtils.newBuilder(StringUtils.concat(profileText, "\n"));
               profileText = StringUtils.concat(StringUtils.appendString(helper.context, R.string.your_role_text, builder, ": "), designation);
            }

            if (!businessName.trim().equals("")) {
               StringBuilder builder = StringUtils.newBuilder(StringUtils.concat(profileText, "\n"));
               profileText = StringUtils.concat(StringUtils.appendString(helper.context, R.string.business_name_text, builder, ": "), businessName);
            }

            if (!organizationName.trim().equals("")) {
               StringBuilder builder = StringUtils.newBuilder(StringUtils.concat(profileText, "\n"));
               profileText = StringUtils.concat(StringUtils.appendString(helper.context, R.string.organization_name, builder, ": "), organizationName);
            }

            if (!address.trim().equals("")) {
               StringBuilder builder = StringUtils.newBuilder(StringUtils.concat(profileText, "\n"));
               profileText = StringUtils.concat(StringUtils.appendString(helper.context, R.string.new2_extra_address, builder, ": "), address);
            }

            // Written when either phone number is non-blank, and both are always printed joined by
            // ", ", so phone "123" with an empty alternate gives "123, ".
            if (!phoneNo.trim().equals("") || !altPhoneNo.trim().equals("")) {
               profileText = StringUtils.concat(StringUtils.concat(StringUtils.concat(StringUtils.concat(StringUtils.newBuilder(StringUtils.concat(profileText, "\n"))
                       .append(helper.context.getString(R.string.phone_no)).toString(), ": "), phoneNo), ", "), altPhoneNo);
            }

            // The email section follows the same rule as the phones, and one trailing newline is
            // added either way.
            String shareText = StringUtils.concat(!emailId.trim().equals("") || !altEmailId.trim().equals("")
                    ? StringUtils.concat(StringUtils.concat(StringUtils.concat(StringUtils.concat(StringUtils.newBuilder(StringUtils.concat(profileText, "\n"))
                    .append(helper.context.getString(R.string.new2_extra_email)).toString(), ": "), emailId), ", "), altEmailId)
                    : profileText, "\n");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            // 268435456 is FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(268435456);
            intent.putExtra("android.intent.extra.SUBJECT", "###");
            // On the Default plan a promotional line is appended after a blank line; the
            // Subscription plan set by the device check at the end of onCreate skips it.
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
               StringBuilder builder = StringUtils.builderOf(shareText, "\n\n");
               String defaultShareText = AppConstants.shareText;
               shareText = builder.append("... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.profileapp").toString();
            }

            intent.putExtra("android.intent.extra.TEXT", shareText);
            intent.setType("text/plain");

            try {
               // Shows the system chooser; if no app can take the intent, a Snackbar shows the
               // no-client message.
               ProfileActivity.this.startActivity(Intent.createChooser(intent, ProfileActivity.this.activity.getString(R.string.new2_extra_your_prof_share)));
            } catch (ActivityNotFoundException e) {
               String message = ProfileActivity.this.activity.getString(R.string.no_email_client);
               View root = ProfileActivity.this.rootView;
               if (root != null) {
                  // A Snackbar duration of 0 is LENGTH_LONG.
                  Snackbar.make(root, message, 0).show();
               }
            }
         }
      });
      clearButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ProfileActivity.this.backupAndClearFields();
         }
      });
      this.saveButton = (Button)this.findViewById(R.id.buttonSave);
      this.saveButton.setText(this.activity.getString(R.string.update_and_save));
      // Reads every row into ProfileData objects; columns 0 to 12 map to id, the text fields, logo
      // path, PIN and peer ID in that order.
      SQLiteOpenHelper helper = this.databaseHelper;
      if (helper != null) {
         ArrayList<ProfileData> profileList = new ArrayList<>();
         SQLiteDatabase database = helper.getWritableDatabase();

         try {
            Cursor cursor = database.rawQuery("SELECT * FROM ProfileTbl", null);
            try {
            if (cursor != null && cursor.moveToFirst()) {
               do {
                  ProfileData profile = new ProfileData();
                  profile.id = cursor.getInt(0);
                  profile.name = cursor.getString(1);
                  profile.designation = cursor.getString(2);
                  profile.businessName = cursor.getString(3);
                  profile.organizationName = cursor.getString(4);
                  profile.address = cursor.getString(5);
                  profile.phoneNo = cursor.getString(6);
                  profile.emailId = cursor.getString(7);
                  profile.altPhoneNo = cursor.getString(8);
                  profile.altEmailId = cursor.getString(9);
                  profile.logoPath = cursor.getString(10);
                  profile.pin = cursor.getString(11);
                  profile.peerId = cursor.getInt(12);
                  profileList.add(profile);
               } while(cursor.moveToNext());
            }
            } finally {
               if (cursor != null) {
                  cursor.close();
               }
            }
         } catch (Exception e) {
         }

         // An empty list is stored as null, so the check below treats "no rows" the same as "no
         // helper".
         this.profiles = profileList.size() != 0 ? profileList : null;
      }

      List<ProfileData> loadedProfiles = this.profiles;
      // Fields are filled only when exactly one row exists; with zero or several rows they stay
      // empty and currentProfile stays null.
      if (loadedProfiles != null && loadedProfiles.size() == 1) {
         ProfileData profile = this.profiles.get(0);
         this.nameEditText.setText(profile.name);
         this.phoneEditText.setText(profile.phoneNo);
         this.emailEditText.setText(profile.emailId);
         this.altPhoneEditText.setText(profile.altPhoneNo);
         this.altEmailEditText.setText(profile.altEmailId);
         // The field shows a mask and the real PIN goes to pin; the focus listener swaps the two.
         this.pinEditText.setText("******");
         this.pin = profile.pin;
         this.designationEditText.setText(profile.designation);
         this.businessEditText.setText(profile.businessName);
         this.organizationEditText.setText(profile.organizationName);
         this.addressEditText.setText(profile.address);
         // Converts the int peer ID to text for the field.
         this.peerIdEditText.setText(StringUtils.newBuilder("").append(profile.peerId).toString());
         this.peerId = profile.peerId;
         this.logoPath = profile.logoPath;
         // Shows the stored logo from its file path.
         this.logoButton.setImageURI(Uri.parse((new File(this.logoPath)).toString()));
         this.currentProfile = profile;
         this.saveButton.setText(this.activity.getString(R.string.update_and_save));
      }

      Activity ownerActivity = this.activity;
      String versionKey = AppConstants.versionKey;
      // Preferences file opened in private mode (0); the save handler reads its "sPinChanged"
      // flag.
      final SharedPreferences versionPrefs = ownerActivity.getSharedPreferences("sMartVersion", 0);
      this.saveButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Save does nothing unless onCreate loaded exactly one profile.
            ProfileData current = ProfileActivity.this.currentProfile;
            if (current != null) {
               if (current != null) {
                  ProfileData profile = new ProfileData();
                  profile.name = StringUtils.textOf(ProfileActivity.this.nameEditText);
                  profile.phoneNo = StringUtils.textOf(ProfileActivity.this.phoneEditText);
                  profile.emailId = StringUtils.textOf(ProfileActivity.this.emailEditText);
                  profile.altPhoneNo = StringUtils.textOf(ProfileActivity.this.altPhoneEditText);
                  profile.altEmailId = StringUtils.textOf(ProfileActivity.this.altEmailEditText);
                  // If the PIN field still has focus, its text has not passed through formatPin,
                  // so it is normalised now; otherwise pin already holds a normalised or loaded
                  // value.
                  if (ProfileActivity.this.pinFocused) {
                     ProfileActivity.formatPin(ProfileActivity.this);
                  }

                  profile.pin = ProfileActivity.this.pin;
                  profile.designation = StringUtils.textOf(ProfileActivity.this.designationEditText);
                  profile.businessName = StringUtils.textOf(ProfileActivity.this.businessEditText);
                  profile.organizationName = StringUtils.textOf(ProfileActivity.this.organizationEditText);
                  profile.address = StringUtils.textOf(ProfileActivity.this.addressEditText);
                  profile.logoPath = ProfileActivity.this.logoPath;
                  // The id is copied from the loaded row so the save refers to that row.
                  profile.id = ProfileActivity.this.currentProfile.id;

                  try {
                     // parseInt throws on empty or non-numeric text, which sends control to the
                     // catch below, where the profile is saved with the old peer ID.
                     String peerIdText = ProfileActivity.this.peerIdEditText.getText().toString().trim();
                     // A changed single-digit peer ID needs confirmation unless the PIN was already changed
                     if (ProfileActivity.this.peerId != Integer.parseInt(peerIdText) && peerIdText.length() == 1
                             && peerIdText.charAt(0) >= '1' && peerIdText.charAt(0) <= '9') {
                        String pinChangedKey = AppConstants.pinChangedKey;
                        // Example: loaded peer ID 2 and text "5" open the confirmation dialog
                        // unless "sPinChanged" is true; text "12" skips it and saves with peer ID
                        // 2.
                        if (!versionPrefs.getBoolean("sPinChanged", false)) {
                           // Returns without saving; the dialog chain decides what happens next.
                           ProfileActivity.this.showPeerIdChangeDialog(profile, peerIdText);
                           return;
                        }
                     }

                     // Reached when the peer ID is unchanged, not a single digit 1–9, or the PIN
                     // flag is set; the loaded peer ID is stored in every case.
                     if (ProfileActivity.this.databaseHelper != null) {
                        profile.peerId = ProfileActivity.this.peerId;
                        ProfileActivity.this.databaseHelper.saveProfile(profile);
                        AlertDialog.Builder builder = ProfileActivity.this.alertBuilder;
                        String title = ProfileActivity.this.activity.getString(R.string.update_your_profile);
                        builder.setTitle(title);
                        String message = ProfileActivity.this.activity.getString(R.string.updated_profile) + " " + profile.name;
                        AlertDialog.Builder messageBuilder = ProfileActivity.this.alertBuilder;
                        // The message is wrapped in a black font tag that Html.fromHtml turns into
                        // styled text.
                        Spanned spanned = Html.fromHtml("<font color='#000000'>" + message + "</font>");
                        messageBuilder.setMessage(spanned);
                        AlertDialog dialog = ProfileActivity.this.alertBuilder.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
                        // -16777216 is 0xFF000000, opaque black.
                        dialog.getWindow().setTitleColor(-16777216);
                     }

                     // Calls onResume directly, which registers the accelerometer listener again;
                     // the fields are not reloaded.
                     ProfileActivity.this.onResume();
                  } catch (Exception e) {
                     // Any exception in the block above, including a failed parseInt, saves the
                     // same profile with the old peer ID and shows the same confirmation.
                     BillingDatabaseHelper helper = ProfileActivity.this.databaseHelper;
                     if (helper != null) {
                        profile.peerId = ProfileActivity.this.peerId;
                        helper.saveProfile(profile);
                        AlertDialog.Builder builder = ProfileActivity.this.alertBuilder;
                        String title = ProfileActivity.this.activity.getString(R.string.update_your_profile);
                        builder.setTitle(title);
                        StringBuilder messageText = new StringBuilder();
                        StringUtils.appendResource(ProfileActivity.this.activity, R.string.updated_profile, messageText, " ");
                        String message = messageText.append(profile.name).toString();
                        AlertDialog.Builder messageBuilder = ProfileActivity.this.alertBuilder;
                        Spanned spanned = StringUtils.fromHtml("<font color='#000000'>", message, "</font>");
                        messageBuilder.setMessage(spanned);
                        AlertDialog dialog = ProfileActivity.this.alertBuilder.show();
                        // -2 and -1 are the negative and positive dialog button ids.
                        StringUtils.colorButtons(dialog, -2, -16777216, -1, -16777216).setBackgroundDrawableResource(android.R.color.white);
                        dialog.getWindow().setTitleColor(-16777216);
                     }

                     ProfileActivity.this.onResume();
                  }
               }
            }
         }
      });
      this.logoButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // With help mode off, opens the gallery picker; request code 100 is what
            // onActivityResult checks for.
            if (ProfileActivity.this.helpModeOff) {
               ProfileActivity.this.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            } else {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               // Running pending transactions makes the dialog exist now, so getDialog is not null
               // when the help text is set.
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_logo));
               // Help is one-shot: mode turns off and the icon tint goes back to white (-1) after
               // a single help dialog.
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }
         }
      });
      this.nameEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_name));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            // Returning false lets normal touch handling such as focus and cursor placement go on,
            // even after showing help.
            return false;
         }
      });
      this.phoneEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_phone_no));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            // Same one-shot help pattern as the name field, using the phone help text.
            return false;
         }
      });
      this.emailEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_email_id));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            return false;
         }
      });
      this.altPhoneEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_alt_phone_no));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            return false;
         }
      });
      this.altEmailEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_alt_email_id));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            return false;
         }
      });
      this.pinEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_pin));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            return false;
         }
      });
      this.pinEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         // Gaining focus shows the real PIN for editing; losing focus normalises it with formatPin
         // and shows the mask. Example: typing "AB12" and leaving the field stores "120000".
         @Override
         public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
               ProfileActivity.this.pinEditText.setText(ProfileActivity.this.pin);
               ProfileActivity.this.pinFocused = true;
            } else {
               ProfileActivity.formatPin(ProfileActivity.this);
               ProfileActivity.this.pinFocused = false;
               ProfileActivity.this.pinEditText.setText("******");
            }

         }
      });
      this.designationEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_designation));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            return false;
         }
      });
      this.businessEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_business));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            return false;
         }
      });
      this.organizationEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_organization));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            return false;
         }
      });
      this.addressEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_your_address));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            return false;
         }
      });
      this.peerIdEditText.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (!ProfileActivity.this.helpModeOff) {
               androidx.fragment.app.DialogFragment helpDialog = new HelpDialogFragment();
               helpDialog.show(ProfileActivity.this.fragmentManager, "Dialog Fragment");
               ProfileActivity.this.fragmentManager.executePendingTransactions();
               ((TextView)helpDialog.getDialog().findViewById(R.id.textViewHelp)).setText(ProfileActivity.this.activity.getString(R.string.help_peer_id));
               ProfileActivity.this.helpModeOff = true;
               MenuItem item = ProfileActivity.this.helpMenuItem;
               if (item != null) {
                  item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
               }
            }

            return false;
         }
      });
      // ANDROID_ID is compared without regard to case or surrounding spaces with each entry; a
      // match sets the static plan to Subscription for the whole app.
      String androidId = Settings.Secure.getString(this.getContentResolver(), "android_id");
      String[] subscribedDevices = new String[]{"DEVICE_ID_1", "DEVICE_ID_2", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX"};

      // Listed devices get the subscription plan
      for(; deviceIndex < 16; ++deviceIndex) {
         try {
            // Null entries are skipped; if androidId is null, toUpperCase throws and the catch
            // ends the loop with the plan unchanged.
            if (subscribedDevices[deviceIndex] != null && androidId.toUpperCase().trim().equals(subscribedDevices[deviceIndex].toUpperCase().trim())) {
               UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
               break;
            }
         } catch (Exception e) {
            break;
         }
      }
   }

   // Restores the cleared fields when the device is shaken twice in quick succession.
   @Override
   public void onSensorChanged(SensorEvent event) {
      // Shake events matter only after a clear, so the gesture cannot overwrite fields that were
      // not cleared.
      if (this.fieldsCleared) {
         float[] values = event.values;
         float x = values[0];
         float y = values[1];
         float z = values[2];
         // A reading counts when the sum of its three axes differs by more than 8 from the sum of
         // the last counted reading.
         if (Math.abs(x + y + z - this.lastX - this.lastY - this.lastZ) > 8.0F) {
            long now = System.currentTimeMillis();
            // The first counted event opens the window, with both timestamps set to now.
            if (this.firstShakeTime == 0L) {
               this.firstShakeTime = now;
               this.lastShakeTime = now;
            }

            // Example: events at 0 ms and 150 ms give count 2 within 400 ms of the first, so the
            // fields are restored; a gap of 200 ms or more goes straight to the reset below.
            if (now - this.lastShakeTime < 200L) {
               this.lastShakeTime = now;
               int count = ++this.shakeCount;
               this.lastX = x;
               this.lastY = y;
               this.lastZ = z;
               // Once 400 ms have passed, further quick events return here without resetting, and
               // only a gap of 200 ms or more ends the window.
               if (count < 2 || now - this.firstShakeTime >= 400L) {
                  return;
               }

               this.nameEditText.setText(this.savedName);
               this.phoneEditText.setText(this.savedPhone);
               this.emailEditText.setText(this.savedEmail);
               this.altPhoneEditText.setText(this.savedAltPhone);
               this.altEmailEditText.setText(this.savedAltEmail);
               // Puts back the field text captured at the clear, which is the mask unless the PIN
               // field had focus then; the pin value itself was never cleared.
               this.pinEditText.setText(this.savedPin);
               this.designationEditText.setText(this.savedDesignation);
               this.businessEditText.setText(this.savedBusiness);
               this.organizationEditText.setText(this.savedOrganization);
               this.addressEditText.setText(this.savedAddress);
               this.peerIdEditText.setText(this.savedPeerId);
               this.fieldsCleared = false;
            }

            // Resets the window and baseline after a restore or after a gap that was too long.
            this.firstShakeTime = 0L;
            this.shakeCount = 0;
            this.lastShakeTime = 0L;
            this.lastX = 0.0F;
            this.lastY = 0.0F;
            this.lastZ = 0.0F;
         }
      }

   }

   // Saves the field contents and clears them if at least one field is filled.
   public void backupAndClearFields() {
      // One bit per non-blank field, from 0x1 for the name to 0x400 for the peer ID; only whether
      // the mask is non-zero is used. Example: name and address filled give 0x201.
      long filledFields = 0L;
      if (!StringUtils.textEquals(this.nameEditText, "") && !StringUtils.isBlank(this.nameEditText)) {
         filledFields |= 1L;
      }

      if (!StringUtils.textEquals(this.phoneEditText, "") && !StringUtils.isBlank(this.phoneEditText)) {
         filledFields |= 2L;
      }

      if (!StringUtils.textEquals(this.emailEditText, "") && !StringUtils.isBlank(this.emailEditText)) {
         filledFields |= 4L;
      }

      if (!StringUtils.textEquals(this.altPhoneEditText, "") && !StringUtils.isBlank(this.altPhoneEditText)) {
         filledFields |= 8L;
      }

      if (!StringUtils.textEquals(this.altEmailEditText, "") && !StringUtils.isBlank(this.altEmailEditText)) {
         filledFields |= 0x10L;
      }

      if (!StringUtils.textEquals(this.pinEditText, "") && !StringUtils.isBlank(this.pinEditText)) {
         filledFields |= 0x20L;
      }

      if (!StringUtils.textEquals(this.designationEditText, "") && !StringUtils.isBlank(this.designationEditText)) {
         filledFields |= 0x40L;
      }

      if (!StringUtils.textEquals(this.businessEditText, "") && !StringUtils.isBlank(this.businessEditText)) {
         filledFields |= 0x80L;
      }

      if (!StringUtils.textEquals(this.organizationEditText, "") && !StringUtils.isBlank(this.organizationEditText)) {
         filledFields |= 0x100L;
      }

      if (!StringUtils.textEquals(this.addressEditText, "") && !StringUtils.isBlank(this.addressEditText)) {
         filledFields |= 0x200L;
      }

      if (!StringUtils.textEquals(this.peerIdEditText, "") && !StringUtils.isBlank(this.peerIdEditText)) {
         filledFields |= 0x400L;
      }

      // When every field is blank nothing is copied, so an earlier snapshot survives a second
      // swipe over an empty form.
      if (filledFields != 0L) {
         this.savedName = StringUtils.textOf(this.nameEditText);
         this.savedPhone = StringUtils.textOf(this.phoneEditText);
         this.savedEmail = StringUtils.textOf(this.emailEditText);
         this.savedAltPhone = StringUtils.textOf(this.altPhoneEditText);
         this.savedAltEmail = StringUtils.textOf(this.altEmailEditText);
         // Copies the displayed PIN text, which is the mask unless the field has focus.
         this.savedPin = StringUtils.textOf(this.pinEditText);
         this.savedDesignation = StringUtils.textOf(this.designationEditText);
         this.savedBusiness = StringUtils.textOf(this.businessEditText);
         this.savedOrganization = StringUtils.textOf(this.organizationEditText);
         this.savedAddress = StringUtils.textOf(this.addressEditText);
         this.savedPeerId = StringUtils.textOf(this.peerIdEditText);
         this.nameEditText.setText("");
         this.phoneEditText.setText("");
         this.emailEditText.setText("");
         this.altPhoneEditText.setText("");
         this.altEmailEditText.setText("");
         // Clearing the field text leaves the pin value untouched.
         this.pinEditText.setText("");
         this.designationEditText.setText("");
         this.businessEditText.setText("");
         this.organizationEditText.setText("");
         this.addressEditText.setText("");
         this.peerIdEditText.setText("");
         // Enables the shake gesture in onSensorChanged.
         this.fieldsCleared = true;
      }
   }

   // Asks for confirmation of a peer ID change, then asks for the PIN.
   public void showPeerIdChangeDialog(final ProfileData profile, final String peerIdText) {
      // The first dialog is a yes or no question; Yes opens a second dialog with a PIN entry
      // field.
      View view = LayoutInflater.from(this.activity).inflate(R.layout.peer_id_change_dialog, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setView(view);
      builder.setCancelable(true);
      builder.setPositiveButton(this.getString(R.string.string_yes), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            ProfileActivity owner = ProfileActivity.this;
            Activity ownerActivity = owner.activity;
            String versionKey = AppConstants.versionKey;
            // The same private preferences file the save handler reads, passed on to the PIN
            // listener.
            SharedPreferences versionPrefs = ownerActivity.getSharedPreferences("sMartVersion", 0);
            View confirmView = LayoutInflater.from(owner.activity).inflate(R.layout.peer_id_change_dialog1, null);
            AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(owner.activity);
            TextView pinView = (TextView)confirmView.findViewById(R.id.textViewPin);
            StringBuilder hint = new StringBuilder();
            StringUtils.appendResource(owner.activity, R.string.text_pin, hint, "\n");
            // The hint is the PIN label, a new line, and the prompt to type the PIN.
            pinView.setHint(hint.append(owner.activity.getString(R.string.new12_type_yr_pin)).toString());
            TextView messageView = (TextView)confirmView.findViewById(R.id.textViewPeerIdChange1);
            StringBuilder message = new StringBuilder();
            StringUtils.appendResource(owner.activity, R.string.new2_peer_id_message, message, " ");
            messageView.setText(message.append(owner.activity.getString(R.string.new2_peer_id_message1)).toString());
            AlertDialog.Builder params = confirmBuilder;
            params.setView(confirmView);
            params.setCancelable(true);
            // Yes hands the PIN view, the unsaved profile, the new peer ID text and the
            // preferences to PinChangeListener; No goes to ProfileCancelListener.
            confirmBuilder.setPositiveButton(owner.getString(R.string.string_yes), new PinChangeListener(owner, pinView, profile, peerIdText, versionPrefs));
            confirmBuilder.setNegativeButton(owner.getString(R.string.string_no), new ProfileCancelListener(owner));
            AlertDialog confirmDialog = confirmBuilder.create();
            confirmDialog.show();
            StringUtils.tintButtons(confirmDialog, -2, -1, -1, -1);
            // The first dialog is cancelled only after the second one is shown.
            dialogInterface.cancel();
         }
      });
      builder.setNegativeButton(this.getString(R.string.string_no), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            // No only closes the dialog; the save handler already returned, so the profile is not
            // saved.
            dialogInterface.cancel();
         }
      });
      AlertDialog dialog = builder.create();
      dialog.show();
      StringUtils.tintButtons(dialog, -2, -1, -1, -1);
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is RESULT_OK and 100 is the picker request code; the empty string argument is not used
      // by doInBackground.
      if (resultCode == -1 && requestCode == 100) {
         LogoTask task = new LogoTask();
         task.context = this.activity;
         task.resultData = data;
         task.execute(new String[]{""});
      }

   }

   @Override
   public void onBackPressed() {
      // Back is ignored while LogoTask runs.
      if (this.backAllowed) {
         this.finish();
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_help, menu);
      // Stored so the help handlers can reset the icon tint after showing help.
      this.helpMenuItem = menu.findItem(R.id.pleasehelp);
      this.helpMenuItem.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.pleasehelp) {
         if (this.helpModeOff) {
            // A red tint (-65536, 0xFFFF0000) marks help mode as armed; a second tap disarms it
            // and restores white.
            item.getIcon().setColorFilter(-65536, PorterDuff.Mode.MULTIPLY);
            this.helpModeOff = false;
         } else {
            this.helpModeOff = true;
            item.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
         }

         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      // Stops accelerometer updates while the activity is paused.
      this.sensorManager.unregisterListener(this);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Sensor type 1 is the accelerometer and delay 2 is SENSOR_DELAY_UI.
      this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(1), 2);
   }

   public String getRealPathFromUri(Uri uri) {
      // Reads the "_data" column of the content row for the Uri; the cursor is managed by the
      // activity and is not closed here.
      Cursor cursor = this.managedQuery(uri, new String[]{"_data"}, null, null, null);
      int columnIndex = cursor.getColumnIndexOrThrow("_data");
      cursor.moveToFirst();
      return cursor.getString(columnIndex);
   }

   // Copies the picked image into the app's resource folder as the logo.
   public class LogoTask extends AsyncTask {
      /**
       * context is used only by onPreExecute for the progress dialog; resultData is the picker's
       * reply intent.
       */
      public Context context = null;
      /**
       * Set during doInBackground and read by onPostExecute to update the button.
       */
      public Uri imageUri = null;
      public Intent resultData = null;

      @Override
      public Object doInBackground(Object[] params) {
         try {
            if (this.resultData != null) {
               Uri data = this.resultData.getData();
               this.imageUri = data;
               if (data != null) {
                  // The path is cleared first, so any failure below leaves it empty.
                  ProfileActivity.this.logoPath = "";
                  String sourcePath = ProfileActivity.this.getRealPathFromUri(data);
                  File sourceFile = new File(sourcePath);
                  StringBuilder builder;
                  // API 30 and above use the public Documents directory, older versions the
                  // external storage root; both then add "smartfree" and "VariantRes".
                  if (Build.VERSION.SDK_INT >= 30) {
                     builder = new StringBuilder();
                     builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                     builder.append(File.separator);
                     String freeFolder = AppConstants.freeSuffix;
                     builder.append("smartfree");
                     builder.append(File.separator);
                     String resourceFolder = AppConstants.variantResFolder;
                  } else {
                     builder = new StringBuilder();
                     builder.append(Environment.getExternalStorageDirectory());
                     builder.append(File.separator);
                     String freeFolder = AppConstants.freeSuffix;
                     builder.append("smartfree");
                     builder.append(File.separator);
                     String resourceFolder = AppConstants.variantResFolder;
                  }

                  String folder = builder.append("VariantRes").toString();
                  // The file name is "logo" followed directly by what getExtension returns; a
                  // result of length 0 or 1 leaves logoPath empty and nothing is copied.
                  if (ColorUtils.getExtension(sourceFile).length() > 1) {
                     StringBuilder nameBuilder = new StringBuilder();
                     String logoName = AppConstants.logoName;
                     String fileName = nameBuilder.append("logo").append(ColorUtils.getExtension(sourceFile)).toString();
                     ProfileActivity.this.logoPath = folder + File.separator + fileName;
                     ColorUtils.saveScaledImage(sourcePath, folder, fileName, 800, 805);
                  } else {
                     ProfileActivity.this.logoPath = "";
                  }
               }
            }
         } catch (Exception e) {
            // Any failure, such as a missing file path, leaves logoPath empty.
            ProfileActivity.this.logoPath = "";
         }

         // The returned string is not used by onPostExecute.
         return "Executed";
      }

      @Override
      public void onPostExecute(Object result) {
         // The button is updated only when an image was picked and a non-blank path was set, and
         // it shows the picked Uri, not the copied file; the path reaches the database only on the
         // next save.
         if (this.imageUri != null && !ProfileActivity.this.logoPath.isEmpty() && !ProfileActivity.this.logoPath.trim().equals("")) {
            ProfileActivity.this.logoButton.setImageURI(this.imageUri);
         }

         ProgressDialog dialog = ProfileActivity.this.progressDialog;
         if (dialog != null && dialog.isShowing()) {
            ProfileActivity.this.progressDialog.dismiss();
         }

         ProfileActivity.this.progressDialog = null;
         // Re-enables the back key that onPreExecute disabled.
         ProfileActivity.this.backAllowed = true;
      }

      @Override
      public void onPreExecute() {
         if (this.context != null) {
            ProfileActivity.this.progressDialog = new ProgressDialog(this.context, R.style.MyThemeProgress);
            // Style 0 is the spinner; the dialog cannot be cancelled, so it stays up until
            // onPostExecute.
            ProfileActivity.this.progressDialog.setProgressStyle(0);
            ProfileActivity.this.progressDialog.setMessage(this.context.getString(R.string.please_wait_text));
            ProfileActivity.this.progressDialog.setIndeterminate(true);
            ProfileActivity.this.progressDialog.setCancelable(false);
            ProfileActivity.this.progressDialog.show();
         }

         // Back is disabled even when no progress dialog could be created.
         ProfileActivity.this.backAllowed = false;
      }
   }
}
