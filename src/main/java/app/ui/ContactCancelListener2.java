/*
 * Dialog button handler that only cancels the clicked dialog; the contact activity passed to the
 * constructor is not kept.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.ContactActivity;

public class ContactCancelListener2 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dInterface, int arg1) {
		dInterface.cancel();
	}

	public ContactCancelListener2(final ContactActivity activity) {

	}

}
