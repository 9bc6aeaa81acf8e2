/*
 * Dialog button handler that only cancels the dialog; the host activity passed in is ignored.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.ContactActivity;

public class ContactCancelListener implements DialogInterface.OnClickListener{
    public ContactCancelListener(ContactActivity host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
