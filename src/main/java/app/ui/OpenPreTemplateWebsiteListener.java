/*
 * Opens a fixed web address in whichever app handles ACTION_VIEW, starting it from the
 * pre-template activity. It then closes the dialog that holds the clicked view.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mycompany.mycuteapp.PreTemplateActivity;

public class OpenPreTemplateWebsiteListener implements View.OnClickListener {
	
	public final PreTemplateActivity activity;
	public final androidx.appcompat.app.AlertDialog dialog;
		
	public OpenPreTemplateWebsiteListener(PreTemplateActivity activity, androidx.appcompat.app.AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.billing-vendor.example")));
		dialog.cancel();
	}
}
