/*
 * Click handler that opens a fixed web address with ACTION_VIEW, letting the system pick the app
 * that shows it, then cancels the dialog it was built with.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.ContactActivity;

public class OpenWebsiteFromContactListener implements View.OnClickListener {

    public final ContactActivity activity;
    public final AlertDialog dialog;

    public OpenWebsiteFromContactListener(ContactActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("https://www.app-vendor.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The view intent is started from the contact screen.
        activity.startActivity(intent);
        dialog.cancel();
    }
}
