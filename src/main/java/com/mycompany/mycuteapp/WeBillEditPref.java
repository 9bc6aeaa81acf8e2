/*
 * Edit-text preference whose dialog labels its positive and negative buttons with the app's yes
 * and no strings.
 */
package com.mycompany.mycuteapp;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import com.abillcompany.abilldemo.R;

public class WeBillEditPref extends EditTextPreference {

	/**
	* Context used to load the dialog button labels
	*/
	public Context context = null;

	public WeBillEditPref(Context context) {
		this(context, null);
	}

	public WeBillEditPref(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// The preference itself stays the listener for both buttons, so the positive one still
		// stores the entered text as an EditTextPreference normally does.
		builder.setPositiveButton(context.getString(R.string.string_yes), this);
		builder.setNegativeButton(context.getString(R.string.string_no), this);
	}
}
