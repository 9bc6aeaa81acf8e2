/*
 * View click handler that opens a fixed web address through an ACTION_VIEW intent started from the
 * activity, then cancels the dialog it was built with.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mycompany.mycuteapp.HomeExpandableActivity;

import androidx.appcompat.app.AlertDialog;

public class HomeExpandableWebsiteListener implements View.OnClickListener {

    public final HomeExpandableActivity activity;
    /**
     * The dialog holding the clicked view; kept so the click can close it.
     */
    public final AlertDialog dialog;

    public HomeExpandableWebsiteListener(HomeExpandableActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-home.example"));
        activity.startActivity(browserIntent);
        dialog.cancel();
    }
}
