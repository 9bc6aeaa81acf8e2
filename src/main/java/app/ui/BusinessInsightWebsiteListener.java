/*
 * Click handler for a view inside a dialog that opens the product website in whatever app handles
 * web links, then cancels that dialog.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mycompany.mycuteapp.BusinessInsightActivity;

public class BusinessInsightWebsiteListener implements View.OnClickListener {
	public final BusinessInsightActivity activity;
	public final AlertDialog dialog;

	public BusinessInsightWebsiteListener(BusinessInsightActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.invoice-app.example"));
		// The intent starts from the activity, so the browser opens over it; the dialog is
		// cancelled only after the launch has been requested.
		activity.startActivity(browserIntent);
		dialog.cancel();
	}
}
