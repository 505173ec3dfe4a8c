/*
 * Compound `RelativeLayout` that inflates `view_heavy` and adds it as its only child. It exposes
 * the name `EditText` and two text buttons, which the rename dialog wires to cancel and save and
 * whose text it reads for the new name.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;

public class EquipmentDetailed_heavyView extends RelativeLayout{
    private View mView;
    private EditText eqh_Name;
    private TextView eqh_NotPreservation;
    private TextView eqh_Preserved;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation always happens.
     */
    public EquipmentDetailed_heavyView(Context context) {
        this(context, null);
    }

    public EquipmentDetailed_heavyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EquipmentDetailed_heavyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mView = View.inflate(context, R.layout.view_heavy, null);

        // The lookups search `mView`, so they must follow the inflate.
        initView();

        initEvent();

        addView(mView);
    }

    private void initView() {
    	eqh_Name = (EditText) mView.findViewById(R.id.eqh_name);
    	eqh_NotPreservation = (TextView) mView.findViewById(R.id.eqh_notpreservation);
        eqh_Preserved = (TextView) mView.findViewById(R.id.eqh_preserved);
    }

    private void initEvent() {

    }
    /**
     * Editable field whose text becomes the new device name and the toolbar title.
     */
    public EditText getNameView() {
        return eqh_Name;
    }

    public TextView getNotPreservationView() {
        return eqh_NotPreservation;
    }
    
    public TextView getPreservedView() {
        return eqh_Preserved;
    }
}
