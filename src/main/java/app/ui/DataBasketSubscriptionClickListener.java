/*
 * Opens Subscription3mActivity from the data basket screen, building the intent from the
 * activity's context field, and then cancels the dialog that holds the button.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mycompany.mycuteapp.DataBasketActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

public class DataBasketSubscriptionClickListener implements OnClickListener{
    public final DataBasketActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    
    public DataBasketSubscriptionClickListener(DataBasketActivity act, androidx.appcompat.app.AlertDialog dial){
    	activity = act;
    	dialog = dial;
    	return;
    }
    
	@Override
	public void onClick(View v) {
		Intent subscribe = new Intent(activity.context,
				Subscription3mActivity.class);
		activity.startActivity(subscribe);
		// The dialog is cancelled after the new screen starts, so any cancel listener on it also
		// runs.
		dialog.cancel();
		return;
	}
}
