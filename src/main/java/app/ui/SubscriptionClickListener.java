/*
 * Opens SubscriptionActivity from a button in the variant screen's dialog, then closes that
 * dialog. The intent is built with the activity's hostActivity as its context but is started
 * through the variant activity itself.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.SubscriptionActivity;
import com.mycompany.mycuteapp.VariantActivity;

public class SubscriptionClickListener implements View.OnClickListener {
    public final VariantActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public SubscriptionClickListener(VariantActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.hostActivity, SubscriptionActivity.class);
        activity.startActivity(intent);
        dialog.cancel();
    }
}
