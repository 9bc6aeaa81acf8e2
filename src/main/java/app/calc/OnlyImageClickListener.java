package app.calc;

import android.view.View;
import android.widget.CheckBox;

/**
 * "Only images" excludes the other export options: checking it unchecks them.
 */
public final class OnlyImageClickListener implements View.OnClickListener {
    public final CheckBox noImage, dataExport, accBasketExport;

    public OnlyImageClickListener(CheckBox noImage, CheckBox dataExport, CheckBox accBasketExport) {
        this.noImage = noImage;
        this.dataExport = dataExport;
        this.accBasketExport = accBasketExport;
    }

    @Override
    public void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            noImage.setChecked(false);
            dataExport.setChecked(false);
            accBasketExport.setChecked(false);
        }
    }
}
