/*
 * Lists the apartments saved in preferences under "user_lived_apartment" and lets the user pick
 * one. The stored JSON array is turned into maps that hold each apartment's JSON, mobile number
 * and password. ApartmentLivedAdapter shows these maps. A click either switches to the chosen
 * apartment and opens MainActivity, or logs in with the stored credentials through UserApi. On a
 * successful login the apartment and user are saved and RESULT_OK goes back to the caller. The
 * caller's "value" extra decides which path is taken.
 */
package com.mivilia.ihome.app.position.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.base.BaseFragment;
import com.mivilia.ihome.app.photo.util.PublicWay;
import com.mivilia.ihome.app.position.adapter.ApartmentLivedAdapter;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.library.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApartmentReviewFragment extends BaseFragment
{
	private ListView mList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View mRootView = inflater.inflate(R.layout.fragment_list, container,false);
        findById(mRootView);
		initDatas();
        return mRootView;
    }
	
	private void findById(View v) {
        mList = (ListView) v.findViewById(R.id.lv_list);
    }
	
	private void initDatas() {
        // If nothing is stored, no adapter or click listener is set, and the list shows empty.
        if (!TextUtils.isEmpty(ConfigUtil.getString(sp, "user_lived_apartment", ""))) {
            String result = ConfigUtil.getString(sp, "user_lived_apartment", "");
            final com.alibaba.fastjson.JSONArray jsonArray = JSONArray.parseArray(result);
            final List<Map<String, Object>> mapList = new ArrayList<>();
            // Each array element must be an object. Its three fields are copied as strings under
            // the same keys the adapter and click handler read. A missing field becomes a null
            // value in the map.
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String apInfo = jsonObject.getString("ApartmentInfo");
                String phone = jsonObject.getString("Mobile");
                String mPassword = jsonObject.getString("PassWord");
                Map<String, Object> map = new HashMap<>();
                map.put("ApartmentInfo", apInfo);
                map.put("Mobile", phone);
                map.put("PassWord",mPassword);
                mapList.add(map);
            }
            ApartmentLivedAdapter mAdapter = new ApartmentLivedAdapter(getThisContext());
            mAdapter.setList(mapList);
            mList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // The handler reads the same mapList the adapter shows. The list here is a plain
            // ListView, so position maps directly to the index.
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String str = (String) mapList.get(position).get("ApartmentInfo");
                    final ApartmentInfoTo apartmentInfoTo = JSON.parseObject(str,ApartmentInfoTo.class);
                    String phone = (String) mapList.get(position).get("Mobile");
                    String password = (String) mapList.get(position).get("PassWord");
                    // For "8" or "9" the apartment is stored and MainActivity opens without any
                    // login call. The tracked activities are finished, but this branch does not
                    // call finish on the hosting activity.
                    if ("8".equals(getActivity().getIntent().getStringExtra("value")) || "9".equals(getActivity().getIntent().getStringExtra("value"))) {
                        Intent intent = new Intent(getThisContext(), MainActivity.class);
                        mHelper.updateApartment(apartmentInfoTo);
                        startActivity(intent);

                        if (PublicWay.activityList.size() > 0) {
                            for (Activity activity : PublicWay.activityList) {
                                activity.finish();
                            }
                        }
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        // Every other value triggers a login. It sends the apartment sid, the
                        // place uid, and the mobile number and password stored with that entry.
                        UserApi api = ApiClient.create(UserApi.class);
                        LoginParam loginparam = new LoginParam();
                        loginparam.setApartmentSid(apartmentInfoTo.getApartmentSid());
                        loginparam.setUid(apartmentInfoTo.getPlace().getUid());
                        loginparam.setPhoneNo(phone);
                        loginparam.setPwd(password);
                        api.login(loginparam,
                                new HttpCallback<MessageTo<UserInfoTo>>(getThisContext()) {
                                    @Override
                                    public void success(MessageTo<UserInfoTo> msg, Response response) {
                                        // On success the apartment, login flag and user are stored
                                        // first. The activity null check only guards the UI steps
                                        // that follow, so the stored state is updated even if the
                                        // fragment has been detached.
                                        if (msg.getSuccess() == 0) {
                                            Intent i = new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mHelper.updateApartment(apartmentInfoTo);
                                            mUserHelper.updateLogin(true);
                                            mUserHelper.updateUser(msg.getData());
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            getActivity().setResult(Activity.RESULT_OK);
                                            PublicWay.activityList.clear();
                                            getActivity().finish();
                                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        } else if (getActivity() != null) {
                                            Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        super.failure(error);
                                    }
                                });
                    }
                }
            });
        }
    }



	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This returns the hosting activity, which is null once the fragment is detached. That is why
     * the login callback checks getActivity before using it.
     */
    @Override
	protected Context getThisContext() {
		return getActivity();
	}

}
