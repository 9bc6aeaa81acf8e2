/*
 * Copies nine key and value text pairs into the activity's backup list when tapped, replacing
 * whatever the list held before. Only pairs with both fields non-empty are kept, each as an
 * Attribute whose flags hold its slot number from 1 to 9. A toast appears when at least one pair
 * was copied. When the backup list is null, nothing is done.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.VariantActivity;

import app.text.layout.Attribute;
import app.util.StringUtils;

/**
 * Holds the nine key and value fields. Slots pair by number, and that number becomes the stored
 * Attribute's flags.
 */
public class VariantEntryClickListener implements View.OnClickListener {
    public final VariantActivity activity;
    /**
     * Slot 1 key. Its value partner is the next field, and the same key-then-value pattern holds
     * through slot 9.
     */
    public final EditText slot1Key;
    public final EditText slot1Value;
    public final EditText slot2Key;
    public final EditText slot2Value;
    public final EditText slot3Key;
    public final EditText slot3Value;
    public final EditText slot4Key;
    public final EditText slot4Value;
    public final EditText slot5Key;
    public final EditText slot5Value;
    public final EditText slot6Key;
    public final EditText slot6Value;
    public final EditText slot7Key;
    public final EditText slot7Value;
    public final EditText slot8Key;
    public final EditText slot8Value;
    public final EditText slot9Key;
    public final EditText slot9Value;

    public VariantEntryClickListener(VariantActivity activity,
            EditText slot1Key, EditText slot1Value,
            EditText slot2Key, EditText slot2Value,
            EditText slot3Key, EditText slot3Value,
            EditText slot4Key, EditText slot4Value,
            EditText slot5Key, EditText slot5Value,
            EditText slot6Key, EditText slot6Value,
            EditText slot7Key, EditText slot7Value,
            EditText slot8Key, EditText slot8Value,
            EditText slot9Key, EditText slot9Value) {
        this.activity = activity;
        this.slot1Key = slot1Key;
        this.slot1Value = slot1Value;
        this.slot2Key = slot2Key;
        this.slot2Value = slot2Value;
        this.slot3Key = slot3Key;
        this.slot3Value = slot3Value;
        this.slot4Key = slot4Key;
        this.slot4Value = slot4Value;
        this.slot5Key = slot5Key;
        this.slot5Value = slot5Value;
        this.slot6Key = slot6Key;
        this.slot6Value = slot6Value;
        this.slot7Key = slot7Key;
        this.slot7Value = slot7Value;
        this.slot8Key = slot8Key;
        this.slot8Value = slot8Value;
        this.slot9Key = slot9Key;
        this.slot9Value = slot9Value;
    }

    @Override
    public void onClick(View view) {
        // A null backup list means there is nowhere to copy to, so the tap is ignored and no toast
        // appears.
        if (activity.nameValueBackup == null) {
            return;
        }
        // Clearing first makes the list reflect only the current fields. If every field is empty,
        // the earlier backup is wiped and nothing replaces it.
        activity.nameValueBackup.clear();

        // A pair is skipped when either its key or its value is empty, so a key without a value is
        // never stored.
        if (!StringUtils.textEquals(slot1Key, "") && !StringUtils.textEquals(slot1Value, "")) {
            Attribute attribute1 = new Attribute();
            // The slot number is kept in flags so gaps stay visible. For example, if only slots 1
            // and 4 are filled, the list holds two entries with flags 1 and 4, in slot order.
            attribute1.flags = 1;
            // Key and value are stored as the fields' current text, taken once at the moment of
            // the tap.
            attribute1.key = StringUtils.textOf(slot1Key);
            attribute1.value = StringUtils.textOf(slot1Value);
            activity.nameValueBackup.add(attribute1);
        }

        // Slot 2 follows the same rule and is added after slot 1, which keeps the list in slot
        // order.
        if (!StringUtils.textEquals(slot2Key, "") && !StringUtils.textEquals(slot2Value, "")) {
            Attribute attribute2 = new Attribute();
            attribute2.flags = 2;
            attribute2.key = StringUtils.textOf(slot2Key);
            attribute2.value = StringUtils.textOf(slot2Value);
            activity.nameValueBackup.add(attribute2);
        }

        // Slot 3 is stored with flags 3 under the same both-non-empty rule.
        if (!StringUtils.textEquals(slot3Key, "") && !StringUtils.textEquals(slot3Value, "")) {
            Attribute attribute3 = new Attribute();
            attribute3.flags = 3;
            attribute3.key = StringUtils.textOf(slot3Key);
            attribute3.value = StringUtils.textOf(slot3Value);
            activity.nameValueBackup.add(attribute3);
        }

        // Slot 4 is stored with flags 4 under the same rule.
        if (!StringUtils.textEquals(slot4Key, "") && !StringUtils.textEquals(slot4Value, "")) {
            Attribute attribute4 = new Attribute();
            attribute4.flags = 4;
            attribute4.key = StringUtils.textOf(slot4Key);
            attribute4.value = StringUtils.textOf(slot4Value);
            activity.nameValueBackup.add(attribute4);
        }

        // Slot 5 is stored with flags 5 under the same rule.
        if (!StringUtils.textEquals(slot5Key, "") && !StringUtils.textEquals(slot5Value, "")) {
            Attribute attribute5 = new Attribute();
            attribute5.flags = 5;
            attribute5.key = StringUtils.textOf(slot5Key);
            attribute5.value = StringUtils.textOf(slot5Value);
            activity.nameValueBackup.add(attribute5);
        }

        // Slot 6 is stored with flags 6 under the same rule.
        if (!StringUtils.textEquals(slot6Key, "") && !StringUtils.textEquals(slot6Value, "")) {
            Attribute attribute6 = new Attribute();
            attribute6.flags = 6;
            attribute6.key = StringUtils.textOf(slot6Key);
            attribute6.value = StringUtils.textOf(slot6Value);
            activity.nameValueBackup.add(attribute6);
        }

        // Slot 7 is stored with flags 7 under the same rule.
        if (!StringUtils.textEquals(slot7Key, "") && !StringUtils.textEquals(slot7Value, "")) {
            Attribute attribute7 = new Attribute();
            attribute7.flags = 7;
            attribute7.key = StringUtils.textOf(slot7Key);
            attribute7.value = StringUtils.textOf(slot7Value);
            activity.nameValueBackup.add(attribute7);
        }

        // Slot 8 is stored with flags 8 under the same rule.
        if (!StringUtils.textEquals(slot8Key, "") && !StringUtils.textEquals(slot8Value, "")) {
            Attribute attribute8 = new Attribute();
            attribute8.flags = 8;
            attribute8.key = StringUtils.textOf(slot8Key);
            attribute8.value = StringUtils.textOf(slot8Value);
            activity.nameValueBackup.add(attribute8);
        }

        // Slot 9 is the last slot, so the list holds at most nine entries after this step.
        if (!StringUtils.textEquals(slot9Key, "") && !StringUtils.textEquals(slot9Value, "")) {
            Attribute attribute9 = new Attribute();
            attribute9.flags = 9;
            attribute9.key = StringUtils.textOf(slot9Key);
            attribute9.value = StringUtils.textOf(slot9Value);
            activity.nameValueBackup.add(attribute9);
        }

        // The toast confirms the copy only when at least one pair was stored. An empty result
        // stays silent even though the old backup was cleared.
        if (activity.nameValueBackup.size() > 0) {
            activity.showToast(activity.hostActivity.getString(R.string.new1_copy), activity.hostActivity);
        }
    }
}
