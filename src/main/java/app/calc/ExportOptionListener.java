package app.calc;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Export choice of the export/import dialog: hides the import message and the PIN field, and
 * shows the four export option check boxes.
 */
public final class ExportOptionListener implements View.OnClickListener {
    public final TextView messageView;
    public final EditText pinField;
    public final CheckBox noImage, onlyImage, dataExport, accBasketExport;

    public ExportOptionListener(TextView messageView, EditText pinField, CheckBox noImage, CheckBox onlyImage,
                                CheckBox dataExport, CheckBox accBasketExport) {
        this.messageView = messageView;
        this.pinField = pinField;
        this.noImage = noImage;
        this.onlyImage = onlyImage;
        this.dataExport = dataExport;
        this.accBasketExport = accBasketExport;
    }

    @Override
    public void onClick(View view) {
        messageView.setVisibility(View.INVISIBLE);
        pinField.setVisibility(View.INVISIBLE);
        noImage.setVisibility(View.VISIBLE);
        onlyImage.setVisibility(View.VISIBLE);
        dataExport.setVisibility(View.VISIBLE);
        accBasketExport.setVisibility(View.VISIBLE);
    }
}
