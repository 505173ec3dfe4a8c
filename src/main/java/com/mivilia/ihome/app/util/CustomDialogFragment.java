/*
 * Loading dialog built as a DialogFragment: onCreate fixes a title-less style with the
 * myThemeDialog theme, and onCreateView inflates the loading layout as its content.
 */
package com.mivilia.ihome.app.util;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.R;

/**
 * 功能：请求网络时显示的加载框
 */
public class CustomDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.myThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment system adds the returned view itself.
        return inflater.inflate(R.layout.fragment_dialog_loading, container, false);
    }
}
