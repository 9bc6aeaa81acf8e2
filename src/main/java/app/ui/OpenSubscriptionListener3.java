/*
 * Click handler that opens the subscription screen from the service screen, then cancels the
 * dialog it was built with.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.ServiceActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

public class OpenSubscriptionListener3 implements View.OnClickListener {

    public final ServiceActivity activity;
    public final AlertDialog dialog;

    public OpenSubscriptionListener3(ServiceActivity serviceActivity, AlertDialog dialog) {
        this.activity = serviceActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The intent's context is the service screen's activity field, while startActivity is
        // called on the screen itself.
        Intent intent = new Intent(activity.activity,
                SubscriptionActivity.class);
        activity.startActivity(intent);
        dialog.cancel();
    }
}
