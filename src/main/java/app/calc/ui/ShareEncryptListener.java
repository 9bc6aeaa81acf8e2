/*
 * Handles a dialog button that offers an encrypt choice and a share choice. It first hides the
 * soft keyboard, then acts on whichever radio button is checked. The encrypt path starts a
 * ShareTasks.ActivityRefreshTask with a six-character code. The share path sends the files of a
 * Template folder through a system chooser. Each path also has to pass the plan check in its own
 * condition.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;

import app.util.StringUtils;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.usage.UsageLimits;
import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;

import java.io.File;
import java.util.ArrayList;

public final class ShareEncryptListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText inputText;
    public final RadioButton encryptRadio;
    public final Context context;
    /**
     * Passed to the refresh task as its settings.
     */
    public final BillingDatabaseHelper listener;
    public final RadioButton shareRadio;

    public ShareEncryptListener(
            Activity activity,
            EditText inputText,
            RadioButton encryptRadio,
            Context context,
            BillingDatabaseHelper listener,
            RadioButton shareRadio) {
        this.activity = activity;
        this.inputText = inputText;
        this.encryptRadio = encryptRadio;
        this.context = context;
        this.listener = listener;
        this.shareRadio = shareRadio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UsageLimits.Plan subscription = UsageLimits.Plan.Subscription;
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);// hide soft keyboard
        // Encrypting is allowed on the subscription plan or while ShareTasks reports a trial
        // period; sharing below needs the subscription plan itself.
        if (encryptRadio.isChecked() && (UsageLimits.currentPlan == subscription || ShareTasks.isWithinTrialPeriod())) {
            SharedPreferences sharedPrefs =
                    PreferenceManager.getDefaultSharedPreferences(
                            context);
            boolean encrypt = sharedPrefs.getBoolean("encryptFeature", false);

            String timeStamp = StringUtils.getText(inputText);
            // With the encryptFeature preference off, the typed text is replaced by "000000". That
            // value always passes the six-character check, and the task then gets overwrite false.
            if (!encrypt) {
                timeStamp = "000000";
            }
            if ((!timeStamp.isEmpty()) && (!timeStamp.equals(""))) {
                if (activity != null) {
                    // Only text whose trimmed length is exactly 6 starts the task; any other input
                    // does nothing beyond hiding the keyboard.
                    if ((timeStamp != "") && (timeStamp.equals("") == false) && (timeStamp.trim().length() == 6)) {
                        ShareTasks.ActivityRefreshTask actionTask = new ShareTasks.ActivityRefreshTask();
                        actionTask.activity = activity;
                        actionTask.settings = listener;
                        actionTask.overwrite = encrypt;
                        // The task receives the text as typed, not the trimmed form used in the
                        // check.
                        actionTask.fileName = timeStamp;
                        actionTask.context = context;
                        actionTask.actionType = AppConstants.Screen.PreTemplate;
                        actionTask.execute("");
                    }
                }
            }
        } else if (shareRadio.isChecked() && UsageLimits.currentPlan == subscription) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("text/*");
            ArrayList<Uri> files = new ArrayList<>();
                File directory;
                // API level 30 and later use smartfree/Template under the public Documents folder;
                // older levels use it under the external storage root.
                if (Build.VERSION.SDK_INT >= 30) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator +  "Template");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator +  "Template");
                }
            File[] flist = ColorUtils.listFiles(directory.getPath());
            if (flist != null) {
                if (flist.length > 0) {
                    for (int i = 0; i < flist.length; i++) {
                        // Only regular files whose names contain no '~' are attached; a null or
                        // empty listing shares an empty list.
                        if (flist[i].isFile() && flist[i].getName().indexOf('~') < 0) {
                            files.add(Uri.fromFile(flist[i]));
                         }
                    }
                }
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            // The chooser's result returns to the activity under request code 54321.
            activity.startActivityForResult(Intent.createChooser(shareIntent, context.getString(R.string.share_using)), 54321);
        }
    }
}
