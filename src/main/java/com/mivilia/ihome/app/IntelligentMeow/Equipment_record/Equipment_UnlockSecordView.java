/*
 * Compound RelativeLayout that inflates view_unlock_screen, caches its nine TextViews and exposes
 * them through getters so that a host can attach behaviour. The one- and two-argument constructors
 * chain to the three-argument one, which inflates the layout with no parent, looks up the labels,
 * runs the empty initEvent hook and then adds the inflated tree as a child. It sets no listeners
 * itself; Equipment_UnlockSecordFragment attaches them.
 */
package com.mivilia.ihome.app.IntelligentMeow.Equipment_record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;

public class Equipment_UnlockSecordView extends RelativeLayout {
    /**
     * Root of the inflated layout, kept so that initView can search it before it is attached.
     */
    private View mView;
    private TextView eu_whole;
    private TextView eu_today;
    private TextView eu_yesterday;
    private TextView eu_month;
    private TextView eu_reset;
    private TextView eu_determine;
    private TextView eu_return;
    private TextView eu_name;
    private TextView eu_menu;

    public Equipment_UnlockSecordView(Context context) {
        this(context, null);
    }

    public Equipment_UnlockSecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Equipment_UnlockSecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a null parent, the root's layout_ attributes are not applied; addView below gives
        // it this layout's default params.
        mView = View.inflate(context, R.layout.view_unlock_screen, null);
        // initView must follow the inflation because it looks up ids in mView.
        initView();
        initEvent();
        addView(mView);
    }

    private void initView() {
        eu_whole = (TextView) mView.findViewById(R.id.eu_whole);
        eu_today = (TextView) mView.findViewById(R.id.eu_today);
        eu_yesterday = (TextView) mView.findViewById(R.id.eu_yesterday);
        eu_month = (TextView) mView.findViewById(R.id.eu_month);
        eu_reset = (TextView) mView.findViewById(R.id.eu_reset);
        eu_determine = (TextView) mView.findViewById(R.id.eu_determine);
        eu_return = (TextView) mView.findViewById(R.id.eu_return);
        eu_name = (TextView) mView.findViewById(R.id.eu_name);
        eu_menu = (TextView) mView.findViewById(R.id.eu_menu);
    }

    private void initEvent() {
    }

    /**
     * The getters return the cached views; a view is null if the layout has no view with that id.
     */
    public TextView getWholeView() {
        return eu_whole;
    }
    public TextView getTodayView() {
        return eu_today;
    }
    public TextView getYesterdayView() { return eu_yesterday;}
    public TextView getMonthView() {
        return eu_month;
    }
    public TextView getResetView() {
        return eu_reset;
    }
    public TextView getDetermineView() {
        return eu_determine;
    }
    public TextView getReturnView() {
        return eu_return;
    }
    public TextView getNameView() {
        return eu_name;
    }
    public TextView getMenuView() {
        return eu_menu;
    }
}
