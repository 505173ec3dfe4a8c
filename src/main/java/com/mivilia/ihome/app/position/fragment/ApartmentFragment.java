/*
 * Shows a paged list of apartments near the device's location and lets the user pick one.
 * onCreateView wires the pull-to-refresh list to an adapter over infoList, then starts the Baidu
 * location client once location permission is held. Each fix is saved under "lat"/"lng" and loads
 * page 0, and pull gestures reload page 0 or the next page from those saved coordinates. Server
 * replies fill infoList in place, and choosing a row stores the selection, closes activities and
 * stops locating.
 */
package com.mivilia.ihome.app.position.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.common.api.ApartmentApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.base.BaseFragment;
import com.mivilia.ihome.app.photo.util.PublicWay;
import com.mivilia.ihome.app.position.adapter.ApartmentAdapter;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.library.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApartmentFragment extends BaseFragment
{
	protected ListView mList;
	private ApartmentAdapter mAdapter = null;
    /**
     * Handed to the adapter once in onCreateView, then only cleared or appended to, with
     * notifyDataSetChanged after each change.
     */
    private List<ApartmentInfoTo> infoList = new ArrayList<ApartmentInfoTo>();
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private PullToRefreshListView mPullRefreshListView;
    private LocationClient mLocClient;
    public Vibrator mVibrator;
    private BDLocationListener myListener = null;
    /**
     * Created on the first setLocationDefault call only, and dismissed by every server reply,
     * success or failure.
     */
    private CustomDialogFragment customDialog = null;
    /**
     * Zero-based page; reset to 0 on pull-down, bumped before a pull-up request and rolled back if
     * that request fails.
     */
    private int pageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View mRootView = inflater.inflate(R.layout.activity_list, container,false);
        findById(mRootView);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 makes the success handler clear infoList, so pull-down replaces rather
                // than appends.
                pageIndex = 0;
                loadPageAtSavedPosition();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the call so the request asks for the next page, e.g. 0
                // becomes 1 after the first pull-up.
                pageIndex++;
                loadPageAtSavedPosition();
            }
        });
        mList = mPullRefreshListView.getRefreshableView();
        mList.setItemsCanFocus(true);
        registerForContextMenu(mList);
        mAdapter = new ApartmentAdapter(getThisContext());
        mAdapter.setList(infoList);
        mList.setAdapter(mAdapter);



        // On API 23 and above, both coarse and fine location must be granted; otherwise they are
        // requested with code 1 and locating starts in onRequestPermissionsResult. Older versions
        // start at once.
        if(Build.VERSION.SDK_INT >= 23){
            if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }
            } else {
                // Permissions already granted: start locating right away
                setLocationDefault();
            }
        }else{
            setLocationDefault();
        }

        return mRootView;
    }

    private void findById(View v){
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.lv_PullToRefreshListView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        // Code 1 is the request made in onCreateView; locating starts here whatever grantResults
        // holds.
        switch (requestCode) {
            case 1: {
                setLocationDefault();
                break;
            }
            default:
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each call builds and starts a new LocationClient in high-accuracy mode, with the listener
     * registered before start so the first fix reaches it.
     */
    private void setLocationDefault() {
        if (customDialog == null) {
            customDialog = new CustomDialogFragment();
            customDialog.show(getFragmentManager(), "");
        }
        // Uses the application context rather than the activity for the client.
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        myListener = new MyLocationListener();
        LocationClientOption option = new LocationClientOption();

        mLocClient.registerLocationListener(myListener);
        mVibrator =(Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        option.setLocationMode(tempMode);
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02，
        option.setOpenGps(true);// 打开gps
        option.setLocationNotify(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

	/**
	 * Requests page i around lat/lng. A success code of 0 fills the list; any other code or a
	 * transport failure ends the refresh spinner, undoes the page bump and reports the error.
	 */
	private void setList(int i,double lat,double lng){
        ApartmentApi api = ApiClient.create(ApartmentApi.class);
        api.findApartmentByLocation(lat, lng, i,
                new HttpCallback<MessageTo<List<ApartmentInfoTo>>>(getActivity()) {
                    @Override
                    public void success(MessageTo<List<ApartmentInfoTo>> msg, Response response) {
                        customDialog.dismissAllowingStateLoss();
                        if (msg.getSuccess() == 0) {
                            // Example: a pull-down (i = 0) returning 10 items leaves 10 rows; a
                            // following pull-up (i = 1) returning 10 more leaves 20.
                            if (i == 0) {
                                infoList.clear();
                            }
                            infoList.addAll(msg.getData());
                            mAdapter.notifyDataSetChanged();
                            setListComplete();
                            // Reinstalled after every successful page; it reads infoList at click
                            // time, so it sees all pages loaded so far.
                            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // Position is shifted down by one before indexing infoList, so
                                    // the first data row sits at position 1.
                                    ApartmentInfoTo selectMode = infoList.get(position - 1);
                                    // When the host activity's "value" extra is "8" or "9", the
                                    // selection is stored, MainActivity opens and every activity
                                    // in PublicWay.activityList is finished; stopLocation runs
                                    // only when that list held entries.
                                    if ("8".equals(getActivity().getIntent().getStringExtra("value")) || "9".equals(getActivity().getIntent().getStringExtra("value"))) {
                                        Intent intent = new Intent(getThisContext(), MainActivity.class);
                                        mHelper.updateApartment(selectMode);
                                        startActivity(intent);
                                        getActivity().finish();
                                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                        if (PublicWay.activityList.size() > 0) {
                                            for (Activity activity : PublicWay.activityList) {
                                                activity.finish();
                                            }
                                            stopLocation();
                                        }
                                    } else {
                                        // Other callers get the selection stored, login and user
                                        // reset through mUserHelper, and RESULT_OK returned;
                                        // activityList is emptied without finishing its
                                        // activities.
                                        Intent i = new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mUserHelper.updateLogin(false);
                                        mUserHelper.updateUser(null);
                                        mHelper.updateApartment(selectMode);
                                        getActivity().setResult(Activity.RESULT_OK);
                                        PublicWay.activityList.clear();
                                        getActivity().finish();
                                        stopLocation();
                                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }

                                }
                            });
                        } else {
                            setListComplete();
                            // Rolls back only for a later page and only if pageIndex still equals
                            // i, so a pull-down reset to 0 in the meantime is kept. Example: page
                            // 2 fails, pageIndex returns to 1, and the next pull-up asks for 2
                            // again.
                            if (i > 0 && pageIndex == i) { pageIndex--; }
                            Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        customDialog.dismissAllowingStateLoss();
                        setListComplete();
                        if (i > 0 && pageIndex == i) { pageIndex--; }
                        // Local cleanup comes first, then HttpCallback's own failure handling
                        // runs.
                        super.failure(error);
                    }
                });
    }

    /**
     * Stops the pull-to-refresh indicator; every reply path calls it so the list never stays in
     * the refreshing state.
     */
    public void setListComplete() {
        mPullRefreshListView.onRefreshComplete();
    }

    /** Loads page pageIndex around the position the locator last saved. */
    private void loadPageAtSavedPosition() {
        // Uses the last saved fix, parsing the strings written by MyLocationListener; before any
        // fix is saved both default to "0", so the request is sent for 0,0.
        setList(pageIndex, Double.parseDouble(ConfigUtil.getString(sp, "lat", "0")), Double.parseDouble(ConfigUtil.getString(sp, "lng", "0")));
    }

	@Override
	public void onStop() {
		// Locating ends whenever the fragment stops, so fixes stop triggering page loads in the
		// background.
		stopLocation();
		super.onStop();
	}

    private void stopLocation(){
        // mLocClient stays null until setLocationDefault runs, e.g. while the permission request
        // is still pending.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(myListener);
        }

    }

	@Override
	protected Context getThisContext() {
		// getActivity returns null once the fragment is detached, so callers need it attached.
		return getActivity();
	}

    /**
     * Every non-null fix is saved for later pull-to-refresh loads and triggers a fresh first page.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                ConfigUtil.saveString(sp, "lat", String.valueOf(lat));
                ConfigUtil.saveString(sp, "lng", String.valueOf(lng));
                // Loads page 0 with the fresh coordinates, which clears infoList; pageIndex is
                // left as it was.
                setList(0, lat, lng);
            }
        }
    }

}
