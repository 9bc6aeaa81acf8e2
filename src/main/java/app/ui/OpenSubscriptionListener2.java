/*
 * Starts SubscriptionActivity with an explicit intent built from the host's hostActivity context
 * and launched through the host. It then closes the dialog that holds the clicked view.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.ContactActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

public class OpenSubscriptionListener2 implements View.OnClickListener {

    public final ContactActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public OpenSubscriptionListener2(ContactActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.hostActivity, SubscriptionActivity.class);
        activity.startActivity(i);
        dialog.cancel();
    }
}
