/*
 * Applies the option chosen through a reused button to one entry of the insight activity, then
 * closes two dialogs. On the Default plan it only shows a toast and leaves both dialogs open.
 * Otherwise the option at the button's Integer tag in buttonItems supplies a title (its value) and
 * a hint (its key). The style map then marks the entry at position italic with the title as its
 * font path and resets the other entries to non-italic, and the matching entry in entryList takes
 * the title, the hint and flag code 0x14.
 */
package app.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import app.usage.UsageLimits;
import app.usage.UsageLimits.Plan;
import app.text.layout.TextStyle;

public class BusinessInsightItemClickListener2 implements OnClickListener{
	public final BusinessInsightActivity activity;
	/**
	 * Id of the entry in entryList and key in editedFlags that the chosen option is applied to.
	 */
	public final int position;
	public final androidx.appcompat.app.AlertDialog dialog1;
	public final androidx.appcompat.app.AlertDialog dialog2;
	/**
	 * Its tag must hold an Integer index into buttonItems, since onClick casts it directly.
	 */
	public final Button button;
	
	public BusinessInsightItemClickListener2(
			BusinessInsightActivity act, 
			Button reusedButton,
			int pos,
			androidx.appcompat.app.AlertDialog dial,
			androidx.appcompat.app.AlertDialog styleDial){
		activity = act;
		button = reusedButton;
		position = pos;
		dialog1 = dial;
		dialog2 = styleDial;
		return;
	}
	
	@Override
	public void onClick(View v) {
		if(UsageLimits.currentPlan == Plan.Default){
			activity.showToast(activity.hostActivity.
					getString(R.string.latest2_list_name_val_sub));
			return;
		}else{
			String buttonTitle = "";
			String buttonHint = "";
			// A null list or one with fewer than 5 items leaves both strings empty, so the click
			// returns without doing anything.
			if(
					activity.buttonItems != null &&
					activity.buttonItems.size() >= 5){
				buttonTitle = activity.buttonItems.get(
						(Integer)button.getTag()).value;
				buttonHint = activity.buttonItems.get(
						(Integer)button.getTag()).key;
			}
			if(!buttonTitle.equals("")){
				activity.resultField.setText(buttonTitle);
				if(activity.editedFlags != null){
					for(Integer key: activity.editedFlags.keySet()){
						TextStyle oStyle = activity.editedFlags.get(key);
						TextStyle nStyle = new TextStyle();
						// The Integer key is unboxed, so ids compare by value.
						if(position == key){
							// Keys mapped to null are skipped in both branches and stay null.
							if(oStyle == null)
								continue;
							nStyle.fontName = oStyle.fontName;
							nStyle.fontPath = buttonTitle.trim();
							nStyle.italic = true;
						}else{
							if(oStyle == null)
								continue;
							nStyle.fontName = oStyle.fontName;
							nStyle.fontPath = oStyle.fontPath;
							nStyle.italic = false;
						}
						// Bold and size are copied unchanged in both branches. Only italic and the
						// font path depend on whether this key is the chosen entry.
						nStyle.bold = oStyle.bold;
						nStyle.size = oStyle.size;
						activity.editedFlags.put(key, nStyle);
					}
				}
				activity.insightAdapter.notifyDataSetChanged();
				for(int i=0;i<activity.entryList.size();i++){
					// Only the first entry with a matching id is updated, because of the break.
					if(activity.entryList.get(i).id == position){
						activity.entryList.get(i).text = buttonTitle.trim();
						activity.hintMap.put(
								position,
								buttonHint.trim()
								);
						activity.entryList.get(i).value = buttonTitle.trim();
						// Keeps the low two bits and replaces every other bit with 0x14. For
						// example flag 0x0B becomes 0x03 | 0x14 = 0x17.
						activity.entryList.get(i).flag = 
								(activity.entryList.get(i).flag & 0x00000003) | 
								0x14;
						break;
					}
				}
				// The adapter is notified again after refreshEntries so the list shows the
				// refreshed entries.
				activity.refreshEntries();
				activity.insightAdapter.notifyDataSetChanged();
				activity.resultOutput.setText("");
				activity.dataChanged = true;
			}else{return;}
		}
		// Reached only after a non-empty title has been applied.
		dialog1.dismiss();
		dialog2.dismiss();
		return;
	}

}
