/*
 * Dialog button handler that stores the activity's three current print settings on its current
 * variant and then cancels the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantSaveClickListener implements DialogInterface.OnClickListener {
	public final VariantActivity activity;

	public VariantSaveClickListener(VariantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// currentVariant must be set before this runs; the three values are written before the
		// dialog closes.
		activity.currentVariant.formatRoundOff = activity.printFlags;
		activity.currentVariant.formatRoundOff1 = activity.printFormatFlags;
		activity.currentVariant.formatRoundOff2 = activity.printSelectedOption;
		dialog.cancel();
	}
}
