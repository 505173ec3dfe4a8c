/*
 * Lets the user edit a receiver's name, phone and address, pre-filled from the intent extras
 * "name", "phone" and "address", and save them with the toolbar's right-side text. onCreate
 * inflates the layout, then sets up the toolbar and views, then reads the extras, and only then
 * has initData fill the fields, so the EditTexts exist before any text is set. On save the three
 * fields are validated in turn, stored in ACache under keys prefixed by mHelper.getSid(), and the
 * activity returns RESULT_OK and finishes.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.ACache;
import com.mivilia.ihome.app.util.AndTools;

public class EditReceiveAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditTextReceiverName;
	private EditText mEditTextReceiverPhone;
	private EditText mEditTextReceiverAddress;
	/**
	 * These are read once in initIntent and used only to pre-fill the fields; an absent extra
	 * stays null.
	 */
	private String name;
	private String phone;
	private String address;
	/**
	 * This is the per-context cache where the saved receiver details are kept.
	 */
	private ACache mACache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_receive_address);
		
		mACache = ACache.get(this);
		
		setToolBar();
		
		initView();
		
		initIntent();
		
		initData();
	}

	private void setToolBar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		TextView mTextToolbarTitle = (TextView) findViewById(R.id.text_title);

		toolbar.setNavigationIcon(R.drawable.btn_back_v3);

		TextView mTextRight = (TextView) findViewById(R.id.text_right);
		mTextRight.setVisibility(View.VISIBLE);
		mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTextRight.setTextColor(Color.rgb(231, 96, 85));
		// The right-side title text acts as the save button; its clicks reach this activity's
		// onClick.
		mTextRight.setText("保存");
		mTextRight.setOnClickListener(this);
		
		mTextToolbarTitle.setText("填写收货信息");

		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	private void initView()
	{
		mEditTextReceiverName = (EditText) findViewById(R.id.edit_receiver_name);
		mEditTextReceiverPhone = (EditText) findViewById(R.id.edit_receiver_phone);
		mEditTextReceiverAddress = (EditText) findViewById(R.id.edit_receiver_address);
	}
	
	private void initIntent()
	{
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		address = getIntent().getStringExtra("address");
	}
	
	private void initData()
	{
		// The watcher is attached before the fields are filled, so the pre-filled address already
		// gets the matching text size.
		mEditTextReceiverAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An address of 16 or more characters switches to 13sp, and shorter text uses
				// 16sp. For example, 15 characters give 16sp, and typing the 16th switches to
				// 13sp.
				if(s.length() >= 16)
				{
					mEditTextReceiverAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				}
				else
				{
					mEditTextReceiverAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEditTextReceiverName.setText(name);
		mEditTextReceiverPhone.setText(phone);
		mEditTextReceiverAddress.setText(address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.text_right:
				// checking() returns true when a check failed and a toast was shown, so saving
				// runs only when it returns false.
				if(!checking())
				{
					// getCurrentFocus is null when no view has focus, so the keyboard is hidden
					// only when some view holds it.
					if (null != EditReceiveAddressActivity.this.getCurrentFocus())
					{
						AndTools.hideKeyboard(EditReceiveAddressActivity.this, EditReceiveAddressActivity.this.getCurrentFocus());
					}
					saveInformation();
				}
		}
	}

	private void saveInformation()
	{
		// Each key is the sid plus a field suffix; a sid of 7 gives "7name", "7phone" and
		// "7address", so every sid keeps its own details.
		mACache.put(mHelper.getSid() + "name", mEditTextReceiverName.getText().toString());
		mACache.put(mHelper.getSid() + "phone", mEditTextReceiverPhone.getText().toString());
		mACache.put(mHelper.getSid() + "address", mEditTextReceiverAddress.getText().toString());
		// The result carries no intent data; the saved values exist only in the cache.
		setResult(RESULT_OK);
		finish();
	}

	private boolean checking()
	{
		// Checks run in the order name, phone present, phone length, address, and stop at the
		// first failure, so at most one toast appears.
		boolean bool = true;
		if(TextUtils.isEmpty(mEditTextReceiverName.getText().toString().trim()))
		{
			AndTools.showToast(EditReceiveAddressActivity.this, "收货人不能为空");
		}
		else if(TextUtils.isEmpty(mEditTextReceiverPhone.getText().toString().trim()))
		{
			AndTools.showToast(EditReceiveAddressActivity.this, "联系电话不能为空");
		}
		else if(mEditTextReceiverPhone.getText().toString().trim().length() != 11)
		{
			AndTools.showToast(EditReceiveAddressActivity.this, "请输入正确电话号码");
		}
		else if(TextUtils.isEmpty(mEditTextReceiverAddress.getText().toString().trim()))
		{
			AndTools.showToast(EditReceiveAddressActivity.this, "收货房号不能为空");
		}
		else
		{
			bool = false;
		}
		return bool;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow is handled the same as a back press.
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (null != EditReceiveAddressActivity.this.getCurrentFocus())
		{
			AndTools.hideKeyboard(EditReceiveAddressActivity.this, EditReceiveAddressActivity.this.getCurrentFocus());
		}
	}

	@Override
	protected String toPageName() {
		return "填写收货信息"; // was "用户评价页", the evaluation page's name
	}
}
