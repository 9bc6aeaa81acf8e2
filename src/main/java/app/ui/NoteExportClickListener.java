/*
 * Exports a range of notes from NoteTbl, chosen by NoteCustID, and hands them to a NoteShareTask.
 * For subscribers, a click parses the start and end fields and raises the start to at least
 * 11000000. The rows in that inclusive range become Reminder objects, which go to the task along
 * with the encryptFeature preference and the user pin as file name. Other plans only get an
 * instruction toast. The dialog is cancelled at the end, except when the handler returns early for
 * a missing database or an empty result.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.NoteActivity;

import app.model.Reminder;
import app.calc.ui.ShareTasks;
import app.usage.UsageLimits;

import java.util.ArrayList;
import java.util.List;

public class NoteExportClickListener implements DialogInterface.OnClickListener {

    public final NoteActivity activity;
    public final EditText startField;
    public final EditText endField;

    public NoteExportClickListener(NoteActivity activity, EditText startField, EditText endField){
        this.activity = activity;
        this.startField = startField;
        this.endField = endField;

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        if(UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            String startV = startField.getText().toString();
            String endV = endField.getText().toString();
            int start = 0;
            int end = 0;
            // Both fields must be non-blank; otherwise nothing is exported and the dialog just
            // closes.
            if(!startV.trim().equals("") && !endV.trim().equals("")){

                try {
                    // Text that is not an integer leaves the value at 0, which the next check
                    // treats as missing.
                    start = Integer.parseInt(startV.trim());
                } catch(Exception ignored){
                }

                try {
                    end = Integer.parseInt(endV.trim());
                } catch(Exception ignored){
                }

                if(start != 0 && end != 0 ) {

                    // A low start is raised rather than rejected: start 500 with end 11000050
                    // queries 11000000 to 11000050. An end below 11000000, or below the raised
                    // start, exports nothing.
                    if(start < 11000000){

                        start = 11000000;
                    }

                    if(end >= 11000000 && start <= end){

                        if(activity.noteDatabase == null){
                            return;
                        }

                        List<Reminder> cList = null;
                        List<Reminder> reminders = new ArrayList<Reminder>();
                        SQLiteDatabase db = activity.noteDatabase.getWritableDatabase();
                        Cursor cursor = null;
                        try {

                            // Both bounds are ints parsed above, so only digits and a sign reach
                            // the query text. BETWEEN includes both ends.
                            String selectQuery = "SELECT * FROM NoteTbl WHERE NoteCustID BETWEEN "+start+" AND "+end;
                            cursor = db.rawQuery(selectQuery, null);

                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    Reminder regex = new Reminder();

                                    // Columns are read by position, so NoteTbl's column order must
                                    // match type, dateTime, title and body.
                                    regex.type = cursor.getInt(0);
                                    regex.dateTime = cursor.getInt(1);
                                    regex.title = cursor.getString(2);
                                    regex.body = cursor.getString(3);

                                    reminders.add(regex);

                                } while (cursor.moveToNext());
                            }

                        } catch (Exception ignored){


                        } finally {
                            // If the query fails partway, the rows already read are kept; the
                            // cursor is closed either way.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        // An empty result becomes null, so the single check below returns before
                        // any share task is created and leaves the dialog open.
                        if(reminders != null && reminders.size() == 0) {
                            reminders = null;
                        }
                        cList = reminders;


                        Reminder[] notes = null;
                        if (cList == null || cList.size() <= 0) {
                            return;
                        }
                        notes = cList.toArray(new Reminder[cList.size()]);

                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.hostActivity);
                        boolean passwordEnabled = sharedPref.getBoolean("encryptFeature", false);

                        ShareTasks.NoteShareTask shareTask = new ShareTasks.NoteShareTask();
                        shareTask.context = activity.hostActivity;
                        // sendCopy follows the encryptFeature preference, which is false when it
                        // was never set.
                        shareTask.sendCopy = passwordEnabled;
                        shareTask.notes = notes;
                        shareTask.fileName = activity.noteDatabase.getUserPin();

                        Activity hostActivity = activity.hostActivity;
                        shareTask.execute("");

                    }

                }
            }
        } else {

            activity.showToast(activity.hostActivity.getString(R.string.latest_exp_imp_instr));
        }
        dialog.cancel();
    }
}
