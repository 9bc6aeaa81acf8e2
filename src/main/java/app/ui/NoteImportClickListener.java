/*
 * Handles the confirm button of the notes import/export dialog. If the import box is checked, it
 * runs a cleanup task on the note database. Otherwise, if the export box is checked, it turns up
 * to four typed codes into numbers. It then calls one of four note-database update methods for
 * each number that is above its matching limit. The Default plan gets a toast instead of this
 * processing. With both boxes unchecked, the dialog is only cancelled.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.NoteActivity;

import app.util.StringUtils;
import app.usage.UsageLimits;

public class NoteImportClickListener implements DialogInterface.OnClickListener {
    /**
     * Each limitN is the value the Nth parsed code must exceed before it is applied. seedValue is
     * passed to concat between each code's one-digit prefix and its six characters.
     */
    public final int limit1, limit2, limit3, limit4, seedValue;
    public final NoteActivity activity;
    public final CheckBox importCheck, exportCheck;
    public final EditText codeField1, codeField2, codeField3, codeField4;

    public NoteImportClickListener(NoteActivity activity, CheckBox importCheck,
                                   CheckBox exportCheck, EditText codeField1,
                                   int seedValue, EditText codeField2,
                                   EditText codeField3, EditText codeField4,
                                   int limit1, int limit2, int limit3, int limit4) {
        this.activity = activity;
        this.importCheck = importCheck;
        this.exportCheck = exportCheck;
        this.codeField1 = codeField1;
        this.seedValue = seedValue;
        this.codeField2 = codeField2;
        this.codeField3 = codeField3;
        this.codeField4 = codeField4;
        this.limit1 = limit1;
        this.limit2 = limit2;
        this.limit3 = limit3;
        this.limit4 = limit4;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

        // Import is checked first, so if both boxes are checked, only the cleanup task runs.
        if (importCheck.isChecked()) {
            final BizAccountingActivity.ServiceCleanupTask printTasks =
                    new BizAccountingActivity.ServiceCleanupTask();
            printTasks.dbHelper = activity.noteDatabase;
            printTasks.context = activity.hostActivity;
            printTasks.execute(new String[] {""});
        }
        else if (exportCheck.isChecked()) {
            // Codes are applied only on plans other than Default.
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                String message =activity.hostActivity.getString(R.string.latest2_list_name_val_sub);
                activity.showToast(message);
            }
            else {

                // Each field is brought to exactly six characters. Inputs of 8 or 7 characters
                // drop their first 2 or 1 characters, 6 are kept as they are, and 1 to 5 are
                // padded with leading zeros, so "123" becomes "000123". An empty field, or one
                // longer than 8, leaves the key at 0.
                String serviceKey = StringUtils.textOf(codeField1);
                int licenseKey1 = 0;
                if (!serviceKey.equals("") && serviceKey.length() <= 8) {
                    if (serviceKey.length() == 8) {
                        serviceKey = serviceKey.substring(2);
                    } else if (serviceKey.length() == 7) {
                        serviceKey = serviceKey.substring(1);
                    } else if (serviceKey.length() == 6) {
                        // six digits are used as they are
                    } else if (serviceKey.length() == 5) {
                        serviceKey = StringUtils.newBuilder("0").append(serviceKey).toString();
                    } else if (serviceKey.length() == 4) {
                        serviceKey = StringUtils.newBuilder("00").append(serviceKey).toString();
                    } else if (serviceKey.length() == 3) {
                        serviceKey = StringUtils.newBuilder("000").append(serviceKey).toString();
                    } else if (serviceKey.length() == 2) {
                        serviceKey = StringUtils.newBuilder("0000").append(serviceKey).toString();
                    } else if (serviceKey.length() == 1) {
                        serviceKey = StringUtils.newBuilder("00000").append(serviceKey).toString();
                    } else {
                        serviceKey = "";
                    }

                    // concat receives the prefix "5", seedValue and the six characters. If the
                    // result is not a valid int, the key falls back to 0 and is skipped later.
                    // That covers non-digit text or a value above Integer.MAX_VALUE (2147483647).
                    serviceKey = StringUtils.concat(StringUtils.newBuilder("5"), seedValue, serviceKey);

                    try {
                        licenseKey1 = Integer.parseInt(serviceKey.trim());
                    } catch (Exception nfe) {
                        licenseKey1 = 0;
                    }
                }
                // The second field is handled the same way, with prefix "9".
                serviceKey = StringUtils.textOf(codeField2);
                int licenseKey2 = 0;
                if (!serviceKey.equals("") && serviceKey.length() <= 8) {
                    if (serviceKey.length() == 8) {
                        serviceKey = serviceKey.substring(2);
                    } else if (serviceKey.length() == 7) {
                        serviceKey = serviceKey.substring(1);
                    } else if (serviceKey.length() == 6) {
                        // six digits are used as they are
                    } else if (serviceKey.length() == 5) {
                        serviceKey = StringUtils.newBuilder("0").append(serviceKey).toString();
                    } else if (serviceKey.length() == 4) {
                        serviceKey = StringUtils.newBuilder("00").append(serviceKey).toString();
                    } else if (serviceKey.length() == 3) {
                        serviceKey = StringUtils.newBuilder("000").append(serviceKey).toString();
                    } else if (serviceKey.length() == 2) {
                        serviceKey = StringUtils.newBuilder("0000").append(serviceKey).toString();
                    } else if (serviceKey.length() == 1) {
                        serviceKey = StringUtils.newBuilder("00000").append(serviceKey).toString();
                    } else {
                        serviceKey = "";
                    }

                    serviceKey = StringUtils.concat(StringUtils.newBuilder("9"), seedValue, serviceKey);
                    try {
                        licenseKey2 = Integer.parseInt(serviceKey.trim());
                    } catch (Exception nfe) {
                        licenseKey2 = 0;
                    }
                }

                // The third field is handled the same way, with prefix "7".
                serviceKey = StringUtils.textOf(codeField3);
                int licenseKey3 = 0;
                if (!serviceKey.equals("") && serviceKey.length() <= 8) {
                    if (serviceKey.length() == 8) {
                        serviceKey = serviceKey.substring(2);
                    } else if (serviceKey.length() == 7) {
                        serviceKey = serviceKey.substring(1);
                    } else if (serviceKey.length() == 6) {
                        // six digits are used as they are
                    } else if (serviceKey.length() == 5) {
                        serviceKey = StringUtils.newBuilder("0").append(serviceKey).toString();
                    } else if (serviceKey.length() == 4) {
                        serviceKey = StringUtils.newBuilder("00").append(serviceKey).toString();
                    } else if (serviceKey.length() == 3) {
                        serviceKey = StringUtils.newBuilder("000").append(serviceKey).toString();
                    } else if (serviceKey.length() == 2) {
                        serviceKey = StringUtils.newBuilder("0000").append(serviceKey).toString();
                    } else if (serviceKey.length() == 1) {
                        serviceKey = StringUtils.newBuilder("00000").append(serviceKey).toString();
                    } else {
                        serviceKey = "";
                    }

                    serviceKey = StringUtils.concat(StringUtils.newBuilder("7"), seedValue, serviceKey);
                    try {
                        licenseKey3 = Integer.parseInt(serviceKey.trim());
                    } catch (Exception nfe) {
                        licenseKey3 = 0;
                    }
                }

                // The fourth field is handled the same way, with prefix "3".
                serviceKey = StringUtils.textOf(codeField4);
                int licenseKey4 = 0;
                if (!serviceKey.equals("") && serviceKey.length() <= 8) {
                    if (serviceKey.length() == 8) {
                        serviceKey = serviceKey.substring(2);
                    } else if (serviceKey.length() == 7) {
                        serviceKey = serviceKey.substring(1);
                    } else if (serviceKey.length() == 6) {
                        // six digits are used as they are
                    } else if (serviceKey.length() == 5) {
                        serviceKey = StringUtils.newBuilder("0").append(serviceKey).toString();
                    } else if (serviceKey.length() == 4) {
                        serviceKey = StringUtils.newBuilder("00").append(serviceKey).toString();
                    } else if (serviceKey.length() == 3) {
                        serviceKey = StringUtils.newBuilder("000").append(serviceKey).toString();
                    } else if (serviceKey.length() == 2) {
                        serviceKey = StringUtils.newBuilder("0000").append(serviceKey).toString();
                    } else if (serviceKey.length() == 1) {
                        serviceKey = StringUtils.newBuilder("00000").append(serviceKey).toString();
                    } else {
                        serviceKey = "";
                    }

                    serviceKey = StringUtils.concat(StringUtils.newBuilder("3"), seedValue, serviceKey);

                    try {
                        licenseKey4 = Integer.parseInt(serviceKey.trim());
                    } catch (Exception nfe) {
                        licenseKey4 = 0;
                    }
                }

                // A key is applied only when it is positive and strictly greater than its limit.
                // Example: limit1 1000 and key 54000123 calls incrementOutServId(54000123). A key
                // of 0 from an empty or unparseable field is skipped.
                if (licenseKey1 > 0) {
                    if (licenseKey1 > limit1) {
                        activity.noteDatabase.incrementOutServId(licenseKey1);
                    }
                }
                if (licenseKey2 > 0) {
                    if (licenseKey2 > limit2) {
                        activity.noteDatabase.incrementServReqId(licenseKey2);
                    }
                }
                if (licenseKey3 > 0) {
                    if (licenseKey3 > limit3) {
                        activity.noteDatabase.bumpMaxOutInvID(licenseKey3);
                    }
                }
                if (licenseKey4 > 0) {
                    if (licenseKey4 > limit4) {
                        activity.noteDatabase.bumpMaxEstBillID(licenseKey4);
                    }
                }
            }
        }
        // The dialog is cancelled on every path, including the toast case and the case where no
        // box is checked.
        dialog.cancel();
    }
}
