/*
 * Applies a chosen option to a service screen when a picker button is clicked. The option index
 * comes from the button's Integer tag. A non-empty value goes into the date field and becomes the
 * fontPath of the italic style at this listener's position, while every other style loses italic.
 * It is then stored with its key and a flag on the matching item before the view refreshes, the
 * search box clears and both dialogs close.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

public class ServiceItemClickListener5 implements View.OnClickListener
{
    public final ServiceActivity service;
    public final int position;
    public final Button button;
    public final androidx.appcompat.app.AlertDialog dialog1;
    public final androidx.appcompat.app.AlertDialog dialog2;

    public ServiceItemClickListener5(ServiceActivity service_, Button button_, int position_, androidx.appcompat.app.AlertDialog dialog1_, androidx.appcompat.app.AlertDialog dialog2_)
    {
        service = service_;
        button = button_;
        position = position_;
        dialog1 = dialog1_;
        dialog2 = dialog2_;
    }

    @Override
    public void onClick(View view)
    {
        // On the Default plan a snackbar message is shown and the screen is left unchanged.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default)
        {
            service.showSnackbar(service.activity.getString(R.string.latest2_list_name_val_sub));
            return;
        }

        String value = "";
        String key = "";
        // Fewer than two options, or none, leave value empty, so nothing further happens and the
        // dialogs stay open.
        if ((service.currentOptions != null) && (service.currentOptions.size() >= 2))
        {
            // The button's tag has to be an Integer that indexes into currentOptions.
            int index = ((Integer)(button.getTag())).intValue();
            value = service.currentOptions.get(index).value;
            key = service.currentOptions.get(index).key;
        }

        if (!value.equals(""))
        {
            service.dateField.setText(value);
            if (service.customerVariantMap != null)
            {
                for (Integer key_ : service.customerVariantMap.keySet())
                {
                    TextStyle textStyle = service.customerVariantMap.get(key_);
                    TextStyle newTextStyle = new TextStyle();
                    // Styles are rebuilt as new objects; only the one keyed by position takes the
                    // new value as fontPath, and null entries are skipped.
                    if (position == key_.intValue())
                    {
                        if (textStyle == null)
                        {
                            continue;
                        }
                        newTextStyle.fontName = textStyle.fontName;
                        newTextStyle.fontPath = value.trim();
                        newTextStyle.bold = textStyle.bold;
                        newTextStyle.italic = true;
                        newTextStyle.size = textStyle.size;
                        service.customerVariantMap.put(key_, newTextStyle);
                    }
                    else
                    {
                        if (textStyle == null)
                        {
                            continue;
                        }
                        newTextStyle.fontName = textStyle.fontName;
                        newTextStyle.fontPath = textStyle.fontPath;
                        newTextStyle.bold = textStyle.bold;
                        newTextStyle.italic = false;
                        newTextStyle.size = textStyle.size;
                        service.customerVariantMap.put(key_, newTextStyle);
                    }
                }
            }

            service.listAdapter.notifyDataSetChanged();

            // Only the first item whose id equals position is updated; the loop stops there.
            for (int i = 0; i < service.items.size(); i++)
            {
                if (service.items.get(i).id == position)
                {
                    service.items.get(i).value = value.trim();
                    service.labelById.put(position, key.trim());
                    service.items.get(i).value = value.trim();
                    // The low two bits survive and bit 3 is set: flag 6 gives 3&6=2, then 2|8=10.
                    service.items.get(i).flag = (3 & service.items.get(i).flag) | 8;
                    break;
                }
            }
            service.refreshView();
            // A second notify follows refreshView because item data changed after the first.
            service.listAdapter.notifyDataSetChanged();

            service.searchEdit.setText("");
            service.dirty = true;
            dialog1.dismiss();
            dialog2.dismiss();
        }
    }
}
