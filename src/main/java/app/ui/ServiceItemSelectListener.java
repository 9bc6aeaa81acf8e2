/*
 * Applies the option chosen through a reused button to one item of the service activity, then
 * closes two dialogs. On the Default plan it only shows a toast. Otherwise the option at the
 * button's Integer tag in currentOptions supplies a title (its value) and a hint (its key). The
 * title goes into dateField, the chosen key in customerVariantMap becomes italic with the title as
 * its font path while other keys lose italic, and the matching item takes the title, the hint in
 * labelById and flag code 0x24.
 */
package app.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

import app.usage.UsageLimits;
import app.usage.UsageLimits.Plan;
import app.text.layout.TextStyle;

public class ServiceItemSelectListener implements OnClickListener{
	public final ServiceActivity activity;
	public final int position;
	public final androidx.appcompat.app.AlertDialog dialog1;
	public final androidx.appcompat.app.AlertDialog dialog2;
	/**
	 * Its tag must hold an Integer index into currentOptions, since onClick casts it directly.
	 */
	public final Button button;
	
	public ServiceItemSelectListener(
			ServiceActivity act, 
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
			activity.showToast(activity.activity.
					getString(R.string.latest2_list_name_val_sub));
			return;
		}else{
			String buttonTitle = "";
			String buttonHint = "";
			// A null list or one with fewer than 9 options leaves the title empty, so the click
			// returns with the dialogs still open.
			if(
					activity.currentOptions != null &&
					activity.currentOptions.size() >= 9){
				buttonTitle = activity.currentOptions.get(
						(Integer)button.getTag()).value;
				buttonHint = activity.currentOptions.get(
						(Integer)button.getTag()).key;
			}
			if(!buttonTitle.equals("")){
				activity.dateField.setText(buttonTitle);
				if(activity.customerVariantMap != null){
					for(Integer key: activity.customerVariantMap.keySet()){
						TextStyle oStyle = activity.customerVariantMap.get(key);
						TextStyle nStyle = new TextStyle();
						if(position == key){
							// Keys mapped to null are skipped and keep their null value.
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
						// Bold and size carry over unchanged. Only italic and the font path depend
						// on whether this key is the chosen item.
						nStyle.bold = oStyle.bold;
						nStyle.size = oStyle.size;
						activity.customerVariantMap.put(key, nStyle);
					}
				}
				activity.listAdapter.notifyDataSetChanged();
				for(int i=0;i<activity.items.size();i++){
					// Only the first item whose id equals position is updated.
					if(activity.items.get(i).id == position){
						activity.items.get(i).value = buttonTitle.trim();
						activity.labelById.put(
								position,
								buttonHint.trim()
								);
						activity.items.get(i).value = buttonTitle.trim();
						// Keeps the low two bits and sets 0x24 in place of every other bit. For
						// example flag 0x07 becomes 0x03 | 0x24 = 0x27.
						activity.items.get(i).flag = 
								(activity.items.get(i).flag & 0x00000003) | 
								0x24;
						break;
					}
				}
				// The list is notified again after refreshView so it shows the refreshed items.
				activity.refreshView();
				activity.listAdapter.notifyDataSetChanged();
				activity.searchEdit.setText("");
				activity.changed = true;
			}else{return;}
		}
		// Reached only after a non-empty title has been applied.
		dialog1.dismiss();
		dialog2.dismiss();
		return;
	}

}
