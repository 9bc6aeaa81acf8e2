/*
 * Dialog button handler that just cancels its dialog; the activity argument is unused.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.NoteActivity;

public class NoteDismissListener implements DialogInterface.OnClickListener {
    public NoteDismissListener(NoteActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        dlg.cancel();
    }
}
