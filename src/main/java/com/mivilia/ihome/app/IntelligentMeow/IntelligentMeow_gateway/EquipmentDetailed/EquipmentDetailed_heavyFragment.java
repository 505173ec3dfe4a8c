/*
 * Rename dialog with a name field, a cancel button and a save button. Save with a non-empty name
 * builds a rename request on a new thread. The device uid comes from one of two adapters, chosen
 * by `IntelligentMeow_Adapter.meow_bool`, and the request is sent with `phoneDeviceRename`. On
 * success the activity toolbar title becomes the new name and `tool_Fragment.finishAll` closes
 * every registered dialog. Cancel, back and failure instead make the opener's view visible,
 * unregister this dialog and dismiss only it. The opener's view is kept in a static field set by
 * `newInstace`, so the latest call decides which view every instance restores.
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

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Adapter;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.IntelligentMeow_gateway_Adapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.vendor.GatewayTo;
import com.mivilia.ihome.module.vendor.IotDeviceRenameParam;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class EquipmentDetailed_heavyFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    private EquipmentDetailed_heavyView mPassword;
    private List<GatewayTo> mPerson;
    /**
     * Response and body of the last successful rename.
     */
    private Response responses;
    private Void msgs;
    private int size_i = 0 ;
    private int size_j = 0 ;
    // View that opened this dialog; made visible again when the dialog closes
    private static View upperView ;
    /**
     * Must be called before the dialog closes by any path other than a successful save. The
     * cancel, back and failure paths call `setVisibility` on the stored view.
     */
    public static EquipmentDetailed_heavyFragment newInstace(View views) {
        EquipmentDetailed_heavyFragment passWordFragment = new EquipmentDetailed_heavyFragment();
        upperView = views ;
        return passWordFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_Fragment.addActivity(this);
    }

    @Override
    public void onDestroy() {
        // Also unregisters here, which covers closes such as `finishAll` that skip the explicit
        // removals. Removing a dialog already absent leaves the list unchanged.
        tool_Fragment.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same full-width, transparent-background window setup as the detail dialog.
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        win.setAttributes(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_heavy, container);
        init(view);
        return view;
    }

    private void init(View view) {
    	mPassword = (EquipmentDetailed_heavyView) view.findViewById(R.id.view_password);
        mPassword.getNameView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        // Focus goes to the name field and the soft keyboard is forced visible so the user can
        // type at once.
        mPassword.getNameView().setFocusable(true);
        mPassword.getNameView().setFocusableInTouchMode(true);
        mPassword.getNameView().requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        getDialog().setOnKeyListener(this);
        mPassword.getNotPreservationView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                upperView.setVisibility(View.VISIBLE);
                tool_Fragment.removeActivity(EquipmentDetailed_heavyFragment.this);
                dismiss();
            }
        });

        mPassword.getPreservedView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
				// Only a completely empty name is rejected with a toast. Whitespace-only text is
				// sent.
				if(mPassword.getNameView().getText().toString().equals("")) 
				{
					AndTools.showToast(getActivity(),"\u8bf7\u8f93\u5165\u8bbe\u5907\u540d\u79f0");
				}
				else
				{
					// The request is built and sent on a new thread rather than on the UI thread.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							final IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
							final IotDeviceRenameParam deviceRemove = new IotDeviceRenameParam();

							// Both branches take the owner sid from
							// `IntelligentMeow_Adapter.item_Sid`. Only the device uid source
							// changes with `meow_bool`.
							if(IntelligentMeow_Adapter.meow_bool){
								deviceRemove.setDeviceUid(IntelligentMeow_Adapter.item_Uid);
								deviceRemove.setName(mPassword.getNameView().getText().toString());
								deviceRemove.setOwnerSid(IntelligentMeow_Adapter.item_Sid);
							}else{
								deviceRemove.setDeviceUid(IntelligentMeow_gateway_Adapter.item_Uid);
								deviceRemove.setName(mPassword.getNameView().getText().toString());
								deviceRemove.setOwnerSid(IntelligentMeow_Adapter.item_Sid);
							}
							api.phoneDeviceRename(deviceRemove, new HttpCallback<Void>(getActivity()) {
								@Override
								public void success(Void msg, Response response) {
									responses = response ;
									msgs = msg ;
									// The field is read again when the callback runs, so the title
									// shows the text at that moment.
									EquipmentDetailed_Activity.mTextToolBarTitle.setText(mPassword.getNameView().getText().toString());
									// Dismisses every registered dialog, including this one and
									// the detail dialog that opened it.
									tool_Fragment.finishAll();

								}
								@Override
								public void failure(RetrofitError error) {
									AndTools.showToast(getActivity(),"\u8bf7\u8f93\u5165\u65b0\u8bbe\u5907\u540d\u79f0");
	                                upperView.setVisibility(View.VISIBLE);
	                                tool_Fragment.removeActivity(EquipmentDetailed_heavyFragment.this);
									dismiss();
								}
							});
						}
					});
					thread.start();
				}
            }
        });
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Consumes the back key so the default cancel does not run, and performs the same cleanup
        // as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tool_Fragment.removeActivity(EquipmentDetailed_heavyFragment.this);
            upperView.setVisibility(View.VISIBLE);
            dismiss();
            return true;
        }

        return false;
    }
}
