/*
 * Click handler that asks the accounting screen it was built with to show its subscription dialog
 * on every click, ignoring which view was clicked.
 */
package app.ui;

import android.view.View;

import com.mycompany.mycuteapp.BizAccountingActivity;

public class BizAccountingListener implements View.OnClickListener {
    public final BizAccountingActivity activity;

    public BizAccountingListener(BizAccountingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSubscriptionDialog();
    }
}
