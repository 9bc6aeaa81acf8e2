package app.calc;

import android.view.View;
import android.widget.CheckBox;

/**
 * "Without images" excludes "only images": checking it unchecks that box.
 */
public final class NoImageClickListener implements View.OnClickListener {
    public final CheckBox onlyImage;

    public NoImageClickListener(CheckBox onlyImage) {
        this.onlyImage = onlyImage;
    }

    @Override
    public void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            onlyImage.setChecked(false);
        }
    }
}
