/*
 * Opens one saved statement image with ACTION_VIEW, using the same path rule as sharing: the
 * entry's email field as the directory and phone field as the file name. It then closes the
 * dialog.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mycompany.mycuteapp.StatementActivity;

import app.model.Contact;

import java.io.File;

public class ShareImageListener implements View.OnClickListener {
    public final StatementActivity activity;
    public final int index;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ShareImageListener(StatementActivity activity, int index, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null or empty list just closes the dialog. Otherwise the index must be below the list
        // size.
        if (activity.statements != null && activity.statements.size() > 0) {
            Contact item = activity.statements.get(index);
            File fileName = new File(item.email + File.separator + item.phone);
            Intent viewIntent = new Intent();
            viewIntent.setAction(android.content.Intent.ACTION_VIEW);
            viewIntent.setDataAndType(Uri.fromFile(fileName), "image/*");
            activity.startActivity(viewIntent);
        }
        dialog.cancel();
    }
}
