/*
 * Click handler on the data basket screen that opens the product home page through an ACTION_VIEW
 * intent, leaving the choice of app to the system, then cancels its dialog.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mycompany.mycuteapp.DataBasketActivity;

import androidx.appcompat.app.AlertDialog;

public class OpenSiteClickListener implements View.OnClickListener {

    public final DataBasketActivity activity;
    public final AlertDialog dialog;
    public OpenSiteClickListener(DataBasketActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View viewSource) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product-home.example")));
        this.dialog.cancel();
    }
}
