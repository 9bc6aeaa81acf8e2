/*
 * Click handler that puts a string resource, wrapped in black font tags, into the activity's
 * shared decimalDialogBuilder, shows a new dialog from it, sizes it against the display and hides
 * both buttons.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.VariantActivity;

import androidx.appcompat.app.AlertDialog;
import app.util.StringUtils;

public class VariantInfoClickListener implements View.OnClickListener {

    public final VariantActivity activity;
    public VariantInfoClickListener(VariantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String source = activity.hostActivity.getString(R.string.latest2_name_value_list);
        // The builder is shared with the activity, so this message replaces whatever it held
        // before.
        activity.decimalDialogBuilder.setMessage(StringUtils.toHtml("<font color='" + "#000000" + "'>", source,"</font>"));

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int displayWidth, displayHeight;
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        WindowManager.LayoutParams dialogWindowParams = new WindowManager.LayoutParams();
        // Both sizes are fractions of the display, truncated by the cast: a 1080 by 2340 display
        // gives 810 by 772 pixels.
        dialogWindowParams.width = (int)(displayWidth * 0.75f);
        dialogWindowParams.height = (int)(displayHeight * 0.33f);
        AlertDialog dialogAttachment = activity.decimalDialogBuilder.show();
        dialogAttachment.getWindow().setAttributes(dialogWindowParams);
        dialogAttachment.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
        dialogAttachment.getWindow().setTitleColor(Color.BLACK);
        // Hidden after show, since AlertDialog returns its buttons only once the dialog has been
        // created.
        dialogAttachment.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        dialogAttachment.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
    }
}
