/*
 * Shows the help layout in a dialog fragment whose window has its title bar removed; it keeps no
 * state and sets no handlers.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.abillcompany.abilldemo.R;

public class HelpDialogFragment extends androidx.fragment.app.DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_dialog_fragment,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }
}
