/*
 * Closes the dialog through cancel for any button; the activity given to the constructor is
 * discarded.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.PreTemplateActivity;

public class PreTemplateCancelListener implements DialogInterface.OnClickListener
{

	public PreTemplateCancelListener(PreTemplateActivity s)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
