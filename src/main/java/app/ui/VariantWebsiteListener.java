/*
 * Dialog button handler that opens the product website through an ACTION_VIEW intent, which
 * Android hands to an app that can show the link, and then cancels the dialog.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.VariantActivity;

public class VariantWebsiteListener implements View.OnClickListener {
    public final VariantActivity activity;
    public final AlertDialog dialog;

    public VariantWebsiteListener(VariantActivity a, AlertDialog d) {
        activity = a;
        dialog = d;
    }

    public void onClick(View v) {
        // Android throws ActivityNotFoundException if no installed app can handle this intent.
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.invoicemaker.example")));
        dialog.cancel();
    }
}
