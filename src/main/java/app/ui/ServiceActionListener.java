/*
 * Share handler on the service screen: on the subscription plan it loads the service's report
 * entries and starts a background multi-share task for this one service, its customer and its
 * current group; on any other plan it shows a snackbar instead. The dialog is cancelled in both
 * cases.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.model.CustomerRecord;
import app.model.ServiceRecord;
import app.model.Task;
import app.model.Transaction;
import app.calc.ui.ShareTasks.ServiceMultiShareTask;
import app.usage.UsageLimits;
import androidx.appcompat.app.AlertDialog;
import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

import java.util.List;

public class ServiceActionListener implements View.OnClickListener {

    public final ServiceActivity activity;
    public final AlertDialog dialog;

    public ServiceActionListener(ServiceActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.activity);
            // The encryptFeature preference, false when never set, becomes the task's sendCopy
            // flag.
            boolean encryptEmail = prefs.getBoolean("encryptFeature", false);
            // The service id is cast to int for the lookup, and a null result skips the share.
            List<Task> ts = activity.repository.getReportDescs(2, (int) activity.serviceRecord.id);
            if (ts != null) {
                ServiceMultiShareTask p = new ServiceMultiShareTask();
                // The task takes arrays, so each single record is wrapped in a one-element array.
                ServiceRecord vr[] = new ServiceRecord[]{activity.serviceRecord};
                Transaction kur[] = new Transaction[]{activity.currentGroup};
                CustomerRecord cr[] = new CustomerRecord[]{activity.customerRecord};
                p.context = activity.activity;
                p.customers = cr;
                p.services = vr;
                p.items = kur;
                int len = activity.repository.getPeerID();
                p.count = len;
                p.sendCopy = encryptEmail;
                p.details = (Task[]) ts.toArray(new Task[ts.size()]); //to array
                p.fileName = activity.repository.getUserPin();
                // The task runs with a single empty-string argument.
                p.execute(new String[]{""});
            }
        } else {
            activity.showSnackbar(activity.activity.getString(R.string.latest_exp_imp_instr));
        }
        dialog.cancel();
    }
}
