/*
 * Dialog button handler that cancels the dialog whichever button was pressed; the activity passed
 * to the constructor is not kept.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.DataBasketActivity;

public class DataBasketCancelListener2 implements DialogInterface.OnClickListener
{
	public DataBasketCancelListener2(DataBasketActivity s)
	{
	}

	@Override
	public void onClick (DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
