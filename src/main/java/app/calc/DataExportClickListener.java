package app.calc;

import android.view.View;
import android.widget.CheckBox;

/**
 * "Include field data" cannot go with "only images": checking it unchecks that box.
 */
public final class DataExportClickListener implements View.OnClickListener {
    public final CheckBox onlyImage;

    public DataExportClickListener(CheckBox onlyImage) {
        this.onlyImage = onlyImage;
    }

    @Override
    public void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            onlyImage.setChecked(false);
        }
    }
}
