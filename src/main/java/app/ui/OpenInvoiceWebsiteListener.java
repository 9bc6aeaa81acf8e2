/*
 * Opens a fixed web address in whichever app handles ACTION_VIEW, starting it from the invoice
 * activity. It then closes the dialog that holds the clicked view.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mycompany.mycuteapp.InvoiceActivity;

public class OpenInvoiceWebsiteListener implements View.OnClickListener {
	
	public final InvoiceActivity activity;
	public final androidx.appcompat.app.AlertDialog dialog;
		
	public OpenInvoiceWebsiteListener(InvoiceActivity activity, androidx.appcompat.app.AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.billing-vendor.example")));
		dialog.cancel();
	}
}
