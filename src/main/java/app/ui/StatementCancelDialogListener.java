/*
 * Dialog click listener that cancels the dialog raising the click, regardless of which button was
 * pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.StatementActivity;

public class StatementCancelDialogListener implements DialogInterface.OnClickListener
{
    public StatementCancelDialogListener(StatementActivity activity_)
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
