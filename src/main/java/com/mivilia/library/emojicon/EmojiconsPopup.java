/*
 * The panel is built in the constructor as a vertical layout: the emoji grid takes all spare
 * height and a backspace key sits at its end, under the grid. Emoji taps go straight to the grid's
 * listener, backspace taps go to this class's own listener. setSizeForSoftKeyboard() registers a
 * global layout listener on the root view that keeps mKeyBoardOpen up to date, resizes the panel
 * to the keyboard height and reports open and close transitions. showAtBottomPending() uses that
 * state: it shows at once if the keyboard is known to be open, else sets mPendingOpen so that the
 * next layout pass that finds the keyboard open shows the panel.
 */
package com.mivilia.library.emojicon;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The emoji keyboard: a panel of {@link EmojiconGridView} with a backspace key, shown at the
 * bottom of the screen in place of (over) the soft keyboard. After setSizeForSoftKeyboard() it
 * watches the root view to tell when the soft keyboard opens or closes, takes the keyboard's
 * height, and reports the change.
 */
public class EmojiconsPopup extends PopupWindow {
    /**
     * Height used until a keyboard height is measured; at density 3.0 it is 750 px.
     */
    private static final int DEFAULT_HEIGHT_DP = 250;
    /**
     * Any shrink of the visible frame at or below this many dp counts as no keyboard, so small
     * changes in the window do not read as a keyboard opening.
     */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    private final View mRootView;
    private final Context mContext;
    private final EmojiconGridView mGridView;
    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;
    private OnSoftKeyboardOpenCloseListener mOnSoftKeyboardOpenCloseListener;
    /**
     * Last seen keyboard state, changed only by the layout listener, so it stays false until
     * setSizeForSoftKeyboard() has been called and a layout pass has run.
     */
    private boolean mKeyBoardOpen;
    /**
     * Set by showAtBottomPending() while the keyboard is closed; cleared by the first layout pass
     * that finds it open, which then shows the panel.
     */
    private boolean mPendingOpen;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        mRootView = rootView;
        mContext = context;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFF5F5F5);

        mGridView = new EmojiconGridView(context);
        // Height 0 with weight 1 gives the grid all height left after the backspace key.
        content.addView(mGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        backspace.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        backspace.setPadding(padding * 2, padding, padding * 2, padding);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmojiconBackspaceClickedListener != null) {
                    mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        LinearLayout.LayoutParams backspaceParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts the backspace key at the end of its row instead of stretching it over the width.
        backspaceParams.gravity = Gravity.END;
        content.addView(backspace, backspaceParams);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (DEFAULT_HEIGHT_DP * density));
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        mGridView.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        mOnEmojiconBackspaceClickedListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        mOnSoftKeyboardOpenCloseListener = listener;
    }

    public boolean isKeyBoardOpen() {
        return mKeyBoardOpen;
    }

    public void showAtBottom() {
        // The window of mRootView hosts the popup, pinned to its bottom edge with no offset.
        showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the panel now if the soft keyboard is open, else as soon as it opens. */
    public void showAtBottomPending() {
        // Depends on mKeyBoardOpen, which only the listener registered in setSizeForSoftKeyboard()
        // updates.
        if (mKeyBoardOpen) {
            showAtBottom();
        } else {
            mPendingOpen = true;
        }
    }

    /**
     * Starts watching the root view: when the visible part of the window shrinks by more than
     * KEYBOARD_MIN_HEIGHT_DP the soft keyboard is open, and the panel takes its height.
     */
    public void setSizeForSoftKeyboard() {
        // Each call adds a listener that runs on every global layout pass of the root view's tree.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                mRootView.getWindowVisibleDisplayFrame(visible);
                // The keyboard's height is taken as the part of the root view below the visible
                // frame; for example a root 1920 px tall with the visible frame ending at 1100
                // gives 820 px.
                int keyboardHeight = mRootView.getRootView().getHeight() - visible.bottom;
                float density = mContext.getResources().getDisplayMetrics().density;
                // With density 3.0 the threshold is 300 px, so 820 px counts as open.
                if (keyboardHeight > KEYBOARD_MIN_HEIGHT_DP * density) {
                    // Runs on every layout pass while the keyboard is open, so the panel follows
                    // keyboard height changes; a PopupWindow's new height applies the next time it
                    // is shown.
                    setHeight(keyboardHeight);
                    // The open callback fires once per transition, not on every layout pass.
                    if (!mKeyBoardOpen) {
                        mKeyBoardOpen = true;
                        if (mOnSoftKeyboardOpenCloseListener != null) {
                            mOnSoftKeyboardOpenCloseListener.onKeyboardOpen(keyboardHeight);
                        }
                    }
                    if (mPendingOpen) {
                        mPendingOpen = false;
                        showAtBottom();
                    }
                } else if (mKeyBoardOpen) {
                    mKeyBoardOpen = false;
                    if (mOnSoftKeyboardOpenCloseListener != null) {
                        mOnSoftKeyboardOpenCloseListener.onKeyboardClose();
                    }
                }
            }
        });
    }
}
