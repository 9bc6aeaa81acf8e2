/*
 * Opens the subscription screen using the activity's context when tapped, then cancels the dialog
 * that held the button.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.DataBasketActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

public class DataBasketSubscribeListener implements View.OnClickListener {
    public final DataBasketActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DataBasketSubscribeListener(DataBasketActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, SubscriptionActivity.class);
        activity.startActivity(intent);
        // The dialog is cancelled after the launch call, so it closes whether or not the new
        // screen opens.
        dialog.cancel();
    }
}
