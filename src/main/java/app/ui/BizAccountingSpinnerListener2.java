/*
 * Stores a spinner's chosen position as a small code in one of two integer flag fields on the
 * activity, picking the field and the range of codes from mode bits already set there. If bit 0x80
 * of printFlagsB is set, only the 0x10 sub-case writes anything. Otherwise bits 0x60 of
 * printFlagsA pick one of three ranges. Each write keeps the high mode bits and replaces the low
 * bits with the code, so later selections still see the same mode, and positions outside a table
 * leave both fields unchanged.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.mycompany.mycuteapp.BizAccountingActivity;

public class BizAccountingSpinnerListener2 implements OnItemSelectedListener{
	/**
	 * Activity whose printFlagsA and printFlagsB fields this listener reads and overwrites.
	 */
	public final BizAccountingActivity activity;
	
	public BizAccountingSpinnerListener2(BizAccountingActivity act){
		activity = act;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		//The selected position is stored in the low bits of the active flag group
		if ((activity.printFlagsB & 0x80) == 0x80){
			// With 0x80 set but 0x10 clear, control reaches the return after this block and
			// nothing is written.
			if ((activity.printFlagsB & 0x10) == 0x10){
    
				switch(position){
				case 0:
					// Mask 0xF0 keeps bits 4 to 7, including 0x80 and 0x10, and clears the low
					// nibble and everything above bit 7. The code is position plus one, so for
					// example flags 0x9F with position 3 become 0x90 | 0x04 = 0x94.
					activity.printFlagsB = (activity.printFlagsB &
							0x000000F0) | 0x01;
					break;
				case 1:
					// The unparenthesised form gives the same result, because & binds tighter than
					// | in Java.
					activity.printFlagsB = activity.printFlagsB & 
							0x000000F0 | 0x02;
					break;
				case 2:
					activity.printFlagsB = activity.printFlagsB & 
							0x000000F0 | 0x03;
					break;
				case 3:
					activity.printFlagsB = activity.printFlagsB & 
							0x000000F0 | 0x04;
					break;
				case 4:
					activity.printFlagsB = activity.printFlagsB & 
							0x000000F0 | 0x05;
					break;
				case 5:
					activity.printFlagsB = activity.printFlagsB & 
							0x000000F0 | 0x06;
					break;
				case 6:
					activity.printFlagsB = activity.printFlagsB & 
							0x000000F0 | 0x07;
					break;
				case 7:
					activity.printFlagsB = activity.printFlagsB & 
							0x000000F0 | 0x08;
					break;
				case 8:
					activity.printFlagsB = activity.printFlagsB & 
							0x000000F0 | 0x09;
					break;
				default:
					break;
				}
				return;
			}
			return;
		}else if ((activity.printFlagsA & 0x60) == 0x20){
			switch(position){
			case 0:
				// Mask 0xE0 keeps bits 5 to 7, so the 0x60 mode bits survive and the low five bits
				// hold the code. For example 0x2B with position 9 becomes 0x20 | 0x11 = 0x31.
				activity.printFlagsA = (activity.printFlagsA &
						0x000000E0) | 0x08;
				break;
			case 1:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x09;
				break;
			case 2:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x0A;
				break;
			case 3:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x0B;
				break;
			case 4:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x0C;
				break;
			case 5:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x0D;
				break;
			case 6:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x0E;
				break;
			case 7:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x0F;
				break;
			case 8:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x10;
				break;
			case 9:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x11;
				break;
			default:
				break;
			}
			return;
		}else if((activity.printFlagsA & 0x60) == 0x40){
			switch(position){
			case 0:
				activity.printFlagsA = (activity.printFlagsA &
						0x000000E0) | 0x01;
				break;
			case 1:
				activity.printFlagsA = (activity.printFlagsA &
						0x000000E0) | 0x02;
				break;
			case 2:
				activity.printFlagsA = (activity.printFlagsA &
						0x000000E0) | 0x03;
				break;
			default:
				break;
			}
			return;
		}else if((activity.printFlagsA & 0x60) == 0x60){
			switch(position){
			case 0:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x12;
				break;
			case 1:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x13;
				break;
			case 2:
				activity.printFlagsA = activity.printFlagsA & 
						0x000000E0 | 0x14;
				break;
			default:
				break;
			}
			return;
		}
		// Reached when neither 0x80 in printFlagsB nor any 0x60 bit in printFlagsA is set, and no
		// flag changes.
		return;
	}

	/**
	 * Clearing the selection keeps whatever code is already stored.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		//pass
		return;
	}

}
