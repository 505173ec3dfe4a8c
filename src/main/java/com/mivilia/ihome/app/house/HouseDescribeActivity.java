/*
 * Lets the user edit a house's description text. The text box is pre-filled from the incoming
 * "desc" extra. The on-screen back control returns the current text under "HouseDesc" with
 * RESULT_OK before closing.
 */
package com.mivilia.ihome.app.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;

//描述 房源的描述
public class HouseDescribeActivity extends BaseActivity implements
		View.OnClickListener {
	// 房源描述
	private EditText tvHouseDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_describe);
		// findById must run first, because initIntentData writes into tvHouseDesc, which findById
		// assigns.
		findById();
		initIntentData();
		initData();
	}

	/**
	 * 初始化上个界面输入的 房源描述信息
	 */
	private void initIntentData() {
		String mHouseDesc = getIntent().getStringExtra("desc");
		// A missing or empty "desc" extra leaves the layout's default text in place.
		if (!TextUtils.isEmpty(mHouseDesc)) {
			tvHouseDesc.setText(mHouseDesc);
		}
	}

	/** 控件初始化 */
	private void findById() {
		findViewById(R.id.back).setOnClickListener(this);
		tvHouseDesc = (EditText) findViewById(R.id.house_desc);
		((TextView) findViewById(R.id.text_title)).setText("房源描述");
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent intent = new Intent();
			intent.putExtra("HouseDesc", tvHouseDesc.getText().toString());
			// The result is set before onBackPressed finishes the screen, so the caller receives
			// it. The system back key skips this branch, so it returns no text.
			setResult(RESULT_OK, intent);
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden while the focused view still exists, before the activity goes
		// away.
		if (getCurrentFocus() != null)
			AndTools.hideKeyboard(this, getCurrentFocus());
		super.onBackPressed();
	}
}
