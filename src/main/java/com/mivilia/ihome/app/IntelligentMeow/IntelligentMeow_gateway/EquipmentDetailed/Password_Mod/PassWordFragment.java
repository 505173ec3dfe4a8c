/*
 * Shows a password dialog built from dialog_password. Cancel closes it. Confirm closes it only
 * when the field holds text; otherwise it toasts a prompt and stays open.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed.Password_Mod;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.AndTools;

/**
 * 点击解锁：输入门锁密码的对话框
 */
public class PassWordFragment extends DialogFragment {

    /**
     * Takes no arguments and sets no bundle, so every instance starts with an empty field.
     */
    public static PassWordFragment newInstace() {
        return new PassWordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_password, container, false);
        // Declared final so the confirm listener can read the field at the moment of the tap.
        final EditText password = (EditText) view.findViewById(R.id.pw_password);
        view.findViewById(R.id.pw_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.pw_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only catches an empty field, so a field holding only spaces
                // still counts as entered.
                if (TextUtils.isEmpty(password.getText())) {
                    AndTools.showToast(getActivity(), "请输入密码");
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }
}
