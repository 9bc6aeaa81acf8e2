package app.ui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;

import app.text.layout.Attribute;
import app.util.StringUtils;


import com.mycompany.mycuteapp.VariantActivity;

import java.util.ArrayList;

/**
 * Handles save button, perform database save / update operation
 */
public class VariantSaveListener implements DialogInterface.OnClickListener {

	/**
	 * Handler for the VariantActivity instance
	 */
	public final VariantActivity activity;

	/**
	 * The CheckBox instance
	 */
	public final CheckBox flagBox;

	/**
	 * The EditText instances
	 */
	public final EditText key1, key2, key3, key4, key5, key6, key7, key8, key9, value1, value2, value3, value4, value5, value6, value7, value8, value9;

	/**
	 * Initializes internal references to the VariantActivity instance, the CheckBox and the EditText pairs
	 * 
	 * @param variantActivity The VariantActivity instance
	 * @param listFlag The CheckBox instance
	 * @param key11 The EditText instance
	 * @param value11 The EditText instance
	 * @param key21 The EditText instance
	 * @param value21 The EditText instance
	 * @param key31 The EditText instance
	 * @param value31 The EditText instance
	 * @param key41 The EditText instance
	 * @param value41 The EditText instance
	 * @param key51 The EditText instance
	 * @param value51 The EditText instance
	 * @param key61 The EditText instance
	 * @param value61 The EditText instance
	 * @param key71 The EditText instance
	 * @param value71 The EditText instance
	 * @param key81 The EditText instance
	 * @param value81 The EditText instance
	 * @param key91 The EditText instance
	 * @param value91 The EditText instance
	 */
	public VariantSaveListener(VariantActivity variantActivity, CheckBox listFlag, EditText key11, EditText value11, EditText key21, EditText value21, EditText key31, EditText value31, EditText key41, EditText value41, EditText key51, EditText value51, EditText key61, EditText value61, EditText key71, EditText value71, EditText key81, EditText value81, EditText key91, EditText value91) {

		activity = variantActivity;
		flagBox = listFlag;

		key1 = key11;
		value1 = value11;
		key2 = key21;
		value2 = value21;
		key3 = key31;
		value3 = value31;
		key4 = key41;
		value4 = value41;
		key5 = key51;
		value5 = value51;
		key6 = key61;
		value6 = value61;
		key7 = key71;
		value7 = value71;
		key8 = key81;
		value8 = value81;
		key9 = key91;
		value9 = value91;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		// The mode changes only for variants with id 10000 or above; lower ids keep the current
		// mode, yet the header image below still follows it.
		if (flagBox.isChecked() == true) {
			if (activity.currentVariant != null)
				if (activity.currentVariant.id >= 10000L)
					activity.listSelectedMode = 1;
		} else {
			if (activity.currentVariant != null)
				if (activity.currentVariant.id >= 10000L)
					activity.listSelectedMode = 0;
		}

		// Each flag must be 0 or 1 to keep to its own bit: tertiary 1, secondary 0, list 1 gives 4
		// | 0 | 1 = 5.
		if (activity.currentVariant != null)
			if (activity.currentVariant.id >= 10000L) {
				// the three flags are packed into the bits of VarFlag
				final int varFlag = (activity.extraFlags << 2) | (activity.flagBit1 << 1) | activity.listSelectedMode;
				final SQLiteOpenHelper helper = activity.dataHelper;
				final int variantId = (int) activity.currentVariant.id;
				final SQLiteDatabase database = helper.getWritableDatabase();
				try {
					// A failed update is swallowed, so the old VarFlag stays with no sign to the
					// user.
					database.execSQL("UPDATE VariantTbl SET VarFlag=" + varFlag + " WHERE VariantID = " + variantId + ";");
				} catch (SQLException e) {
				}
			}

		if (activity.currentVariant != null)
			if (activity.currentVariant.id >= 10000L)
				if (activity.nameValueList != null) {

					// Rebuilt from the nine field pairs each time. A pair is added only when textEquals
					// returns false for both key and value against "". flags holds the slot number
					// 1 to 9, so skipped slots leave gaps.
					activity.nameValueList.clear();

					if (StringUtils.textEquals(key1, "") != true && StringUtils.textEquals(value1, "") != true) {
						Attribute nameValueRec = new Attribute();
						nameValueRec.flags = 1;
						nameValueRec.key = StringUtils.trimmedText(key1);
						nameValueRec.value = StringUtils.trimmedText(value1);
						activity.nameValueList.add(nameValueRec);
					}

					if (StringUtils.textEquals(key2, "") != true && StringUtils.textEquals(value2, "") != true) {
						Attribute nameValueRec = new Attribute();
						nameValueRec.flags = 2;
						nameValueRec.key = StringUtils.trimmedText(key2);
						nameValueRec.value = StringUtils.trimmedText(value2);
						activity.nameValueList.add(nameValueRec);
					}

					if (StringUtils.textEquals(key3, "") != true && StringUtils.textEquals(value3, "") != true) {
						Attribute nameValueRec = new Attribute();
						nameValueRec.flags = 3;
						nameValueRec.key = StringUtils.trimmedText(key3);
						nameValueRec.value = StringUtils.trimmedText(value3);
						activity.nameValueList.add(nameValueRec);
					}

					if (StringUtils.textEquals(key4, "") != true && StringUtils.textEquals(value4, "") != true) {
						Attribute nameValueRec = new Attribute();
						nameValueRec.flags = 4;
						nameValueRec.key = StringUtils.trimmedText(key4);
						nameValueRec.value = StringUtils.trimmedText(value4);
						activity.nameValueList.add(nameValueRec);
					}

					if (StringUtils.textEquals(key5, "") != true && StringUtils.textEquals(value5, "") != true) {
						Attribute nameValueRec = new Attribute();
						nameValueRec.flags = 5;
						nameValueRec.key = StringUtils.trimmedText(key5);
						nameValueRec.value = StringUtils.trimmedText(value5);
						activity.nameValueList.add(nameValueRec);
					}

					if (StringUtils.textEquals(key6, "") != true && StringUtils.textEquals(value6, "") != true) {
						Attribute nameValueRec = new Attribute();
						nameValueRec.flags = 6;
						nameValueRec.key = StringUtils.trimmedText(key6);
						nameValueRec.value = StringUtils.trimmedText(value6);
						activity.nameValueList.add(nameValueRec);
					}

					if (StringUtils.textEquals(key7, "") != true && StringUtils.textEquals(value7, "") != true) {
						Attribute nameValueRec = new Attribute();
						nameValueRec.flags = 7;
						nameValueRec.key = StringUtils.trimmedText(key7);
						nameValueRec.value = StringUtils.trimmedText(value7);
						activity.nameValueList.add(nameValueRec);
					}

					if (StringUtils.textEquals(key8, "") != true && StringUtils.textEquals(value8, "") != true) {
						Attribute nameValueRec = new Attribute();
						nameValueRec.flags = 8;
						nameValueRec.key = StringUtils.trimmedText(key8);
						nameValueRec.value = StringUtils.trimmedText(value8);
						activity.nameValueList.add(nameValueRec);
					}

					if (StringUtils.textEquals(key9, "") != true && StringUtils.textEquals(value9, "") != true) {
						Attribute nameValueRec = new Attribute();
						nameValueRec.flags = 9;
						nameValueRec.key = StringUtils.trimmedText(key9);
						nameValueRec.value = StringUtils.trimmedText(value9);
						activity.nameValueList.add(nameValueRec);
					}
				}

		// Stored pairs are cleared before the inserts below; with INSERT OR IGNORE, any row that
		// still conflicts would keep its old value.
		if (activity.currentVariant != null)
			if (activity.currentVariant.id >= 10000L)
				activity.dataHelper.deleteNameValues((int) activity.currentVariant.id);

		if (activity.currentVariant != null)
			if (activity.currentVariant.id >= 10000L) {
				final SQLiteOpenHelper helper = activity.dataHelper;
				final ArrayList<Attribute> nameValues = activity.nameValueList;
				final int variantId = (int) activity.currentVariant.id;
				if (variantId >= 10000) {
					final SQLiteDatabase database = helper.getWritableDatabase();
					// All inserts share one transaction. An exception still marks it successful,
					// so rows written before the failure are committed and the rest are dropped.
					database.beginTransaction();
					try {
						for (int i = 0; nameValues != null && i < nameValues.size(); i++) {
							final Attribute nameValueRec = nameValues.get(i);
							// IndexId takes the slot number, so each pair keeps its field position
							// on reload.
							database.execSQL("INSERT OR IGNORE INTO NameValListTbl (VariantID,IndexId,DataName,DataValue) VALUES (?,?,?,?)", new Object[] { variantId, nameValueRec.flags, nameValueRec.key, nameValueRec.value });
						}
						database.setTransactionSuccessful();
					} catch (Exception e) {
						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				}
			}

		final Resources res = activity.getResources();

		int imageResource;
		Drawable image;

		// The header image follows listSelectedMode and is looked up by name at run time, so both
		// drawables must exist in the package.
		if (activity.listSelectedMode == 1)
			imageResource = res.getIdentifier("drawable/list_sel", null, activity.getPackageName());
		else
			imageResource = res.getIdentifier("drawable/list", null, activity.getPackageName());
		image = activity.getResources().getDrawable(imageResource);

		activity.headerImage.setImageDrawable(image);

		activity.unusedCounter = 0;
		// Closes the dialog only after the database writes and the header update.
		dialog.cancel();
	}
}
