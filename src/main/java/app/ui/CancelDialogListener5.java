/*
 * Dialog click listener that cancels the dialog raising the click, whatever button or which value
 * arrives.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.PreTemplateActivity;

public class CancelDialogListener5 implements DialogInterface.OnClickListener
{
    public CancelDialogListener5(PreTemplateActivity activity_)
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
