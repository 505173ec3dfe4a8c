/*
 * Lets the user pick an apartment, either from those the server lists near the device location or
 * from a keyword search, and returns the pick to the caller. Location updates arrive through
 * LocationLngLat; each update stores lat and lng and reloads the nearby list. Both loaders refill
 * the shared apartmentInfoToList and notify the adapter. The text watcher chooses between them: a
 * keyword search for non-empty text, the nearby list otherwise. A tapped item goes back as the
 * "ApartmentInfoTo" extra with RESULT_OK.
 */
package com.mivilia.ihome.app.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.mivilia.common.api.ApartmentApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.login.adapter.SearchApartmentAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.apartment.ApartmentSearchParam;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 搜索小区
 */
public class SearchApartmentActivity extends BaseActivity implements View.OnClickListener, LocationLngLat.ILocationChanged, SearchApartmentAdapter.ISearchOnItemClick {

    private RecyclerView mRecyclerView;
    /**
     * This list is handed to the adapter in iniData; the loaders clear and refill this same list
     * and then notify, rather than giving the adapter a new list.
     */
    private List<ApartmentInfoTo> apartmentInfoToList = new ArrayList<>();
    private SearchApartmentAdapter mSearchApartmentAdapter = null;
    private RelativeLayout mLayoutSearch, mLayoutSearchItem, mLayoutAutoSearch;
    private AutoCompleteTextView mAutoCompleteTextView;
    /**
     * Last known position; both values stay 0.0 until the first location update, so a search typed
     * before then sends 0.0, 0.0.
     */
    private double lat, lng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_apartment);
        initView();
        iniData();

        // Runs after iniData so that a location update, which reloads the list, finds the adapter
        // already set.
        initLocation();


    }

    private void initLocation() {
        // All four permissions must already be held to register for updates. If any is missing on
        // API 23 or later, all four are requested with code 1; below API 23 nothing is requested
        // or registered.
        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LocationLngLat.getInstance(getApplicationContext())
                    .setiLocationChanged(this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Registration happens for request code 1 whatever grantResults hold.
        if (requestCode == 1) {
            LocationLngLat.getInstance(getApplicationContext())
                    .setiLocationChanged(this);

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        mLayoutSearchItem = (RelativeLayout) findViewById(R.id.layout_search_item);
        //搜索控件
        mLayoutAutoSearch = (RelativeLayout) findViewById(R.id.layout_auto_search);
        // The editable search row starts hidden; tapping the static search bar swaps it in.
        mLayoutAutoSearch.setVisibility(View.GONE);

        //点击搜索控件
        mLayoutSearchItem.setOnClickListener(this);

        //取消搜索
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.auto_search);

    }


    private void iniData() {
        mSearchApartmentAdapter = new SearchApartmentAdapter(this);

        mSearchApartmentAdapter.setISearchOnItemClick(this);

        //初始化数据
        mSearchApartmentAdapter.setList(apartmentInfoToList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mSearchApartmentAdapter);
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke clears the list at once, so old results vanish while the new
                // request runs. Non-empty text searches by keyword; empty text, as after Cancel
                // clears the field, reloads the nearby list.
                apartmentInfoToList.clear();

                mSearchApartmentAdapter.notifyDataSetChanged();
                if (s.length() > 0) {
                    loadData();
                } else {
                    setList(lat, lng);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onItemClick(ApartmentInfoTo apartmentInfo) {
        Intent intent = new Intent();
        // The caller reads the selection from the "ApartmentInfoTo" extra.
        intent.putExtra("ApartmentInfoTo", apartmentInfo);
        setResult(Activity.RESULT_OK, intent);
        // hideKeyboard is only called when some view has focus, since it is given that view.
        if (this.getCurrentFocus() != null) {
            //隐藏软键盘
            AndTools.hideKeyboard(this, this.getCurrentFocus());
        }

        finish();
    }

    private void loadData() {
        ApartmentApi api = ApiClient.create(ApartmentApi.class);
        ApartmentSearchParam searchParam = new ApartmentSearchParam();
        // The keyword is sent untrimmed together with the last known position; unlike setList,
        // this search shows no progress dialog.
        searchParam.setKeyword(mAutoCompleteTextView.getText().toString());
        searchParam.setLat(lat);
        searchParam.setLng(lng);
        searchParam.setCustomName("");
        api.searchApartment(searchParam, new HttpCallback<MessageTo<List<ApartmentInfoTo>>>(this) {
            @Override
            public void success(MessageTo<List<ApartmentInfoTo>> msg, Response response) {
                // On success the results replace the list; otherwise the server message, or null
                // when there is no message, is toasted.
                if (msg != null && msg.getSuccess() == 0) {
                    apartmentInfoToList.clear();
                    //add data
                    apartmentInfoToList.addAll(msg.getData());
                    //update adapter
                    mSearchApartmentAdapter.notifyDataSetChanged();
                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.layout_search_item:
                // Tapping the static search bar focuses the search field, opens the keyboard and
                // swaps the two rows.
                mAutoCompleteTextView.requestFocus();
                //显示软键盘
                AndTools.showKeyboard(this, mAutoCompleteTextView);
                mLayoutSearch.setVisibility(View.GONE);
                mLayoutAutoSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel:
                //隐藏软键盘
                AndTools.hideKeyboard(this, mAutoCompleteTextView);
                // Clearing the text fires the watcher with empty text, which reloads the nearby
                // list for the stored position.
                mAutoCompleteTextView.setText("");
                mLayoutSearch.setVisibility(View.VISIBLE);
                mLayoutAutoSearch.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the locator, so no later update reaches this finished screen.
        LocationLngLat.stopLoaction();
        super.onDestroy();
    }

    @Override
    public void changeLocation(double lat, double lng) {
        // The position is kept for later keyword searches and for reloads when the search text is
        // emptied.
        this.lat = lat;
        this.lng = lng;

        setList(lat, lng);
    }

    private void setList(double lat, double lng) {
        ApartmentApi api = ApiClient.create(ApartmentApi.class);
        //显示进度
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // A progress dialog covers each nearby load and is dismissed in both callbacks, allowing
        // state loss if the response arrives after the state is saved.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.findApartmentByLocation(lat, lng, 0,
                new HttpCallback<MessageTo<List<ApartmentInfoTo>>>() {
                    @Override
                    public void success(MessageTo<List<ApartmentInfoTo>> msg, Response response) {
                        dialogFragment.dismissAllowingStateLoss();
                        // As in loadData, a success value of 0 replaces the list and anything else
                        // toasts the server message.
                        if (msg != null && msg.getSuccess() == 0) {
                            apartmentInfoToList.clear();
                            //add data
                            apartmentInfoToList.addAll(msg.getData());
                            //update adapter
                            mSearchApartmentAdapter.notifyDataSetChanged();
                        } else {
                            AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dialogFragment.dismissAllowingStateLoss();
                        super.failure(error);
                    }

                });

    }
}
