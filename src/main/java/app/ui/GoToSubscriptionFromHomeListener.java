/*
 * Opens the subscription screen from a dialog on the home screen. A click starts
 * Subscription3mActivity, using the activity's own activity field as the Intent context, then
 * cancels the dialog so it does not remain open behind the new screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.HomeExpandableActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

import androidx.appcompat.app.AlertDialog;

public class GoToSubscriptionFromHomeListener implements View.OnClickListener {
    public final HomeExpandableActivity activity;
    public final AlertDialog dialog;

    public GoToSubscriptionFromHomeListener(HomeExpandableActivity mainActivity, AlertDialog dialog2) {
        this.activity = mainActivity;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity.activity, Subscription3mActivity.class));
        this.dialog.cancel();
    }
}
