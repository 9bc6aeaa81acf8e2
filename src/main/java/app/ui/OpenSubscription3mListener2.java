/*
 * Click handler that opens the three-month subscription screen from the contact screen, then
 * cancels the dialog it was built with.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.ContactActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

public class OpenSubscription3mListener2 implements View.OnClickListener {

    public final ContactActivity activity;
    public final AlertDialog dialog;

    public OpenSubscription3mListener2(ContactActivity contactActivity, AlertDialog dialog) {
        this.activity = contactActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The intent's context is the screen's hostActivity field, while startActivity is called
        // on the screen itself.
        Intent intent3m = new Intent(activity.hostActivity, Subscription3mActivity.class);
        activity.startActivity(intent3m);
        dialog.cancel();
    }
}
