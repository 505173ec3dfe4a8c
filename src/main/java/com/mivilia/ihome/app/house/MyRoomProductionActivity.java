/*
 * Shows the houses of the current apartment, narrowed to the owner when a user is logged in, as a
 * paged list with pull-to-refresh and load-more, plus a search dialog that queries as the user
 * types. Refresh and load-more both go through setList, which calls HouseApi.findAllHouseInfo and
 * merges the reply into the list the adapter shows. pageIndex is the page last asked for and is
 * shared by the refresh listener and the reply callbacks. On page 0 the list is rebuilt from rows
 * parsed out of the reply's tag, one placeholder row, then the reply's data. Opening a row starts
 * the detail screen for a result, and a returned PropertySid removes the matching row.
 */
package com.mivilia.ihome.app.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HouseApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.house.adapter.HouseRentSaleCenterAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.house.HouseListParam;
import com.mivilia.ihome.module.house.HouseTo;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的小区 房产信息
 */

public class MyRoomProductionActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "MyRoomProductionActivity";
	private HouseRentSaleCenterAdapter mAdapter;
	private MaterialRefreshLayout materialRefreshLayout;
	/**
	 * Page last requested: 0 on refresh, raised by one on each load-more, and stepped back when a
	 * later page fails.
	 */
	private int pageIndex = 0;
	private ListView mListView;
	/**
	 * Rows shown in the main list, handed to the adapter in initData; every change to it is
	 * followed by notifyDataSetChanged.
	 */
	private List<HouseTo> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myroom_production);
		// Views must be looked up before initData, which uses mListView and materialRefreshLayout.
		findById();
		initData();
	}

	private void findById() {
		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.publish).setOnClickListener(this);
		this.findViewById(R.id.search).setOnClickListener(this);
		materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
		// Enables the load-more gesture, which reaches onRefreshLoadMore below.
		materialRefreshLayout.setLoadMore(true);
		mListView = (ListView) findViewById(R.id.list);
	}

	/**
	 * Ends both the refresh and the load-more indicator, since a reply does not record which
	 * gesture started it.
	 */
	private void refreshOrLoaderMoreComplete() {
		materialRefreshLayout.finishRefresh();
		materialRefreshLayout.finishRefreshLoadMore();
	}

	private void initData() {
		mAdapter = new HouseRentSaleCenterAdapter(this);
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);

		materialRefreshLayout
				.setMaterialRefreshListener(new MaterialRefreshListener() {
					@Override
					public void onRefresh(
							final MaterialRefreshLayout materialRefreshLayout) {
						// Refresh always restarts at page 0, whose reply clears the list.
						pageIndex = 0;
						setList(pageIndex);
					}

					@Override
					public void onRefreshLoadMore(
							MaterialRefreshLayout materialRefreshLayout) {
						// Raised before the request, so the callback can compare it with its own
						// index to tell whether a failed load-more is still the latest one.
						pageIndex++;
						setList(pageIndex);
						super.onRefreshLoadMore(materialRefreshLayout);
					}
				});
		// Triggers one refresh 300 ms after setup, so the first page loads through the same
		// listener as a user pull.
		materialRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				materialRefreshLayout.autoRefresh();
			}
		}, 300);
	}

	/**
	 * Requests page index for the current apartment; without an apartment sid nothing is sent and
	 * neither indicator is finished here.
	 */
	private void setList(final int index) {
		if (!TextUtils.isEmpty(mHelper.getSid())) {
			HouseListParam param = new HouseListParam();
			param.setApartmentSid(mHelper.getSid());
			// Only a logged-in user adds an owner sid; otherwise the apartment sid alone is sent.
			if (mUserHelper.isLogin()) {
				param.setOwnerSid(mUserHelper.getSid()); // 我的小区房产
			}
			param.setPageIndex(index); // 分页查询使用

			HouseApi houseApi = ApiClient.create(HouseApi.class);
			houseApi.findAllHouseInfo(param,
					new HttpCallback<MessageTo<List<HouseTo>>>(this) {

						@Override
						public void success(MessageTo<List<HouseTo>> msg,
								Response response) {
							// Finished first, so the indicator stops even when the reply reports
							// an error.
							refreshOrLoaderMoreComplete();
							// A success code of 0 marks a usable reply; anything else, or a null
							// reply, goes to the else branch.
							if (msg != null && msg.getSuccess() == 0) {
								List<HouseTo> tempList = new ArrayList<>();
								// A first-page reply replaces the rows already shown, whether or
								// not it carries a tag.
								if (index == 0) {
									list.clear();
								}
								// The tag, when present, is read as a list of string-keyed maps,
								// each turned into one HouseTo; a key whose value is null is
								// skipped and leaves that field at its default.
								if (msg.getTag() != null
										&& !"".equals(msg.getTag())) {
									tempList.clear();
									@SuppressWarnings("unchecked")
									List<HashMap<String, Object>> listMap = (List<HashMap<String, Object>>) msg
											.getTag();
									for (HashMap<String, Object> map : listMap) {
										HouseTo to = new HouseTo();
										ApartmentInfoTo infoTo = new ApartmentInfoTo();

										if (map.get("apartmentSid") != null) {
											to.setApartmentSid(map.get(
													"apartmentSid").toString());
										}
										if (map.get("houseOrientation") != null) {
											to.setHouseOrientation(map.get(
													"houseOrientation")
													.toString());
										}
										if (map.get("housePrice") != null) {
											// The price may arrive as decimal text such as
											// "1200.0" or "1200.5", so it is parsed as a double
											// and truncated to a whole number.
											to.setHousePrice((int) Double
													.parseDouble(map.get(
															"housePrice")
															.toString()));
										}
										if (map.get("houseFloor") != null) {
											to.setHouseFloor(map.get(
													"houseFloor").toString());
										}
										if (map.get("rentType") != null) {
											to.setRentType(map.get("rentType")
													.toString());
										}
										if (map.get("houseImages") != null) {
											to.setHouseImages(map.get(
													"houseImages").toString());
										}
										if (map.get("houseArea") != null) {
											// Area is parsed from its text form as a float, so
											// "85.5" stays 85.5 rather than being truncated like
											// the price.
											to.setHouseArea(Float
													.parseFloat(map.get(
															"houseArea")
															.toString()));
										}
										if (map.get("houseCity") != null) {
											to.setHouseCity(map.get("houseCity")
													.toString());
										}
										if (map.get("houseDate") != null) {
											to.setHouseDate(map.get("houseDate")
													.toString());
										}
										if (map.get("houseDecoration") != null) {
											to.setHouseDecoration(map.get(
													"houseDecoration")
													.toString());
										}
										if (map.get("houseDesc") != null) {
											to.setHouseDesc(map.get("houseDesc")
													.toString());
										}
										if (map.get("houseNo") != null) {
											to.setHouseNo(map.get("houseNo")
													.toString());
										}
										if (map.get("houseYear") != null) {
											to.setHouseYear(map.get("houseYear")
													.toString());
										}
										if (map.get("housePhone") != null) {
											to.setHousePhone(map.get(
													"housePhone").toString());
										}
										// Comparing the raw value with "" skips an empty string as
										// well as a missing key.
										if (map.get("houseType") != null
												&& !"".equals(map
														.get("houseType"))) {
											to.setHouseType(map
													.get("houseType")
													.toString());
										}
										if (map.get("status") != null
												&& !"".equals(map.get("status"))) {
											to.setStatus(map.get("status")
													.toString());
										}
										if (map.get("publishTime") != null
												&& !"".equals(map
														.get("publishTime"))) {
											// publishTime is parsed by DateUtil; a null result
											// leaves the field unset rather than storing null.
											Date date = DateUtil
													.getFormatDateLongTime(map
															.get("publishTime")
															.toString());
											if (date != null) {
												to.setPublishTime(date);
											}
										}
										if (map.get("publishOwnerSid") != null
												&& !"".equals(map
														.get("publishOwnerSid"))) {
											to.setPublishOwnerSid(map.get(
													"publishOwnerSid")
													.toString());
										}
										// The title is copied too: the adapter shows it on these
										// rows, which had none.
										if (map.get("title") != null) {
											to.setTitle(map.get("title").toString());
										}
										if (map.get("propertySid") != null
												&& !"".equals(map
														.get("propertySid"))) {
											to.setPropertySid(map.get(
													"propertySid").toString());
										}
										if (map.get("publishType") != null
												&& !"".equals(map
														.get("publishType"))) {
											to.setPublishType(map.get(
													"publishType").toString());
										}
										// The nested apartment info is itself a map; an
										// ApartmentInfoTo is attached only when this key is
										// present, and its name is set only when non-empty.
										if (map.get("apartmentInfoTo") != null
												&& !"".equals(map
														.get("apartmentInfoTo"))) {
											@SuppressWarnings("unchecked")
											Map<String, Object> infoMap = (Map<String, Object>) map
													.get("apartmentInfoTo");
											if (infoMap.get("apartmentName") != null
													&& !"".equals(infoMap
															.get("apartmentName"))) {
												infoTo.setApartmentName(infoMap
														.get("apartmentName")
														.toString());
											}
											to.setApartmentInfoTo(infoTo);
										}

										tempList.add(to);
									}
								}

								// Rows parsed from the tag enter the list only for page 0,
								// followed by exactly one placeholder row; later pages append only
								// the reply's data.
								if (index == 0) {
									list.addAll(tempList);
									// 只加一个
									HouseTo fakeHouse = new HouseTo();
									// The placeholder has no field set except a propertySid of
									// "1", which onActivityResult can match like any other row.
									fakeHouse.setPropertySid("1");
									list.add(fakeHouse);
								}
								// Example for page 0: two tag rows and three data rows give a list
								// of 2 + 1 + 3 = 6 rows.
								list.addAll(msg.getData());
								mAdapter.notifyDataSetChanged();
								// Set again on each successful reply; position is used directly as
								// an index into the shared list at click time.
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												HouseTo houseTo = list
														.get(position);
												Intent i = new Intent(
														getThisContext(),
														HouseRentSaleDetailActivity.class);
												i.putExtra("HouseTo", houseTo);
												// Request code 1 routes the detail screen's result
												// to the removal in onActivityResult.
												startActivityForResult(i, 1);
											}
										});
							} else {
								// A failed load-more steps pageIndex back so the next load-more
								// asks for the same page; e.g. at page 2, load-more asks for 3, it
								// fails, pageIndex returns to 2 and the next gesture requests 3
								// again. If a refresh has since reset pageIndex, the check fails
								// and it is left alone.
								if (index > 0 && pageIndex == index) { pageIndex--; }
								AndTools.showToast(MyRoomProductionActivity.this,
										msg != null ? msg.getMessage() : null);
							}
						}

						@Override
						public void failure(RetrofitError error) {
							refreshOrLoaderMoreComplete();
							// Same rollback as for an error reply, done before the base callback
							// handles the error.
							if (index > 0 && pageIndex == index) { pageIndex--; }
							super.failure(error);
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for request 1 changes the list; data is read for its PropertySid extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String propertySid = data.getStringExtra("PropertySid");
				for (Iterator<HouseTo> it = list.iterator(); it
						.hasNext();) {
					HouseTo houseTo = it.next();
					// Only the first row whose propertySid equals the returned one is removed;
					// TextUtils.equals treats two nulls as equal.
					if (TextUtils.equals(propertySid, houseTo.getPropertySid())) {
						it.remove();
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			// Applies the fade animation to the back navigation.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.search:// 搜索
			searchDialog();
			break;
		case R.id.publish:// 发布信息
			startActivity(new Intent(this, PublishInformationActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh search dialog on each tap; its results live in their own list and adapter,
	 * separate from the main list.
	 */
	private void searchDialog() {
		final CustomDialog dialog = new CustomDialog(this,
				R.layout.dialog_search, R.style.myDialogTheme);
		final ListView mList = (ListView) dialog.findViewById(R.id.search_list);
		final AutoCompleteTextView auto = (AutoCompleteTextView) dialog
				.findViewById(R.id.auto);
		TextView mCancel = (TextView) dialog.findViewById(R.id.cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndTools.hideKeyboard(MyRoomProductionActivity.this, auto);
				dialog.dismiss();
			}
		});
		auto.setFocusable(true);
		auto.setFocusableInTouchMode(true);
		auto.requestFocus();
		// Shows the keyboard for the field focused above 300 ms later, from the Timer's background
		// thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) auto
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                assert inputManager != null;
                inputManager.showSoftInput(auto, 0);
			}
		}, 300);

		auto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search key only hides the keyboard and consumes the action; queries are sent
				// from the text watcher, not from here.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm != null && imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
								0);
					}
					return true;
				}
				return false;
			}
		});

		auto.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty change sends its own request; clearing the field sends nothing,
				// so the last results stay shown.
				if (s.length() > 0) {
					HouseApi houseApi = ApiClient.create(HouseApi.class);
					HouseListParam param = new HouseListParam();
					param.setFilter(s.toString());
					param.setApartmentSid(mHelper.getSid());
					// Unlike setList, the owner sid is sent whether or not a user is logged in.
					param.setOwnerSid(mUserHelper.getSid());
					// The search always starts at the first page, independent of the main list.
					param.setPageIndex(0); // 分页查询使用

					houseApi.findAllHouseInfo(param,
							new HttpCallback<MessageTo<List<HouseTo>>>(
									getThisContext()) {
								@Override
								public void success(MessageTo<List<HouseTo>> msg,
										Response response) {
									// Each reply builds a new adapter over its own copy of the
									// data, so the shown results are those of whichever reply
									// arrived last.
									if (msg.getSuccess() == 0) {
										final List<HouseTo> searchList = new ArrayList<>();
										searchList.addAll(msg.getData());
                                        HouseRentSaleCenterAdapter mAdapter = new HouseRentSaleCenterAdapter(
                                                getThisContext());

                                        mAdapter.setList(searchList);
                                        mList.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
										mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View view, int position,
													long arg3) {
												// Opens the detail screen without a result, so the
												// main list is not updated from here, then closes
												// the dialog.
												HouseTo houseTo = searchList
														.get(position);
												Intent i = new Intent(
														getThisContext(),
														HouseRentSaleDetailActivity.class);
												i.putExtra("HouseTo", houseTo);
												AndTools.hideKeyboard(
														MyRoomProductionActivity.this,
														auto);
												startActivity(i);
												dialog.dismiss();
											}
										});
									} else {
										AndTools.showToast(getThisContext(),
												msg.getMessage());
									}
								}

								@Override
								public void failure(RetrofitError error) {
									super.failure(error);
								}
							});
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Besides the cancel button, the dialog closes on back or on a touch outside it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected Context getThisContext() {
		return this;
	}

	@Override
	protected String toPageName() {
		return "小区房产";
	}
}
