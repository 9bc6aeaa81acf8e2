/*
 * On click, this builds an Intent for Subscription3mActivity with the variant activity's
 * hostActivity as its context, starts it through the variant activity, and then cancels the held
 * dialog.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.Subscription3mActivity;
import com.mycompany.mycuteapp.VariantActivity;

public class OpenSubscriptionListener implements View.OnClickListener {


    public final VariantActivity activity;
    public final AlertDialog dialog;

    public OpenSubscriptionListener(VariantActivity paramActivity, AlertDialog dialog2) {
        this.activity = paramActivity;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.hostActivity,
                Subscription3mActivity.class);
        activity.startActivity(i);
        dialog.cancel();
    }
}
