/*
 * Dialog for building a short list of copied variants on the canvas view assigned to canvasView.
 * The left list shows the options of AppConstants.customerDialog, and a long press on one appends
 * its value and kind to the canvas's copied-text and copied-ID lists. A long press on a copied
 * entry removes it from both lists, and the clear button empties both. The two lists are parallel,
 * so every change touches both at the same index.
 */
package app.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.config.AppConstants;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.TemplateCanvasView;

import java.util.ArrayList;

public class CopyIdsDialogFragment extends androidx.fragment.app.DialogFragment {


    /**
     * Must be assigned a TemplateCanvasView before the dialog creates its view. Every handler
     * casts it, so another view type throws ClassCastException and null throws
     * NullPointerException.
     */
    public View canvasView = null;
    public ListView copiedTextList = null;
    public ListView variantList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.copy_multiple_ids_dialog, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // setLayoutDirection exists from API 17 on, so older devices skip it. Newer ones lay the
        // dialog out left to right whatever the locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        variantList = (ListView) v.findViewById(R.id.spinnerVariants1);
        variantList.setAdapter(AppConstants.customerDialog);

        copiedTextList = (ListView) v.findViewById(R.id.listViewDataAdd);

        Button clearButton = (Button) v.findViewById(R.id.buttonClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> copiedVariantText = ((TemplateCanvasView) canvasView).getCopiedVariantText();
                ArrayList<Integer> copiedVariantID = ((TemplateCanvasView) canvasView).getCopiedVariantID();

                // Both lists are cleared together so that text and ID stay paired by index.
                copiedVariantText.clear();
                copiedVariantID.clear();

                // Removing the adapter blanks the list until a later long press installs a new
                // one.
                copiedTextList.setAdapter(null);
            }
        });

        ArrayList<String> copiedVariantText = ((TemplateCanvasView) canvasView).getCopiedVariantText();

        ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(((TemplateCanvasView) canvasView).context, R.layout.spinner_item_rect_feature11, copiedVariantText);

        copiedTextList.setAdapter(mArrayAdapter);

        copiedTextList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                ArrayList<String> copiedVariantText = ((TemplateCanvasView) canvasView).getCopiedVariantText();
                ArrayList<Integer> copiedVariantID = ((TemplateCanvasView) canvasView).getCopiedVariantID();

                if (copiedVariantText != null) {
                    if (copiedVariantText.get(position) != null) {
                        copiedVariantText.remove(position);
                        // position is an int, so this calls remove(int) and drops the ID at that
                        // index, not an Integer equal to position.
                        copiedVariantID.remove(position);
                    }
                }
                // A fresh adapter over the same list redraws the rows after the removal.
                ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(((TemplateCanvasView) canvasView).context, R.layout.spinner_item_rect_feature11, (((TemplateCanvasView) canvasView).getCopiedVariantText()));

                copiedTextList.setAdapter(mArrayAdapter);
                return true;
            }
        });


        variantList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                ArrayList<String> copiedVariantText = ((TemplateCanvasView) canvasView).getCopiedVariantText();
                ArrayList<Integer> copiedVariantID = ((TemplateCanvasView) canvasView).getCopiedVariantID();

                // Position 0 is never copied.
                if (position > 0) {
                    if (copiedVariantText != null) {
                        // The list holds at most 10 entries: at size 9 a press adds the tenth, and
                        // at size 10 further presses are ignored.
                        if (copiedVariantText.size() < 10) {
                            copiedVariantText.add(AppConstants.customerDialog.options[position].value);
                            copiedVariantID.add(AppConstants.customerDialog.options[position].kind);
                            ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(((TemplateCanvasView) canvasView).context, R.layout.spinner_item_rect_feature11, copiedVariantText);
                            copiedTextList.setAdapter(mArrayAdapter);
                        }
                    }
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        return v;
    }
}
