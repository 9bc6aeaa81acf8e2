/*
 * Maps a spinner choice on the variant screen to a code stored in the low bits of one of the
 * activity's two flag fields. Bit 0x80 of printFormatFlags decides which field is written. After
 * that, the bits 0x60 of printFlags, or bit 0x10 of printFormatFlags, decide which table of codes
 * applies. Positions outside a table, and flag states with no table, leave both fields unchanged.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.mycompany.mycuteapp.VariantActivity;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	/**
	 * Each write keeps the selector bits through a mask and ORs in the new code, so a later choice
	 * replaces the earlier code rather than adding to it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// bit 0x80 of printFormatFlags clear: the position picks the low bits of printFlags
		// within the group given by its bits 0x60; bits 0x80 and 0x10 set: the position picks
		// the low bits of printFormatFlags
		if ((activity.printFormatFlags & 0x80) == 0x00) {
			// Group 0x40 has three codes, 0x01 to 0x03, for positions 0 to 2.
			if ((activity.printFlags & 0x60) == 0x40) {
				if (position == 0) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x01;
				} else if (position == 1) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x02;
				} else if (position == 2) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x03;
				}
			} else if ((activity.printFlags & 0x60) == 0x20) {
				// Masking with 0xe0 keeps bits 0x20, 0x40 and 0x80 and clears the low five. For
				// example, printFlags 0x25 with position 3 becomes 0x20 | 0x0b = 0x2B. Group 0x20
				// has ten codes, 0x08 to 0x11, and group 0x00 has none.
				if (position == 0) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x08;
				} else if (position == 1) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x09;
				} else if (position == 2) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x0a;
				} else if (position == 3) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x0b;
				} else if (position == 4) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x0c;
				} else if (position == 5) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x0d;
				} else if (position == 6) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x0e;
				} else if (position == 7) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x0f;
				} else if (position == 8) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x10;
				} else if (position == 9) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x11;
				}
			} else if ((activity.printFlags & 0x60) == 0x60) {
				// Group 0x60 continues the numbering with 0x12 to 0x14 for positions 0 to 2.
				if (position == 0) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x12;
				} else if (position == 1) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x13;
				} else if (position == 2) {
					activity.printFlags = (activity.printFlags & 0xe0) | 0x14;
				}
			}
		} else if ((activity.printFormatFlags & 0x80) == 0x80) {
			// Only runs when bit 0x10 is also set; the code is then position + 1, placed in the
			// low nibble.
			if ((activity.printFormatFlags & 0x10) == 0x10) {
				if (position == 0) {
					// Masking with 0xf0 keeps the high nibble; for example, 0x93 with position 4
					// becomes 0x90 | 0x05 = 0x95.
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x01;
				} else if (position == 1) {
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x02;
				} else if (position == 2) {
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x03;
				} else if (position == 3) {
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x04;
				} else if (position == 4) {
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x05;
				} else if (position == 5) {
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x06;
				} else if (position == 6) {
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x07;
				} else if (position == 7) {
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x08;
				} else if (position == 8) {
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x09;
				} else if (position == 9) {
					activity.printFormatFlags = (activity.printFormatFlags & 0xf0) | 0x0a;
				}
			}
		}
	}

	/**
	 * Clearing the selection leaves both flag fields as they are.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	public final VariantActivity activity;

	public SpinnerSelectionListener(final VariantActivity activity) {
		this.activity = activity;
	}

}
