/*
 * Dialog button handler that stores false under "sDownloadOpt" in the private "sMartDownload"
 * preferences, then cancels the dialog.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.mycompany.mycuteapp.HomeExpandableActivity;

public class HomeExpandableResetListener implements DialogInterface.OnClickListener {

    public final HomeExpandableActivity activity;

    public HomeExpandableResetListener(HomeExpandableActivity activity) {this.activity = activity;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences settings = activity.activity.getSharedPreferences("sMartDownload",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sDownloadOpt", false);
        // apply() saves in the background, so the dialog closes without waiting for the write to
        // reach storage.
        editor.apply();
        dialog.cancel();
    }
}
