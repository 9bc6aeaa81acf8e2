/*
 * Dialog button handler that saves a copy of a template file under a name the user typed.
 * Non-empty input becomes a .atl file in the smartfree/Template folder on external storage; an
 * existing file of that name only brings up a snackbar, and empty input cancels the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.PreTemplateActivity;

import java.io.File;

public class TemplateSaveClickListener implements DialogInterface.OnClickListener {
	public final PreTemplateActivity activity;
	public final EditText text;
	public final File file;

	public TemplateSaveClickListener(PreTemplateActivity activity, EditText text, File file) {
		this.activity = activity;
		this.text = text;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface d, int n) {
		String input = text.getText().toString();
		if (!input.isEmpty() && !input.equals("")) {
			// E.g. input " Q1 " is trimmed, giving smartfree/Template/Q1.atl under the external
			// storage root.
			String path = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))
					.append(File.separator).append("smartfree").append(File.separator).append("Template")
					.append(File.separator).append(input.trim()).append(".atl").toString();
			File dest = new File(path);
			if (!dest.exists()) {
				try {
					// Names containing '~' are not copied. Copy errors are shown. Templates
					// reload either way.
					if (input.indexOf('~') < 0) {
						PreTemplateActivity.copyFile(file, dest);
					}
				} catch (Exception exx) {
					activity.showSnackbar(exx.toString());
				}
				activity.loadTemplates();
			} else {
				// Nothing is copied or reloaded when the name is taken.
				activity.showSnackbar(activity.hostActivity.getString(R.string.template_exists));
			}
		} else {
			d.cancel();
		}
	}
}
