package com.mycompany.mycuteapp.UtilClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the editor screens that take field ("variant") values; used as a plain
 * EditText, named in the screens' layouts.
 */
public class VariantEnabledEditText extends EditText {

    public VariantEnabledEditText(Context context) {
        super(context);
    }

    public VariantEnabledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VariantEnabledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
