/*
 * Forwards any click on the attached view to the note activity, which shows its subscription
 * dialog. The clicked view itself is ignored.
 */
package app.ui;

import android.view.View;

import com.mycompany.mycuteapp.NoteActivity;

public class NoteClickListener implements View.OnClickListener {
    public final NoteActivity activity;

    public NoteClickListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showSubscriptionDialog();
    }
}
