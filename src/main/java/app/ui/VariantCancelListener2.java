/*
 * Dialog button handler that only cancels the clicked dialog; the variant activity given to the
 * constructor is not stored.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantCancelListener2 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dInterface, int arg1) {
		dInterface.cancel();
	}

	public VariantCancelListener2(final VariantActivity activity) {

	}

}
