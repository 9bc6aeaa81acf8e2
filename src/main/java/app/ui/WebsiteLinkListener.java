/*
 * View click handler that opens a fixed web address through an ACTION_VIEW intent started from the
 * activity, then cancels the dialog given to the constructor.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mycompany.mycuteapp.BizAccountingActivity;

import androidx.appcompat.app.AlertDialog;

public class WebsiteLinkListener implements View.OnClickListener {

    public final BizAccountingActivity activity;
    /**
     * The dialog holding the clicked view; kept so it can be cancelled after the browser intent is
     * started.
     */
    public final AlertDialog dialog;

    public WebsiteLinkListener(BizAccountingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent browserIntent =
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.vendor-home.example"));
        activity.startActivity(browserIntent);
        dialog.cancel();
    }
}
