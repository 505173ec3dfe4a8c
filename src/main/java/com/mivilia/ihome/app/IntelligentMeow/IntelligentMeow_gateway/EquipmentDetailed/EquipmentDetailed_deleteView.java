/*
 * Compound view for the delete dialog: it inflates view_delete into itself and hands out its
 * cancel and confirm text views through getters, and the owning dialog attaches the click handlers
 * to them.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;

public class EquipmentDetailed_deleteView extends RelativeLayout {
    private View mView;
    private EditText eqd_Name;
    private TextView eqd_NotPreservation;
    private TextView eqd_Preserved;

    public EquipmentDetailed_deleteView(Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation happens once for
        // every way of creating the view.
        this(context, null);
    }

    public EquipmentDetailed_deleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EquipmentDetailed_deleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, so the lookups run on the detached tree before addView
        // attaches it.
        mView = View.inflate(context, R.layout.view_delete, null);
        initView();
        initEvent();
        addView(mView);
    }


    private void initView() {
        eqd_NotPreservation = (TextView) mView.findViewById(R.id.eqd_cancel);
        eqd_Preserved = (TextView) mView.findViewById(R.id.eqd_determine);
    }

    private void initEvent() {
    }

    public TextView getNotPreservationView() {
        return eqd_NotPreservation;
    }

    public TextView getPreservedView() {
        return eqd_Preserved;
    }
}
