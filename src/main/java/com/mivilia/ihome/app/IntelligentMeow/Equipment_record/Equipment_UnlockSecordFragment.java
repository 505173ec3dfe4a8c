/*
 * Shows a full-width dialog pinned to the top of the screen with a transparent background, holding
 * an Equipment_UnlockSecordView, and tracks which of four filter labels is selected. onCreateView
 * inflates the layout, and init attaches click listeners to the labels that the custom view
 * exposes through its getters. Tapping the whole, today, yesterday or month label highlights it
 * with list_item_zi, sets the other three to color_01 and stores 1, 2, 3 or 4 in DateValue; the
 * reset label goes back to the whole state. The determine label copies DateValue into the static
 * Equipment_record_Activity.DateValue and then dismisses, while the return and menu labels dismiss
 * without copying.
 */
package com.mivilia.ihome.app.IntelligentMeow.Equipment_record;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivilia.ihome.R;

public class Equipment_UnlockSecordFragment extends DialogFragment {
    /**
     * Assigned in init after inflation; every listener reaches the dialog's labels through its
     * getters.
     */
    private Equipment_UnlockSecordView mPassword;
    /**
     * Selection code: 1 whole, 2 today, 3 yesterday, 4 month. It leaves this fragment only when
     * determine is tapped.
     */
    private int DateValue;

    /**
     * Takes no arguments and sets none, so each new dialog starts from the value that onCreate
     * assigns.
     */
    public static Equipment_UnlockSecordFragment newInstace() {
        Equipment_UnlockSecordFragment passWordFragment = new Equipment_UnlockSecordFragment();
        return passWordFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment starts on code 1, the same value that the whole and reset labels set.
        DateValue=1;

    }

    @Override
    public void onStart() {
        // Runs each time the dialog starts: it reads the window attributes, edits them and writes
        // them back.
        super.onStart();
        // 设置透明背景
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕宽、高用
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置dialog的位置在顶部
        layoutParams.gravity = Gravity.TOP;
        // 设置dialog宽度为屏幕的宽度
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // setAttributes pushes the edited parameters to the window so that the top gravity and
        // full width take effect.
        win.setAttributes(layoutParams);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_unlock_secord,container);
        // Listeners are attached after inflation, because init looks up view_password inside this
        // view.
        init(view);
        return view;
    }

    private void init(View view) {
        mPassword = (Equipment_UnlockSecordView) view.findViewById(R.id.view_password);

        // Each filter listener repaints all four labels, so exactly one shows list_item_zi
        // whichever was selected before; this one selects whole with code 1.
        mPassword.getWholeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPassword.getWholeView().setTextColor(getResources().getColor(R.color.list_item_zi));
                mPassword.getTodayView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getYesterdayView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getMonthView().setTextColor(getResources().getColor(R.color.color_01));
                DateValue=1;
            }
        });
        // Same pattern with today highlighted and code 2; the yesterday and month listeners below
        // do the same with 3 and 4.
        mPassword.getTodayView().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                mPassword.getWholeView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getTodayView().setTextColor(getResources().getColor(R.color.list_item_zi));
                mPassword.getYesterdayView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getMonthView().setTextColor(getResources().getColor(R.color.color_01));
                DateValue=2;
            }
        });
        mPassword.getYesterdayView().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                mPassword.getWholeView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getTodayView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getYesterdayView().setTextColor(getResources().getColor(R.color.list_item_zi));
                mPassword.getMonthView().setTextColor(getResources().getColor(R.color.color_01));
                DateValue=3;
            }
        });
        mPassword.getMonthView().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                mPassword.getWholeView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getTodayView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getYesterdayView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getMonthView().setTextColor(getResources().getColor(R.color.list_item_zi));
                DateValue=4;
            }
        });
        // Reset restores the same colours and code as tapping whole; it neither dismisses nor
        // changes the activity's field.
        mPassword.getResetView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPassword.getWholeView().setTextColor(getResources().getColor(R.color.list_item_zi));
                mPassword.getTodayView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getYesterdayView().setTextColor(getResources().getColor(R.color.color_01));
                mPassword.getMonthView().setTextColor(getResources().getColor(R.color.color_01));
                DateValue=1;
            }
        });
        mPassword.getDetermineView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this listener passes the choice on: it writes the activity's static field
                // first and dismisses afterwards.
                Equipment_record_Activity.DateValue=DateValue;
                dismiss();
            }
        });
        mPassword.getReturnView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without copying, so a selection made in this dialog is dropped along with
                // the fragment.
                dismiss();
            }
        });
        mPassword.getNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the label to the fixed title string that the activity also shows in its
                // toolbar.
                mPassword.getNameView().setText("开锁记录");
            }
        });
        mPassword.getMenuView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the return label: dismiss only.
                dismiss();
            }
        });
    }
}
