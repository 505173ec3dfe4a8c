/*
 * Confirmation dialog that removes one device from its gateway. The caller passes a view to
 * newInstace and a bundle with the gateway list "data" and the indices "size_i" and "size_j". The
 * dialog registers with tool_Fragment when created. Confirming sends phoneDeviceDelete on a new
 * thread; success finishes everything tool_Fragment holds and returns to IntelligentMeow_Activity.
 * Cancel, back, an outside cancel and a failed request instead show upperView again, unregister
 * the dialog and close it.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Activity;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Adapter;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.IntelligentMeow_gateway_Adapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.vendor.GatewayTo;
import com.mivilia.ihome.module.vendor.IotDeviceRemoveParam;
import com.mivilia.ihome.module.vendor.IotDeviceTo;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class EquipmentDetailed_deleteFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    private EquipmentDetailed_deleteView mPassword;
    /**
     * Static, so every instance shares it and the latest newInstace call decides which view is
     * restored.
     */
    public static View upperView;
    private Void msgs;
    private Response responses;
    private List<GatewayTo> mPerson;
    private int size_i = 0;
    private int size_j = 0;


    public static EquipmentDetailed_deleteFragment newInstace(View view) {

        EquipmentDetailed_deleteFragment passWordFragment = new EquipmentDetailed_deleteFragment();
        upperView = view;
        return passWordFragment;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that finishAll can close this dialog after a successful delete.
        tool_Fragment.addActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        getDialog().setOnKeyListener(this);
        // A transparent window lets the layout draw its own background, and the width is set to
        // the full screen width.
        win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        WindowManager.LayoutParams layoutParams =
                getDialog().getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        win.setAttributes(layoutParams);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_detele, container);
        Bundle bundle = getArguments();
        // The arguments are required: the (int) casts unbox the stored Integers, so a missing
        // index throws.
        mPerson = (List<GatewayTo>) bundle.getSerializable("data");
        size_i = (int)bundle.getSerializable("size_i");
        size_j = (int)bundle.getSerializable("size_j");
        init(view);
        return view;
    }

    private void init(View view) {
        mPassword = (EquipmentDetailed_deleteView) view.findViewById(R.id.view_password);

        mPassword.getNotPreservationView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the caller's view before unregistering and closing, like every
                // other non-success exit.
                upperView.setVisibility(View.VISIBLE);
                tool_Fragment.removeActivity(EquipmentDetailed_deleteFragment.this);
                dismiss();
            }
        });
        mPassword.getPreservedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);

                        IotDeviceRemoveParam deviceRemove = new IotDeviceRemoveParam();
                        // The serial, UID and IEEE come from the list at size_i/size_j, the owner
                        // from the adapter static. (Serial and UID came from statics that are
                        // stale when the device was opened from the home list.)
                        deviceRemove.setGatewaySn(mPerson.get(size_i).getGatewaySn());
                        deviceRemove.setDeviceUid(mPerson.get(size_i).getDevs().get(size_j).getFbDevice().getDeviceUid());
                        deviceRemove.setIEEE(mPerson.get(size_i).getDevs().get(size_j).getFbDevice().getIEEE());
                        // The owner sid comes from a static on IntelligentMeow_Adapter, not from
                        // the list.
                        deviceRemove.setOwnerSid(IntelligentMeow_Adapter.item_Sid);
                        api.phoneDeviceDelete(deviceRemove,new HttpCallback<Void>(getActivity()) {

                                    @Override
                                    public void success(Void msg, Response response) {
                                        responses=response;
                                        msgs=msg;
                                        // Closes every registered screen, then starts the list
                                        // activity with CLEAR_TOP, which clears the activities
                                        // above it if it is already in the stack.
                                        tool_Fragment.finishAll();
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), IntelligentMeow_Activity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // On failure the dialog closes with a toast, and the user
                                        // is back on the previous screen.
                                        super.failure(error);
                                        upperView.setVisibility(View.VISIBLE);
                                        AndTools.showToast(getActivity(), "删除失败请检查网络");
                                        tool_Fragment.removeActivity(EquipmentDetailed_deleteFragment.this);
                                        dismiss();
                                    }
                                }
                        );
                    }
                });
                thread.start();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs when the dialog is cancelled, for example by a touch outside it, and cleans up like
        // the cancel button.
        upperView.setVisibility(View.VISIBLE);
        tool_Fragment.removeActivity(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default cancel does not also run; other keys
        // return false and pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            upperView.setVisibility(View.VISIBLE);
            tool_Fragment.removeActivity(this);
            dismiss();
            return true;
        }
        return false;
    }


}
