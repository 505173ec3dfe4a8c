/*
 * Adds no behaviour to EditText: both constructors only pass their arguments on, so the field
 * inflates from XML and acts like a plain EditText.
 */
package com.mivilia.library.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field that takes emoji from {@link EmojiconsPopup} besides typed text; the emoji are
 * plain Unicode characters drawn by the system font.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
