package app.calc;

import android.view.View;
import android.widget.CheckBox;

/**
 * "Include data baskets" cannot go with "only images": checking it unchecks that box.
 */
public final class AccBasketClickListener implements View.OnClickListener {
    public final CheckBox onlyImage;

    public AccBasketClickListener(CheckBox onlyImage) {
        this.onlyImage = onlyImage;
    }

    @Override
    public void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            onlyImage.setChecked(false);
        }
    }
}
