package app.ui;

import android.view.View;

import com.mycompany.mycuteapp.NewCustomerActivity;

// Delegates the click to the activity's button handler.
public class NewCustomerButtonListener implements View.OnClickListener {
    public final NewCustomerActivity activity;

    public NewCustomerButtonListener(NewCustomerActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Every click goes straight to showSubscriptionDialog; the view argument is ignored.
        activity.showSubscriptionDialog();
    }
}
