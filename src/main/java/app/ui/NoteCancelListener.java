/*
 * Cancels the dialog on any button press; the constructor ignores its activity argument.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.NoteActivity;

public class NoteCancelListener implements DialogInterface.OnClickListener
{
	public NoteCancelListener(NoteActivity s)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
