/*
 * Starts SubscriptionActivity from the product screen, with the intent built from the product
 * activity's activity field, and then cancels the dialog that holds the button.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mycompany.mycuteapp.ProductActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

public class ProductSubscriptionClickListener implements OnClickListener{
    public final ProductActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    
    public ProductSubscriptionClickListener(ProductActivity act, androidx.appcompat.app.AlertDialog dial){
    	activity = act;
    	dialog = dial;
    	return;
    }
    
	@Override
	public void onClick(View v) {
		Intent subscribe = new Intent(activity.activity,
				SubscriptionActivity.class);
		// The product activity itself starts the screen, while its activity field only supplies
		// the intent's context.
		activity.startActivity(subscribe);
		dialog.cancel();
		return;
	}
}
