package app.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

import app.usage.UsageLimits;
import app.usage.UsageLimits.Plan;
import app.text.layout.TextStyle;

/**
 * Applies the tapped attribute to the row at position, then dismisses both dialogs.
 */
public class ServiceItemSelectListener implements OnClickListener{
	public final ServiceActivity activity;
	public final int position;
	public final androidx.appcompat.app.AlertDialog dialog1;
	public final androidx.appcompat.app.AlertDialog dialog2;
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
		// On the Default plan only a toast is shown, and both dialogs stay open.
		if(UsageLimits.currentPlan == Plan.Default){
			activity.showToast(activity.hostActivity.
					getString(R.string.latest2_list_name_val_sub));
			return;
		}else{
			String buttonTitle = "";
			String buttonHint = "";
			// Attributes are read only when at least 9 exist; the button tag must be an Integer
			// index into that list.
			if(
					activity.attributes != null &&
					activity.attributes.size() >= 9){
				buttonTitle = activity.attributes.get(
						(Integer)button.getTag()).value;
				buttonHint = activity.attributes.get(
						(Integer)button.getTag()).key;
			}
			// An empty title returns early, changing nothing and leaving the dialogs open.
			if(!buttonTitle.equals("")){
				activity.nameField.setText(buttonTitle);
				if(activity.textStyles != null){
					for(Integer key: activity.textStyles.keySet()){
						TextStyle oStyle = activity.textStyles.get(key);
						TextStyle nStyle = new TextStyle();
						// The style at position gets the trimmed title as fontPath and italic;
						// others lose italic; null styles are skipped.
						if(position == key){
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
						nStyle.bold = oStyle.bold;
						nStyle.size = oStyle.size;
						activity.textStyles.put(key, nStyle);
					}
				}
				activity.listAdapter.adapter.refresh();
				for(int i=0;i<activity.itemRows.size();i++){
					if(activity.itemRows.get(i).id == position){
						activity.itemRows.get(i).text = buttonTitle.trim();
						activity.valueMap.put(
								position,
								buttonHint.trim()
								);
						activity.itemRows.get(i).label = buttonTitle.trim();
						// Keep the low two bits and set 0x24, so 0x05 becomes 0x25. Only the first
						// matching row changes.
						activity.itemRows.get(i).flags = 
								(activity.itemRows.get(i).flags & 0x00000003) | 
								0x24;
						break;
					}
				}
				activity.refreshList();
				activity.listAdapter.adapter.refresh();
				activity.searchField.setText("");
				activity.needsReload = true;
			}else{return;}
		}
		dialog1.dismiss();
		dialog2.dismiss();
		return;
	}

}
