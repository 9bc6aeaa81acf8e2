/*
 * Copies saved name and value pairs from the activity's nameValueBackup into eighteen edit fields,
 * two for each of nine slots. The flags value of each entry picks a slot from 1 to 9. The entry's
 * value goes into the odd-numbered field of that slot and its key into the even-numbered field
 * after it. A null backup changes nothing, and slots with no entry keep their current text.
 */
package app.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantFillClickListener implements OnClickListener{
	public final VariantActivity activity;
	
    /**
     * Slot n owns editText(2n-1) for the value and editText(2n) for the key, so editText1 and
     * editText2 form slot 1.
     */
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final EditText editText5;
    public final EditText editText6;
    public final EditText editText7;
    public final EditText editText8;
    public final EditText editText9;
    
    public final EditText editText10;
    public final EditText editText11;
    public final EditText editText12;
    public final EditText editText13;
    public final EditText editText14;
    public final EditText editText15;
    public final EditText editText16;
    public final EditText editText17;
    public final EditText editText18;
	
	/**
	 * Arguments must come in field order, because each is stored in the field with the same number
	 * and onClick's pairing depends on that numbering.
	 */
	public VariantFillClickListener(
			VariantActivity act,
			EditText edit1,
			EditText edit2,
			EditText edit3,
			EditText edit4,
			EditText edit5,
			EditText edit6,
			EditText edit7,
			EditText edit8,
			EditText edit9,
			EditText edit10,
			EditText edit11,
			EditText edit12,
			EditText edit13,
			EditText edit14,
			EditText edit15,
			EditText edit16,
			EditText edit17,
			EditText edit18
			){
		activity = act;
		
		editText1 = edit1;
		editText2 = edit2;
		editText3 = edit3;
		editText4 = edit4;
		editText5 = edit5;
		editText6 = edit6;
		editText7 = edit7;
		editText8 = edit8;
		editText9 = edit9;
		
		editText10 = edit10;
		editText11 = edit11;
		editText12 = edit12;
		editText13 = edit13;
		editText14 = edit14;
		editText15 = edit15;
		editText16 = edit16;
		editText17 = edit17;
		editText18 = edit18;
		
		return;
	}
	
	@Override
	public void onClick(View v) {
		//Restore variant data into the matching pair of fields
		if(activity.nameValueBackup == null)
			return;
		// Entries are applied in list order, so when two share a slot the later one overwrites the
		// earlier text.
		for(int i=0;i<activity.nameValueBackup.size();i++){
			// The whole flags value is matched. Flags 3, for example, put the value into editText5
			// and the key into editText6.
			switch(activity.nameValueBackup.get(i).flags){
			case 1:
				editText1.setText(activity.nameValueBackup.get(i).value);
				editText2.setText(activity.nameValueBackup.get(i).key);
				break;
			case 2:
				editText3.setText(activity.nameValueBackup.get(i).value);
				editText4.setText(activity.nameValueBackup.get(i).key);
				break;
			case 3:
				editText5.setText(activity.nameValueBackup.get(i).value);
				editText6.setText(activity.nameValueBackup.get(i).key);
				break;
			case 4:
				editText7.setText(activity.nameValueBackup.get(i).value);
				editText8.setText(activity.nameValueBackup.get(i).key);
				break;
			case 5:
				editText9.setText(activity.nameValueBackup.get(i).value);
				editText10.setText(activity.nameValueBackup.get(i).key);
				break;
			case 6:
				editText11.setText(activity.nameValueBackup.get(i).value);
				editText12.setText(activity.nameValueBackup.get(i).key);
				break;
			case 7:
				editText13.setText(activity.nameValueBackup.get(i).value);
				editText14.setText(activity.nameValueBackup.get(i).key);
				break;
			case 8:
				editText15.setText(activity.nameValueBackup.get(i).value);
				editText16.setText(activity.nameValueBackup.get(i).key);
				break;
			case 9:
				editText17.setText(activity.nameValueBackup.get(i).value);
				editText18.setText(activity.nameValueBackup.get(i).key);
				break;
			// Flags of 0 or above 9 match no slot, and that entry is skipped.
			default:
				break;
			}
		}
		return;
	}

}
