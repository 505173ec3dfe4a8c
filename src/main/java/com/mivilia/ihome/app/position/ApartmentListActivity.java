package com.mivilia.ihome.app.position;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.position.fragment.ApartmentFragment;
import com.mivilia.ihome.app.position.fragment.ApartmentReviewFragment;

/**
 * Apartment picker of the older screens. Extra "value" "9" lists the apartments this phone has lived in
 * (ApartmentReviewFragment), any other value the apartments near the phone (ApartmentFragment). The fragment stores
 * the chosen apartment as the current one, sets RESULT_OK and finishes this screen.
 */
public class ApartmentListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apartment_list);
        if (savedInstanceState == null) {
            Fragment fragment = "9".equals(getIntent().getStringExtra("value"))
                    ? new ApartmentReviewFragment() : new ApartmentFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_apartment_list, fragment).commit();
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }
}
