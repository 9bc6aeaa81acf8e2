/*
 * Prints a contact's image from the statement screen and then cancels the dialog. The path joins
 * the email and phone fields of the contact at position as directory and file name. The image is
 * decoded as ARGB_8888 and passed to PrintHelper with the print_me string as the job title.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.StatementActivity;

import app.model.Contact;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

public class PrintPhotoClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		// With a null or empty statement list nothing is printed, but the dialog is still
		// cancelled.
		if (activity.statements != null && activity.statements.size() > 0) {
			Contact contact = activity.statements.get(position);

			androidx.print.PrintHelper printHelper = new androidx.print.PrintHelper(activity.activity);
			// 1 is PrintHelper's fit mode, which scales the whole image to fit within the page.
			printHelper.setScaleMode(1);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeFile(contact.email + File.separator + contact.phone, options);
			printHelper.printBitmap(activity.activity.getString(R.string.print_me), bitmap);
		}
		dialog.cancel();
	}

	public final StatementActivity activity;

	public final int position;

	public final AlertDialog dialog;

	public PrintPhotoClickListener(final StatementActivity activity, final int position, final AlertDialog dialog) {
		this.activity = activity;
		this.position = position;
		this.dialog = dialog;
	}

}
