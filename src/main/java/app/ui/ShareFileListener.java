/*
 * Shares one saved statement image through the system chooser. It picks the statement at index and
 * builds a file path from that entry's email field as the directory and phone field as the file
 * name. It then sends the file with ACTION_SEND. Default-plan users also get a promotional text
 * line added.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.StatementActivity;

import app.model.Contact;
import app.usage.UsageLimits;

import java.io.File;

public class ShareFileListener implements View.OnClickListener {
    public final StatementActivity activity;
    public final int index;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ShareFileListener(StatementActivity activity, int index, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only a null or empty list is guarded. The index must still be below the list size, or
        // get throws IndexOutOfBoundsException.
        if (activity.statements != null && activity.statements.size() > 0) {
            Contact item = activity.statements.get(index);
            File fileName = new File(item.email + File.separator + item.phone);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, activity.activity.getString(R.string.biz_menu));
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileName));
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                share.putExtra(Intent.EXTRA_TEXT,
                        "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.ledgerapp");
            }
            // The chooser lets the user pick the target app on each share.
            activity.startActivity(Intent.createChooser(share,
                    activity.activity.getString(R.string.share_using)));
        }
        dialog.cancel();
    }
}
