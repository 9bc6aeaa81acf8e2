/*
 * Dialog button handler that only cancels the dialog it was pressed in. The statement activity
 * passed to the constructor is not kept.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.mycompany.mycuteapp.StatementActivity;

public class StatementCancelListener implements OnClickListener{

	public StatementCancelListener(StatementActivity a){
		return;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		return;
	}

}
