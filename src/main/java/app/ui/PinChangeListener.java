/*
 * Runs when the PIN change dialog is confirmed. It compares the typed PIN with the one stored in
 * the database. On a match, it updates the peer ID in the database, the host activity and the
 * profile, sets a preference flag, shows a notice and re-runs the host's onResume.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ProfileActivity;

import app.db.BillingDatabaseHelper;
import app.model.ProfileData;
import app.util.StringUtils;

/**
 * Confirms the current pin typed into confirmText, then stores newPin as the profile's peer ID and shows
 * an update notice.
 */
public class PinChangeListener implements DialogInterface.OnClickListener {

    public final ProfileActivity activity;
    public final TextView confirmText;
    public final ProfileData profile;
    public final String newPin;
    public final SharedPreferences prefs;

    public PinChangeListener(ProfileActivity activity, TextView confirmText, ProfileData profile,
                      String newPin, SharedPreferences prefs) {
        this.activity = activity;
        this.confirmText = confirmText;
        this.profile = profile;
        this.newPin = newPin;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        BillingDatabaseHelper dbHelper = activity.databaseHelper;
        // With no database helper, the click does nothing but close the dialog.
        if (dbHelper != null) {
            String oldPin = dbHelper.getUserPin();

            // Both sides are trimmed, so spaces around the typed text or the stored PIN do not
            // matter. A mismatch skips every update and shows no message.
            boolean authenticated = oldPin.trim().equals(confirmText.getText().toString().trim());
            if (authenticated) {

                // newPin must be a decimal int. Otherwise Integer.parseInt throws
                // NumberFormatException before anything is written.
                profile.peerId = Integer.parseInt(newPin);
                // Must run before activity.peerId is overwritten, because it takes the old peer ID as its
                // first argument.
                activity.databaseHelper.remapIds(activity.peerId, profile.peerId);
                activity.peerId = profile.peerId;
                activity.databaseHelper.saveProfile(profile);

                SharedPreferences.Editor editor = prefs.edit();
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.putBoolean("sPinChanged", true);
                editor.apply();

                activity.alertBuilder.setTitle(activity.activity.getString(R.string.update_your_profile));

                StringBuilder asb = new StringBuilder();
                StringUtils.appendResString(activity.activity, R.string.updated_profile, asb, " ");
                asb.append(profile.name);
                activity.alertBuilder.setMessage(StringUtils.toHtml("<font color='#000000'>", asb.toString(), "</font>"));
                // show builds and displays the notice from the host's shared builder, so the title
                // and message set here stay on that builder.
                androidx.appcompat.app.AlertDialog alertPopup = activity.alertBuilder.show();

                // styleDialogButtons takes the shown dialog and fixed style values and returns a
                // Window, whose background is then set to the platform white color.
                Window nbutton = StringUtils.styleDialogButtons(alertPopup, -2, -16777216,
                        -1, -16777216);
                nbutton.setBackgroundDrawableResource(android.R.color.white);

                Window window = alertPopup.getWindow();
                window.setTitleColor(-16777216);

                // Calls the host's onResume directly so its resume-time code runs again with the
                // new peer ID in place.
                activity.onResume();
            }
        }
        // Cancels the confirmation dialog on every path. The notice shown above is a separate
        // dialog and stays open.
        dialog.cancel();
    }
}
