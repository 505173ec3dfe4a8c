/*
 * Sets the input type once, after the superclass has read the layout, so an inputType attribute in
 * the layout is overwritten by masked text.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A single-line text field for a password: what is typed is shown as dots.
 */
public class PasswordEditText extends EditText {

    public PasswordEditText(Context context) {
        // Chains to the two-argument constructor so both paths set the input type.
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
