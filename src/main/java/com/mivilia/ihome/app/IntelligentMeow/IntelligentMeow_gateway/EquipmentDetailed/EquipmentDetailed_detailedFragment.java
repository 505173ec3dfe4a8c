/*
 * Shows a full-screen-width dialog with the serial id (`getSnid()`) of one device, picked from a
 * gateway list by two indexes taken from the fragment arguments. It offers rename, delete and
 * cancel. Rename and delete each open another dialog, passing it the same list, the two indexes
 * and the clicked view. The dialog registers itself in `tool_Fragment` when created, so
 * `finishAll` can close it together with the dialogs it opened. It removes itself from
 * `tool_Fragment` on every close path it handles: cancel, the cancel row and the back key.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivilia.ihome.R;
import com.mivilia.ihome.module.vendor.GatewayTo;

import java.io.Serializable;
import java.util.List;

public class EquipmentDetailed_detailedFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Compound view from the layout. It supplies the name text and the three clickable rows.
     */
    private EquipmentDetailed_detailedView mPassword;
    /**
     * Gateways received under "data". `size_i` indexes this list and `size_j` indexes that
     * gateway's `getDevs()` list.
     */
    private List<GatewayTo> mPerson;
    private View views ;
	private int size_i = 0 ;
	private int size_j = 0 ;
    /**
     * Returns a bare instance with no arguments. The caller must set "data", "size_i" and "size_j"
     * before showing it, because `onCreateView` reads all three.
     */
    public static EquipmentDetailed_detailedFragment newInstace() {
        EquipmentDetailed_detailedFragment passWordFragment = new EquipmentDetailed_detailedFragment();
        return passWordFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets `tool_Fragment.finishAll` dismiss this dialog after a successful
        // rename in the child dialog.
        tool_Fragment.addActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in `onStart` because the dialog window exists by then. The width is set to the
        // display's pixel width, and the transparent background lets the layout draw its own
        // frame.
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        win.setAttributes(layoutParams);
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling does not pass through the cancel row or `onKey`, so the dialog is
        // unregistered here too.
        tool_Fragment.removeActivity(EquipmentDetailed_detailedFragment.this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        views =  inflater.inflate(R.layout.dialog_detailed, container);
        Bundle bundle = getArguments();
		// The indexes are stored boxed and unboxed by the cast. For example, `size_i=1` and
		// `size_j=0` select the first device of the second gateway.
		mPerson = (List<GatewayTo> )bundle.getSerializable("data");
		size_i = (int) bundle.getSerializable("size_i");
		size_j  = (int) bundle.getSerializable("size_j");
        init(views);
        return views;
    }

    private void init(View view) {
        mPassword = (EquipmentDetailed_detailedView) view.findViewById(R.id.view_password);

        mPassword.getNameView().setText(mPerson.get(size_i).getDevs().get(size_j).getFbDevice().getSnid());
        mPassword.getHeavyNameView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	EquipmentDetailed_heavyFragment myDialogFragment = new EquipmentDetailed_heavyFragment();
            	// Called for its side effect: it stores the clicked view in the rename dialog's
            	// static field, and that view is made visible again when the rename dialog closes.
            	myDialogFragment.newInstace(view);
				Bundle bundle = new Bundle();
				// The list is cast to `Serializable`, so the list instance held here must itself
				// be serializable.
				bundle.putSerializable("data",(Serializable)mPerson);
				bundle.putSerializable("size_i",size_i);
				bundle.putSerializable("size_j",size_j);
				myDialogFragment.setArguments(bundle);
            	myDialogFragment.show(getFragmentManager(), "EquipmentDetailed_heavyFragment");
            }
        });

        mPassword.getDeleteView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
				EquipmentDetailed_deleteFragment myDialogFragment = new EquipmentDetailed_deleteFragment();
            	myDialogFragment.newInstace(view);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data",(Serializable)mPerson);
				bundle.putSerializable("size_i",size_i);
				bundle.putSerializable("size_j",size_j);
				myDialogFragment.setArguments(bundle);
            	myDialogFragment.show(getFragmentManager(), "EquipmentDetailed_deleteFragment");
            }
        });

        mPassword.getCancelView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unregisters before `dismiss()`, because dismissing directly does not call
                // `onCancel`.
                tool_Fragment.removeActivity(EquipmentDetailed_detailedFragment.this);
                dismiss();
            }
        });
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Returning `true` consumes the back key, so the default cancel (and `onCancel`) does not
        // run. The dialog therefore unregisters itself and dismisses here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tool_Fragment.removeActivity(EquipmentDetailed_detailedFragment.this);
            dismiss();
            return true;
        }

        return false;
    }
}
