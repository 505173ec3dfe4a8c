/*
 * Adds no behaviour to TextView: both constructors only pass their arguments on, so it inflates
 * from XML and draws like a plain TextView.
 */
package com.mivilia.library.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for text that may hold emoji entered with {@link EmojiconsPopup}; the emoji are
 * plain Unicode characters drawn by the system font.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
