/*
 * Compound `LinearLayout` that inflates `view_detailed`, adds it as its only child and exposes the
 * name text and three clickable rows through getters. The detail dialog attaches its click
 * listeners to those rows.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;

public class EquipmentDetailed_detailedView extends LinearLayout{
    private View mView;
    private TextView vDetailed_name;
    private LinearLayout vDetailed_heavyName;
    private LinearLayout vDetailed_delete;
    private LinearLayout vDetailed_cancel;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation happens however the
     * view is created.
     */
    public EquipmentDetailed_detailedView(Context context) {
        this(context, null);
    }

    public EquipmentDetailed_detailedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EquipmentDetailed_detailedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with no parent and attached afterwards by `addView`.
        mView = View.inflate(context, R.layout.view_detailed, null);

        // Must follow the inflate, since the lookups search `mView`.
        initView();

        initEvent();

        addView(mView);
    }

    private void initView() {
        vDetailed_name = (TextView) mView.findViewById(R.id.vDetailed_name);
        vDetailed_heavyName = (LinearLayout) mView.findViewById(R.id.vDetailed_heavyName);
        vDetailed_delete = (LinearLayout) mView.findViewById(R.id.vDetailed_delete);
        vDetailed_cancel = (LinearLayout) mView.findViewById(R.id.vDetailed_cancel);
    }

    private void initEvent() {

    }

    /**
     * Text view that the detail dialog fills with the device's serial id.
     */
    public TextView getNameView() {
        return vDetailed_name;
    }
    
    public LinearLayout getHeavyNameView() {
        return vDetailed_heavyName;
    }
    
    public LinearLayout getDeleteView() {
        return vDetailed_delete;
    }
    
    public LinearLayout getCancelView() {
        return vDetailed_cancel;
    }
}
