/*
 * Dialog button handler that cancels whichever dialog was clicked, whatever the button index.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.PreTemplateActivity;

public class CancelDialogListener4  implements DialogInterface.OnClickListener{

    /**
     * The screen argument is not kept.
     */
    public CancelDialogListener4(PreTemplateActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
