/*
 * Cancels whichever dialog was clicked, regardless of the button id; it holds no state.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.NoteActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(NoteActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
