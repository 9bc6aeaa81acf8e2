package app.util;

import android.content.Context;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog helpers: button colours, the window's background and size attributes, and the option
 * buttons of a choice dialog. The text helpers that the same screens call through this class
 * are passed on to StringUtils.
 */
public class DialogUtils {

    /**
     * Sets the text colour of two buttons of a shown dialog (which: DialogInterface.BUTTON_*) and
     * returns the dialog's window, so that callers can go on with its background.
     */
    public static Window tintButtons(AlertDialog dialog, int firstButton, int firstColor, int secondButton, int secondColor) {
        dialog.getButton(firstButton).setTextColor(firstColor);
        dialog.getButton(secondButton).setTextColor(secondColor);
        return dialog.getWindow();
    }

    /** Shows the dialog (its buttons exist only from then on), then colours two buttons. */
    public static Window showWithTintedButtons(AlertDialog dialog, int firstButton, int firstColor, int secondButton, int secondColor) {
        dialog.show();
        return tintButtons(dialog, firstButton, firstColor, secondButton, secondColor);
    }

    /**
     * Gives the window the background drawable and the dialog the title colour, and returns a
     * fresh DisplayMetrics for the caller to fill with the screen size.
     */
    public static DisplayMetrics applyBackground(Window window, int backgroundRes, AlertDialog dialog, int titleColor) {
        window.setBackgroundDrawableResource(backgroundRes);
        dialog.getWindow().setTitleColor(titleColor);
        return new DisplayMetrics();
    }

    /** Copies the dialog window's current attributes into params, for the caller to resize. */
    public static void copyAttributes(AlertDialog dialog, WindowManager.LayoutParams params) {
        params.copyFrom(dialog.getWindow().getAttributes());
    }

    /**
     * Shows an option on a choice button: its label, its index as the tag (the click handlers
     * read it back), and the button made visible.
     */
    public static void bindOption(Button button, String label, int index) {
        button.setText(label);
        button.setTag(index);
        button.setVisibility(View.VISIBLE);
    }

    // Other names of the operations above.
    public static Window tintShownButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window styleDialogButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window colorButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window setButtonColors(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window styleButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window styleDialog(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window getStyledButton(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window getDialogButton(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window setDialogButtonStyle(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window setDialogSize(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window styleButtonsAndGetWindow(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window getWindowOf(AlertDialog d, int b1, int c1, int b2, int c2) { return tintButtons(d, b1, c1, b2, c2); }
    public static Window styleDialogButtonsAlt(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window setDialogButtonStyleAlt(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window setButtonColors2(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window showStyledDialog(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window showWithStyledButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window showColored(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window showColoredButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window showAndStyleDialogButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window showWithButtonColors(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window setFolderDialogSize(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static Window setWindowLayout(AlertDialog d, int b1, int c1, int b2, int c2) { return showWithTintedButtons(d, b1, c1, b2, c2); }
    public static DisplayMetrics applyBackgroundAndGetMetrics(Window w, int res, AlertDialog d, int color) { return applyBackground(w, res, d, color); }
    public static DisplayMetrics prepareDialogMetrics(Window w, int res, AlertDialog d, int color) { return applyBackground(w, res, d, color); }
    public static DisplayMetrics styleWindow(Window w, int res, AlertDialog d, int color) { return applyBackground(w, res, d, color); }
    public static DisplayMetrics applyStyle(Window w, int res, AlertDialog d, int color) { return applyBackground(w, res, d, color); }
    public static void copyWindowAttributes(AlertDialog dialog, WindowManager.LayoutParams params) { copyAttributes(dialog, params); }
    public static void fillLayoutParams(AlertDialog dialog, WindowManager.LayoutParams params) { copyAttributes(dialog, params); }
    public static void fillButton(Button button, String label, int index) { bindOption(button, label, index); }
    public static void setOptionButton(Button button, String label, int index) { bindOption(button, label, index); }

    // Text helpers called through this class.
    public static String appendAndBuild(StringBuilder builder, Object part, String end) { return StringUtils.appendAndBuild(builder, part, end); }
    public static String appendString(Context context, int stringRes, StringBuilder builder, String separator) { return StringUtils.appendString(context, stringRes, builder, separator); }
    public static Spanned fromHtml(String... parts) { return StringUtils.toHtml(parts); }
    public static boolean textEquals(TextView field, String text) { return StringUtils.textEquals(field, text); }
    public static boolean isTextEmpty(TextView field) { return StringUtils.isBlank(field); }
}
