/*
 * Shows an event's location on an AMap 2D map and hands navigation to an installed map app.
 * onCreate inflates the layout, injects views, sets up the toolbar, calls the MapView's onCreate,
 * reads the ActivityTo extra and then, in initData, collects installed map apps and places the
 * marker. The remaining lifecycle callbacks are passed on to the MapView. Tapping the right
 * toolbar text lists the installed map apps in a dialog, and the chosen app's package decides
 * which URI is launched with the stored coordinates and address.
 */
package com.mivilia.ihome.app.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.module.activity.ActivityTo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情页地图定位
 */
public class HomeActiveLocationMapActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.map_view)
    protected MapView mMapView;
    @InjectView(R.id.text_right)
    protected TextView mTextRightPost;
    @InjectView(R.id.text_title)
    protected TextView textToolBarTitle;

    /**
     * Stays null until initIntent runs; addMarkersToMap and the navigation handler both
     * dereference it, so the launching intent must carry the "ActivityTo" extra.
     */
    private ActivityTo mActivityTo = null;
    /**
     * Filled once in initData; if it is empty, the navigation tap only shows a toast.
     */
    private List<ResolveInfo> mPackageInfoList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_active_location_map);
        // Injection must follow setContentView and precede setToolBar, which uses the injected
        // views.
        ButterKnife.inject(this);
        setToolBar();
        initView(savedInstanceState);
        initIntent();
        initData();
    }

    /**
     * init Title Bar
     */
    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        toolbar.setTitle("");
        //right text view
        mTextRightPost.setVisibility(View.VISIBLE);
        mTextRightPost.setText("导航");
        mTextRightPost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        mTextRightPost.setOnClickListener(this);
        //title text view
        textToolBarTitle.setText("地图");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);//设置返回键可用
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键可用
        }
    }

    private void initView(Bundle savedInstanceState) {
        // The MapView's onCreate has to run before getMap is used in addMarkersToMap, which runs
        // later in initData.
        mMapView.onCreate(savedInstanceState);
    }

    private void initIntent() {
        mActivityTo = (ActivityTo) getIntent().getSerializableExtra("ActivityTo");
    }

    private void initData() {
        // The app list is gathered before the marker is placed; neither step depends on the other.
        mPackageInfoList.addAll(AndTools.getMapList(this));

        addMarkersToMap();
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed after the activity's own teardown.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 地图定位
     */
    private void addMarkersToMap() {
        // Coordinates are stored as strings; Double.parseDouble throws on a null or non-numeric
        // value, and onCreate does not catch it.
        LatLng latLng = new LatLng(Double.parseDouble(mActivityTo.getAddressLatitude()),
                Double.parseDouble(mActivityTo.getAddressLongitude()));

        AMap mAMap = mMapView.getMap();

        // The CameraPosition arguments are target, zoom 16, tilt 30 degrees and bearing 30
        // degrees.
        mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16
                , 30, 30)));

        // The marker uses a bundled icon, shows the address as its snippet and cannot be dragged.
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker)))
                .position(latLng)
                .snippet(mActivityTo.getAddress())
                .visible(true)
                .period(0)
                .draggable(false);

        mAMap.addMarker(markerOption);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_right:
                // With no navigation app installed, a toast replaces the chooser dialog.
                if (mPackageInfoList.size() == 0) {
                    AndTools.showToast(HomeActiveLocationMapActivity.this, "请安装导航地图");
                } else {


                    // The callback receives the ResolveInfo the user picked; its package name
                    // selects one of three branches below, and any other package launches nothing.
                    DialogShowUtils.installedMapList(HomeActiveLocationMapActivity.this, mPackageInfoList, item -> {

                        String packName = item.activityInfo.packageName;

                        // Only the third branch uses this instance; the second branch replaces it
                        // with its own intent.
                        Intent intent = new Intent();
                        if (TextUtils.equals(packName, "com.baidu.BaiduMap")) {
                            try {
                                String url = "intent://map/geocoder?location=" +
                                        mActivityTo.getAddressLatitude() + "," +
                                        mActivityTo.getAddressLongitude()
                                        + "&coord_type=gcj02&src=thirdapp.rgeo.demo_company.demo_app#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                                Intent intent1 = Intent.getIntent(url);
                                startActivity(intent1); //启动调用
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        if (TextUtils.equals(packName, "com.tencent.map")) {

                            //腾讯地图
                            Uri mUri = Uri.parse("geo:"
                                    + mActivityTo.getAddressLatitude()
                                    + ","
                                    + mActivityTo.getAddressLongitude()
                                    + "?q=" + mActivityTo.getAddress());
                            // A geo: URI with the coordinates and the address as the query is sent
                            // straight to the chosen activity by setting its component.
                            intent = new Intent("android.intent.action.VIEW", mUri);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            ComponentName componentName = new ComponentName(item.activityInfo.packageName,
                                    item.activityInfo.name);
                            intent.setComponent(componentName);
                            startActivity(intent);
                        }

                        if (TextUtils.equals(packName, "com.autonavi.minimap")) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=softname" +
                                    "&poiname=" + mActivityTo.getAddress()
                                    + "&lat=" + mActivityTo.getAddressLatitude()
                                    + "&lon=" + mActivityTo.getAddressLongitude() + "&dev=0"));

                            ComponentName componentName = new ComponentName(item.activityInfo.packageName,
                                    item.activityInfo.name);
                            // Setting the component sends the intent to the exact activity the
                            // user picked rather than to a system chooser.
                            intent.setComponent(componentName);
                            startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected String toPageName() {
        // The page name is the same text as the toolbar title.
        return "地图";
    }
}
