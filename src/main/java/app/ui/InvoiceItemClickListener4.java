/*
 * Applies a chosen attribute to an invoice when a picker button is clicked. The attribute index
 * comes from the button's Integer tag. A non-empty value becomes the title and the fontPath of the
 * style at this listener's position, which is marked italic while every other style loses italic.
 * The value, key and flag are then written into the matching row before totals are recalculated,
 * the search box is cleared and both dialogs close.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.InvoiceActivity;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

public class InvoiceItemClickListener4 implements View.OnClickListener
{
    public final InvoiceActivity invoice;
    public final int position;
    public final Button button;
    public final androidx.appcompat.app.AlertDialog dialog1;
    public final androidx.appcompat.app.AlertDialog dialog2;

    public InvoiceItemClickListener4(InvoiceActivity invoice_, Button button_, int position_, androidx.appcompat.app.AlertDialog dialog1_, androidx.appcompat.app.AlertDialog dialog2_)
    {
        invoice = invoice_;
        button = button_;
        position = position_;
        dialog1 = dialog1_;
        dialog2 = dialog2_;
    }

    @Override
    public void onClick(View view)
    {
        // On the Default plan only a message is shown and nothing on the invoice changes.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default)
        {
            invoice.showMessage(invoice.resources.getString(R.string.latest2_list_name_val_sub));
            return;
        }

        String value = "";
        String key = "";
        // With fewer than six attributes, or none, value stays empty and the click does nothing
        // further, leaving the dialogs open.
        if ((invoice.attributes != null) && (invoice.attributes.size() >= 6))
        {
            // The tag must be an Integer within the bounds of the attributes list.
            int index = ((Integer)(button.getTag())).intValue();
            value = invoice.attributes.get(index).value;
            key = invoice.attributes.get(index).key;
        }

        if (!value.equals(""))
        {
            invoice.titleView.setText(value);

            if (invoice.textStyles != null)
            {
                for (Integer key_ : invoice.textStyles.keySet())
                {
                    TextStyle textStyle = invoice.textStyles.get(key_);
                    TextStyle newTextStyle = new TextStyle();
                    // Each style is replaced by a fresh copy rather than edited in place; null
                    // entries are skipped and stay null.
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
                        invoice.textStyles.put(key_, newTextStyle);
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
                        invoice.textStyles.put(key_, newTextStyle);
                    }
                }
            }

            invoice.styleAdapter.notifyDataSetChanged();

            for (int i = 0; i < invoice.rows.size(); i++)
            {
                if (invoice.rows.get(i).id == position)
                {
                    invoice.rows.get(i).value = value.trim();
                    invoice.selectionCache.put(position, key.trim());
                    invoice.rows.get(i).value = value.trim();
                    // Keeps the low two bits and sets bits 3 and 4: flag 5 gives 3&5=1, then
                    // 1|0x18=25.
                    invoice.rows.get(i).flag = (3 & invoice.rows.get(i).flag) | 0x18;
                    break;
                }
            }
            invoice.recalculateTotals();

            // The adapter is notified again because the row data and totals changed after the
            // first notification.
            invoice.styleAdapter.notifyDataSetChanged();

            invoice.searchInput.setText("");
            invoice.dirty = true;
            dialog1.dismiss();
            dialog2.dismiss();
        }
    }
}
