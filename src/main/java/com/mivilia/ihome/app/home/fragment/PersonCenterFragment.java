/*
 * Shows the signed-in user's personal center: a header with avatar, apartment and room, signature,
 * role tags and four counters, above a grid of shortcut tiles that open other screens. initData
 * rebuilds the tile list from flags and menu lists held statically in MultiLifeFragment, and
 * elasticDisplay counts the tiles first so the arrays can be sized. Owner details come from a
 * network request for the house in the current apartment and are drawn by setData. Other fragments
 * flag changes through dataChange and apartmentChange, and onStart rebuilds the data once when
 * flagged. The settings dialog leads to account screens, an app update task and logout, which
 * clears local state and returns to the login screen.
 */
package com.mivilia.ihome.app.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.doormaster.vphone.inter.DMVPhoneModel;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.common.api.VendorApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Activity;
import com.mivilia.ihome.app.activity.MyHomeActiveListActivity;
import com.mivilia.ihome.app.aiKiaHut.MyOrderTabActivity;
import com.mivilia.ihome.app.apartment.MyApartmentActivity;
import com.mivilia.ihome.app.asyntask.MainTask;
import com.mivilia.ihome.app.asyntask.TaskParams;
import com.mivilia.ihome.app.base.BaseFragment;
import com.mivilia.ihome.app.door.MyEntranceCardActivity;
import com.mivilia.ihome.app.express.ExpressActivity;
import com.mivilia.ihome.app.guest.MyGuestActivity;
import com.mivilia.ihome.app.home.AboutActivity;
import com.mivilia.ihome.app.home.FeedBackActivity;
import com.mivilia.ihome.app.home.IApartmentChange;
import com.mivilia.ihome.app.home.INoticeChange;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.login.ChangePasswordActivity;
import com.mivilia.ihome.app.login.MobileLoginActivity;
import com.mivilia.ihome.app.login.RegisterSecondActivity;
import com.mivilia.ihome.app.neighborhood.MyFansActivity;
import com.mivilia.ihome.app.neighborhood.MyFollowActivity;
import com.mivilia.ihome.app.neighborhood.MyPostActivity;
import com.mivilia.ihome.app.neighborhood.NeighborhoodFragment;
import com.mivilia.ihome.app.neighborhood.WebViewButlerActivity;
import com.mivilia.ihome.app.personalCenter.ChangePhoneNumberActivity;
import com.mivilia.ihome.app.personalCenter.EditPersonInfoActivity;
import com.mivilia.ihome.app.personalCenter.QrCodeShareActivity;
import com.mivilia.ihome.app.property.MyRepairActivity;
import com.mivilia.ihome.app.ticket.TicketTableActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.OwnerInfoFindParam;
import com.mivilia.ihome.module.owner.OwnerInfoTo;
import com.mivilia.library.utils.ConfigUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.youzan.androidsdk.YouzanSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shared single instance whose header and grid views are built once and reused across view
 * re-creations. Other fragments notify it through the INoticeChange and IApartmentChange
 * callbacks.
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener, INoticeChange, IApartmentChange {


    /**
     * Set only by getInstance. onAttach registers this static reference rather than this object,
     * so the fragment is expected to be obtained through getInstance.
     */
    private static PersonCenterFragment instance = null;
    private static String TAG = PersonCenterFragment.class.getSimpleName();
    private View mRootView;
    private View m_Center;
    private View m_Head;
    private TextView textPost;
    private TextView textFollow;
    private TextView textFans;
    private TextView textButler;
    private MyGridViewHeadFoot gv_home;
    private ImageButton mText_Post;
    private TextView mTextNickName;
    private LinearLayout mLayoutLabel;
    private ShapedImageView mHeadImage;
    private TextView mTextApartmentRoom;
    private TextView mTextUserSign;
    private RelativeLayout mLayoutExpress;
    /**
     * Room number of the house matched in initData. It is sent with the owner lookup and appended
     * to the butler page URL, and stays empty until a house in the current apartment is found.
     */
    private String roomNo = "";
    private RelativeLayout mLayoutCard;
    private List<Map<String, Object>> dataList;
    private SimpleAdapter adapter;
    /**
     * Number of grid tiles, computed by elasticDisplay and used by initData as the length of the
     * icon and label arrays.
     */
    private int size = 1;
    /**
     * Request code for the system location settings screen. onActivityResult has no case for it,
     * so returning from settings changes nothing here.
     */
    private static int REQUEST_CODE_LOCATION_SETTINGS = 3;
    /**
     * Next free slot while initData fills the tile arrays. It starts at 2 because slots 0 and 1
     * always hold the two fixed tiles.
     */
    private int addSize = 1;
    /**
     * True until setGridViewHeight has run once. The first height pass reserves room for four
     * extra tiles.
     */
    private boolean initialize = true;

    /**
     * Lazily creates the single fragment under a class lock, re-checking inside the lock so two
     * racing callers still share one instance.
     */
    public static PersonCenterFragment getInstance() {
        if (instance == null) {
            synchronized (PersonCenterFragment.class) {
                if (instance == null) {
                    instance = new PersonCenterFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        // Registers with the menu fragment for notice and apartment changes and with the
        // neighborhood fragment for apartment changes. The callbacks only set reloadData, which
        // onStart consumes.
        super.onAttach(context);
        MultiLifeFragment.getInstance().setiNoticeChange(instance);
        MultiLifeFragment.getInstance().setIApartmentChange(instance);
        NeighborhoodFragment.getInstance().setIApartmentChange(instance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When a view was built earlier, it is detached from its old parent and returned as is.
        // Returning a view that still has a parent would make the host throw. initView and
        // initData therefore run only for a fresh view.
        if (m_Center != null) {
            ViewGroup parent = (ViewGroup) m_Center.getParent();
            if (parent != null) {
                parent.removeView(m_Center);
            }
            return m_Center;
        }else {
            // The header layout is added to the grid as a header view, so its fields live in
            // m_Head while the grid, nickname and tag row live in m_Center.
            m_Head = inflater.inflate(R.layout.frament_person_grid_head, container, false);
            m_Center = inflater.inflate(R.layout.fragment_person_center, container, false);
            initView(m_Head,m_Center);
            initData();
            String[] from = {"img", "text"};
            // The adapter is created after initData has filled dataList. During that first
            // initData call adapter is still null, so the grid height is not set then. Later
            // rebuilds refill the same list object and notify this adapter.
            adapter = new SimpleAdapter(getContext(),
                    dataList,
                    R.layout.frament_person_grid_item,
                    from,
                    new int[]{R.id.img, R.id.text});
            gv_home.addHeaderView(m_Head);
            gv_home.setAdapter(adapter);
            gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
                                        long arg3) {
                    // Passes the grid position straight to onClick(int), which indexes dataList
                    // with it.
                    onClick(arg2);
                }});

            return m_Center;
        }
    }

    /**
     * Looks up the views and attaches this fragment as click listener. The nickname, tag row, grid
     * and settings button come from the body layout, and the rest come from the header layout.
     */
    private void initView(View view_head,View view_conter) {
        gv_home = view_conter.findViewById(R.id.gv_home);
        mTextNickName = view_conter.findViewById(R.id.text_nick_name);
        mLayoutLabel = view_conter.findViewById(R.id.layout_label);
        view_conter.findViewById(R.id.btn_set).setOnClickListener(this);
        mText_Post = view_head.findViewById(R.id.btn_edit_info);
        mText_Post.setOnClickListener(this);
        mTextApartmentRoom = view_head.findViewById(R.id.text_apartment_room);
        mTextApartmentRoom.setOnClickListener(this);
        mTextUserSign = view_head.findViewById(R.id.text_person_sign);
        mTextUserSign.setOnClickListener(this);
        mHeadImage = view_head.findViewById(R.id.head_image);
        textPost = view_head.findViewById(R.id.text_post);
        textPost.setOnClickListener(this);
        textFollow = view_head.findViewById(R.id.text_follow);
        textFollow.setOnClickListener(this);
        textFans = view_head.findViewById(R.id.text_fans);
        textFans.setOnClickListener(this);
        textButler = view_head.findViewById(R.id.text_butler);
        textButler.setOnClickListener(this);
    }

    /**
     * Counts the tiles initData will create: the two fixed tiles, one per menu entry with sid F11,
     * F13, F15 or F16, one per order entry with parent sid F100 and url ps-home, one for
     * activities and one for entrance access. For example, menus F11 and F15, one matching order
     * and activities on give 2+2+1+1 = 6. Each condition must match the filling loops in initData,
     * or writing a tile would run past the arrays.
     */
    private void elasticDisplay(){
        size = 2;
        addSize = 2;
        // A sid appearing twice in the menu list is counted twice, and initData then adds two
        // identical tiles.
        for(int i=0;i<MultiLifeFragment.SchoolFunMenus.size();i++){
            if(TextUtils.equals(MultiLifeFragment.SchoolFunMenus.get(i).getSid(),"F11")){
                size ++;
            }else if(TextUtils.equals(MultiLifeFragment.SchoolFunMenus.get(i).getSid(),"F13")){
                size ++;
            } else if(TextUtils.equals(MultiLifeFragment.SchoolFunMenus.get(i).getSid(),"F15")){
                size ++;
            } else if(TextUtils.equals(MultiLifeFragment.SchoolFunMenus.get(i).getSid(),"F16")){
                size ++;
            }
        }
        for(int i=0;i<MultiLifeFragment.myOrder.size();i++){
            if(TextUtils.equals(MultiLifeFragment.myOrder.get(i).getParentSid(),"F100") && TextUtils.equals(MultiLifeFragment.myOrder.get(i).getUrl(),"ps-home")){
                size ++;
            }
        }

        if(MultiLifeFragment.wonderfulActivities){
            size++;
        }

        if(MultiLifeFragment.entranceGuard || MultiLifeFragment.entranceGuardVisual){
            size ++;
        }
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        // Uses the first house whose apartment sid equals the current apartment. It fills the room
        // text, nickname and owner sid and starts the owner lookup. The break keeps later houses
        // in the same apartment from overriding it.
        if (mUserHelper.getUserInfoTo() != null) {
            List<OwnerHouseTo> houseInfoList = mUserHelper.getUserInfoTo().getHouseList();
            if (houseInfoList != null) {
                for (OwnerHouseTo house : houseInfoList) {
                    if (!TextUtils.equals(house.getApartmentSid(), mHelper.getSid())) {
                        continue;
                    }
                    roomNo = house.getRoomNo();
                    mTextApartmentRoom.setText(mHelper.getApartmentName() + "・" + house.getRoomNo());
                    mTextNickName.setText(mUserHelper.getUserInfoTo().getFamilyName());
                    fullOwnerSid = house.getOwnerSid();
                    // Starts a network request that fills the signature, counters and tags when it
                    // returns.
                    loaderOwnerInfo(house.getOwnerSid());
                    break;
                }
                // The avatar is loaded whenever the house list exists, even if no house matched
                // the current apartment.
                mImageLoader.displayImage(MainApp.getImagePath(mUserHelper.getUserInfoTo().getImage()), new ImageViewAware(mHeadImage, false), MainApp.mHeadDefault);
            }
        }

        // Sizes the arrays before filling them. elasticDisplay also resets addSize, and it is
        // reset to 2 again below before the fills.
        elasticDisplay();
        int[] icno = new int[size];
        String[] name = new String[size];
        addSize = 2;
        icno[0] = R.drawable.ic_meow;
        name[0] = "智能喵";
        icno[1] = R.drawable.ic_xq;
        name[1] = "我的小区";
        // Tile order is fixed: the two constant tiles, entrance access, menu tiles in menu order,
        // order tiles, then activities. The labels set here are what onClick(int) compares
        // against.
        if(MultiLifeFragment.entranceGuard || MultiLifeFragment.entranceGuardVisual){
            icno[addSize] = R.drawable.ic_mj;
            name[addSize] = "我的门禁";
            addSize ++;
        }
        for(int i=0;i<MultiLifeFragment.SchoolFunMenus.size();i++){
            if(TextUtils.equals(MultiLifeFragment.SchoolFunMenus.get(i).getSid(),"F11")){
                icno[addSize] = R.drawable.ic_bx;
                name[addSize] = "我的报修";
                addSize++;
            }else if(TextUtils.equals(MultiLifeFragment.SchoolFunMenus.get(i).getSid(),"F13")){
                icno[addSize] = R.drawable.ic_kd;
                name[addSize] = "我的快递";
                addSize++;
            }else if(TextUtils.equals(MultiLifeFragment.SchoolFunMenus.get(i).getSid(),"F15")){
                icno[addSize] = R.drawable.ic_fk;
                name[addSize] = "我的访客";
                addSize++;
            }else if(TextUtils.equals(MultiLifeFragment.SchoolFunMenus.get(i).getSid(),"F16")){
                icno[addSize] = R.drawable.ic_pq;
                name[addSize] = "我的票券";
                addSize++;
            }
        }
        for(int i=0;i<MultiLifeFragment.myOrder.size();i++){
            if(TextUtils.equals(MultiLifeFragment.myOrder.get(i).getParentSid(),"F100") && TextUtils.equals(MultiLifeFragment.myOrder.get(i).getUrl(),"ps-home")){
                icno[addSize] = R.drawable.ic_bill;
                name[addSize] = "我的订单";
                addSize++;
            }
        }

        if(MultiLifeFragment.wonderfulActivities){
            icno[addSize] = R.drawable.ic_hd;
            name[addSize] = "我的活动";
            addSize++;
        }



        // The same list object is kept after the first build and is only cleared and refilled. The
        // adapter created in onCreateView holds this reference, so replacing the list would leave
        // the adapter showing stale data.
        if (dataList == null) {
            dataList = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < icno.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", icno[i]);
                map.put("text", name[i]);
                dataList.add(map);
            }
        } else {
            dataList.clear();
            for (int i = 0; i < icno.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", icno[i]);
                map.put("text", name[i]);
                dataList.add(map);
            }
        }
        // Null only during the first build from onCreateView. Later rebuilds resize the grid and
        // notify the adapter.
        if(adapter!=null){
            setGridViewHeight(gv_home);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Dispatches on the tile label, not the position. Each label here must equal one written by
     * initData, and a tile whose label is not listed does nothing.
     */
    private void onClick(int position){
        String data = dataList.get(position).get("text").toString();
        if(data.equals("智能喵")){
            startActivity(new Intent(getThisContext(), IntelligentMeow_Activity.class));
        }else if(data.equals("我的报修")){
            startActivity(new Intent(getThisContext(), MyRepairActivity.class));
        }else if(data.equals("我的门禁")){
            // Entrance access needs both coarse and fine location. If either is missing, a toast
            // may show, and on API 23 and above both are requested and the click ends. The user
            // must tap again after granting. Below API 23 it falls through.
            int GPSPermission = ActivityCompat.checkSelfPermission(getThisContext(),Manifest.permission.ACCESS_COARSE_LOCATION);
            int NetWorkPermission = ActivityCompat.checkSelfPermission(getThisContext(),Manifest.permission.ACCESS_FINE_LOCATION);
            if (GPSPermission != PackageManager.PERMISSION_GRANTED || NetWorkPermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    AndTools.showToast(mContext, "无权限");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    return;
                }
            }
            // If location services are off, the system location settings open instead of the card
            // screen.
            if(!AndTools.isOPen(getThisContext())){
                Intent intent =  new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
            }else {
                startActivity(new Intent(getThisContext(), MyEntranceCardActivity.class));
            }
        }else if(data.equals("我的小区")){
            // Request code 0: a RESULT_OK return starts the registration screen and finishes the
            // host activity (see onActivityResult).
            startActivityForResult(new Intent(getThisContext(), MyApartmentActivity.class), 0);
        }else if(data.equals("我的快递")){
            startActivity(new Intent(getThisContext(), ExpressActivity.class));
        }else if(data.equals("我的访客")){
            startActivity(new Intent(mContext, MyGuestActivity.class));
        }else if(data.equals("我的票券")){
            startActivity(new Intent(mContext, TicketTableActivity.class));
        }else if(data.equals("我的订单")){
            startActivity(new Intent(mContext, MyOrderTabActivity.class));
        }else if(data.equals("我的活动")){
            startActivity(new Intent(mContext, MyHomeActiveListActivity.class));
        }
    }

    /**
     * Last owner record returned by the server. onClick(View) reads its steward sid for the butler
     * page, and it is still null before the first successful lookup.
     */
    private OwnerInfoTo ownerInfo = null;

    /**
     * When the network is available, it asks the server for the owner record of this apartment,
     * owner, user and roomNo, behind a dialog that both callbacks dismiss. Success with code 0
     * stores and draws the record. Any other reply shows the server message. Offline, the four
     * counters are set to zero and nothing else changes. It runs from initData and on every
     * resume, so a first display sends two requests.
     */
    private void loaderOwnerInfo(String ownerSid) {
        if(!AndTools.isNetworkUnavailable(getThisContext())){
            UserApi api = ApiClient.create(UserApi.class);
            OwnerInfoFindParam param = new OwnerInfoFindParam();
            param.setApartmentSid(mHelper.getSid());
            param.setOwnerSid(ownerSid);
            param.setUserSid(mUserHelper.getSid());
            param.setRoomNo(roomNo);
            final CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.show(getFragmentManager(), "");
            api.findOwnerById(param, new HttpCallback<MessageTo<OwnerInfoTo>>(getActivity()) {
                @Override
                public void success(MessageTo<OwnerInfoTo> msg, Response response) {
                    // dismissAllowingStateLoss lets the reply close the dialog even if it arrives
                    // after the fragment's state has been saved.
                    dialogFragment.dismissAllowingStateLoss();
                    if (msg != null && msg.getSuccess() == 0) {
                        ownerInfo = msg.getData();
                        setData(ownerInfo);
                    } else {
                        if (getActivity() != null) {
                            AndTools.showToast(getActivity(), msg != null ? msg.getMessage() : null);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialogFragment.dismissAllowingStateLoss();
                    // The shared HttpCallback failure handling still runs after the dialog is
                    // closed.
                    super.failure(error);
                }
            });
        }else {
            updatePost(0);
            updateFollow(0);
            updateFans(0);
            updateButler(0);
        }

    }

    /**
     * A null record resets the four counters to zero but leaves the signature text as it was.
     */
    private void setData(OwnerInfoTo data) {
        if (data != null) {
            mTextUserSign.setText(data.getSignature());
        }
        if (data != null) {
            updatePost(data.getPostTotal());
            updateFollow(data.getFollowingTotal());
            updateFans(data.getFansTotal());
            updateButler(data.getGoodTotal());
        } else {
            updatePost(0);
            updateFollow(0);
            updateFans(0);
            updateButler(0);
        }
        // The tag row is emptied first so repeated lookups do not stack duplicate badges.
        mLayoutLabel.removeAllViews();
        if (data != null && data.getTags() != null && mContext != null) {
            // One LayoutParams object is shared by every badge. leftMargin is in pixels.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.leftMargin = 8;
            // Each tag adds an ImageView. The four known tag texts get a background, and any other
            // tag adds an empty view.
            for (String str : data.getTags()) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(param);
                if(TextUtils.equals(str,"业主")){
                    imageView.setBackgroundResource(R.drawable.ic_owner);
                }
                if(TextUtils.equals(str,"租户")){
                    imageView.setBackgroundResource(R.drawable.ic_tenant);
                }
                if(TextUtils.equals(str,"小编")){
                    imageView.setBackgroundResource(R.drawable.ic_editor);
                }
                if(TextUtils.equals(str,"物业")){
                    imageView.setBackgroundResource(R.drawable.ic_property);
                }
                mLayoutLabel.addView(imageView);
            }
        }
    }

    /**
     * Builds a two-line counter: the number and the newline at 24dip, then the four-character
     * label at 12dip. For example, total 15 gives "15\n我的管家" of length 7, with spans 0–3 and 3–7.
     * The split point length-4 assumes the label is exactly four characters. The three methods
     * below work the same way.
     */
    private void updateButler(int total) {
        SpannableString spannableString = new SpannableString(total + "\n我的管家");
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, spannableString.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textButler.setText(spannableString);
    }

    private void updateFans(int total) {
        SpannableString spannableString = new SpannableString(total + "\n我的粉丝");
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, spannableString.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textFans.setText(spannableString);
    }

    private void updateFollow(int total) {
        SpannableString spannableString = new SpannableString(total + "\n我的关注");
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, spannableString.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textFollow.setText(spannableString);
    }

    private void updatePost(int total) {
        SpannableString spannableString = new SpannableString(total + "\n我的贴子");
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, spannableString.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textPost.setText(spannableString);
    }

    @Override
    public void onStart() {
        // reloadData is set by dataChange or apartmentChange from other fragments. The rebuild
        // runs once here and the flag is cleared first.
        if (reloadData) {
            reloadData = false;
            initData();
        }
        // type01 and type02 are only logged. Nothing else in this fragment reads them.
        Log.d(TAG, "type01:" + type01);
        Log.d(TAG, "type02:" + type02);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_person_sign:
            case R.id.btn_edit_info:
                // Request code 1: when the edit screen returns RESULT_OK, initData rebuilds the
                // header and tiles.
                Intent intent = new Intent(getThisContext(), EditPersonInfoActivity.class);
                intent.putExtra("ownerSid", mUserHelper.getSid());
                startActivityForResult(intent, 1);
                break;
            case R.id.text_post:
                startActivity(new Intent(getThisContext(), MyPostActivity.class));
                break;
            case R.id.text_follow:
                startActivity(new Intent(getThisContext(), MyFollowActivity.class));
                break;
            case R.id.text_fans:
                startActivity(new Intent(getThisContext(), MyFansActivity.class));
                break;
            case R.id.btn_set:
                setDialogShow();
                break;
            case R.id.text_apartment_room:
                Intent intent2 = new Intent(getThisContext(), EditPersonInfoActivity.class);
                intent2.putExtra("ownerSid", mUserHelper.getSid());
                startActivityForResult(intent2, 1);
                break;
            case R.id.text_butler:
                // Without a loaded owner record the steward sid is empty. The URL joins the
                // configured server base URL, the apartment sid, the user sid, the fixed path
                // "android" and a steward query carrying stewardSid and roomNo. All are inserted
                // as raw text.
                String stewardSid = ownerInfo != null ? ownerInfo.getStewardSid() : null;
                if (stewardSid == null) stewardSid = "";
                String url = String.format("%s/app/%s/%s/android/%s", getString(R.string.server_base_url), mHelper.getSid(), mUserHelper.getSid(), "steward?stewardSid=" + stewardSid + "&roomNo=" + roomNo);
                Intent intent1 = new Intent(getThisContext(), WebViewButlerActivity.class);
                intent1.putExtra("url", url);
                intent1.putExtra("name", "我的管家");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only mRootView is cleared. m_Center survives, so the next onCreateView reuses the same
        // views.
        mRootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes owner details on each resume using the owner sid set by the last initData. It
        // is null if no house matched.
        loaderOwnerInfo(fullOwnerSid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Code 0 comes from the apartment screen and code 1 from
        // editing info or changing the phone number. The location settings code 3 has no case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The fragment may already be detached when the result arrives, and both
                    // following calls need the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), RegisterSecondActivity.class));
                    getActivity().finish();
                    break;
                case 1:
                    initData();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setDialogShow() {
        // A new dialog is built on every tap, so the isShowing check below applies only to this
        // fresh instance.
        final CustomDialog dialog = new CustomDialog(getActivity(), R.layout.dialog_edit_person_set, R.style.myDialogTheme);
        final AppCompatTextView mTextChangePhoneNumber = dialog.findViewById(R.id.text_change_phone_number);
        final AppCompatImageButton mBtnCancel = dialog.findViewById(R.id.btn_cancel);
        final RelativeLayout mLayoutSet = dialog.findViewById(R.id.layout_set);
        final AppCompatTextView mTextChangePassword = dialog.findViewById(R.id.text_change_password);
        final AppCompatTextView mTextShareQrCode = dialog.findViewById(R.id.text_share_qr_code);
        final AppCompatTextView mTextAboutOur = dialog.findViewById(R.id.text_about_our);
        final AppCompatTextView mTextFeedback = dialog.findViewById(R.id.text_feedback);
        final AppCompatTextView mTextUpdate = dialog.findViewById(R.id.text_update);
        final AppCompatTextView mTextLoginOut = dialog.findViewById(R.id.text_login_out);

        mLayoutSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTextChangePhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getThisContext(), ChangePhoneNumberActivity.class), 1);
                dialog.dismiss();
            }
        });
        // The password entry reads as "set" when there is no user or no valid password, and as
        // "change" otherwise. The click handler uses the same test to pass value 1 to the password
        // screen.
        if (mUserHelper.getUserInfoTo() == null || !mUserHelper.getUserInfoTo().isValidPwd()) {
            mTextChangePassword.setText("设置登录密码");
        } else {
            mTextChangePassword.setText("修改登录密码");
        }
        mTextChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getThisContext(), ChangePasswordActivity.class);
                if (mUserHelper.getUserInfoTo() == null || !mUserHelper.getUserInfoTo().isValidPwd()) {
                    intent.putExtra("value", 1);
                }
                startActivity(intent);
                dialog.dismiss();
            }
        });
        mTextShareQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getThisContext(), QrCodeShareActivity.class));
                dialog.dismiss();
            }
        });
        mTextAboutOur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getThisContext(), AboutActivity.class));
                dialog.dismiss();
            }
        });
        mTextFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getThisContext(), FeedBackActivity.class));
                dialog.dismiss();
            }
        });
        mTextUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 0 is PERMISSION_GRANTED. The update task runs only when both storage
                // permissions are granted. Otherwise, on API 23 and above they are requested and
                // the dialog stays open. Below 23 the tap does nothing.
                if (ActivityCompat.checkSelfPermission(PersonCenterFragment.this.getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0 && ActivityCompat.checkSelfPermission(PersonCenterFragment.this.getThisContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    TaskParams taskParams = new TaskParams();
                    MainTask.UpdateTask updateTask = new MainTask.UpdateTask(PersonCenterFragment.this.getThisContext(), true);
                    updateTask.execute(new TaskParams[]{taskParams});
                    dialog.dismiss();
                } else if (Build.VERSION.SDK_INT >= 23) {
                    PersonCenterFragment.this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                }
            }
        });
        mTextLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DMVPhoneModel.exit() runs before the account state is cleared.
                DMVPhoneModel.exit();
                logOut();
                dialog.dismiss();
                // Dropping the cached view makes the next onCreateView inflate and load everything
                // anew instead of reusing the logged-out user's views.
                if(m_Center!=null){
                    m_Center = null;
                }
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * Order: the two server logout calls are sent first, while the user's sid is still known. Then
     * notifications are cancelled and the local login, user and apartment are cleared, the login
     * screen starts and the host activity finishes.
     */
    private void logOut() {
        logOutShowCase();
        out();
        if (getActivity() != null) {
            NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            //取消所有通知栏
            if (mNotificationManager != null) {
                mNotificationManager.cancelAll();
            }
        }
        mUserHelper.updateLogin(false);
        mUserHelper.updateUser(null);
        mHelper.updateApartment(null);
        // Both logout requests are asynchronous, so their callbacks can run after this activity
        // has finished.
        startActivity(new Intent(getThisContext(), MobileLoginActivity.class));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Sends the vendor logout for the current user sid. Only on success does it log out of the SDK
     * and blank the "client" and "client_date" entries in sp. Failures go to the shared
     * HttpCallback handling.
     */
    private void logOutShowCase() {
        VendorApi api = ApiClient.create(VendorApi.class);
        api.logout(mUserHelper.getSid(), new HttpCallback<Void>(getThisContext()) {
            @Override
            public void success(Void aVoid, Response response) {
                YouzanSDK.userLogout(getThisContext());
                ConfigUtil.saveString(sp, "client", "");
                ConfigUtil.saveString(sp, "client_date", "");
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * Sends the account logout and ignores both outcomes. Local state is cleared by logOut
     * whatever the server replies.
     */
    private void out() {
        UserApi api = ApiClient.create(UserApi.class);
        api.logout(mUserHelper.getSid(), new HttpCallback<MessageTo<Void>>(getThisContext()) {
            @Override
            public void success(MessageTo<Void> msg, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


    /**
     * Returns the host activity, which is null while the fragment is detached. Intents, permission
     * checks and callbacks built from it depend on this.
     */
    @Override
    protected Context getThisContext() {
        return getActivity();
    }


    /**
     * type01 keeps the last notice value of 0 or 1 and type02 the last of 2 or 3. The defaults are
     * 0 and 2.
     */
    private int type01 = 0;
    private int type02 = 2;
    /**
     * Set by the change callbacks and cleared by onStart after rebuilding.
     */
    private boolean reloadData = false;
    /**
     * Owner sid of the house matched in initData, reused by onResume for the owner lookup.
     */
    private String fullOwnerSid;

    @Override
    public void dataChange(int i) {
        reloadData = true;
        if (i == 1 || i == 0) {
            type01 = i;
        } else if (i == 2 || i == 3) {
            type02 = i;
        }

    }

    @Override
    public void apartmentChange() {
        reloadData = true;
    }

    /**
     * Sets the grid to the measured header height plus one item height per row of three tiles.
     * measure(0, 0) measures both layouts with UNSPECIFIED specs. On the first call four extra
     * tiles are counted. For example, 6 tiles first give 10, which is 4 rows, and later give 6,
     * which is 2 rows. Without an adapter nothing changes and the first-call flag stays set.
     */
    public void setGridViewHeight(MyGridViewHeadFoot gridview) {
        ListAdapter listAdapter = gridview.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            View view = getLayoutInflater().inflate(R.layout.frament_person_grid_head, null);
            view.measure(0, 0);
            int height = view.getMeasuredHeight();
            totalHeight += height;
            int number;
            if(initialize){
                number = listAdapter.getCount() + 4;
            }else {
                number = listAdapter.getCount();
            }
            int size;
            if(number % 3 == 0) {
                size = number/3;
            }else {
                size = number/3 + 1;
            }
            for (int i = 0; i < size; i++) {
                View views = getLayoutInflater().inflate(R.layout.frament_person_grid_item, null);
                views.measure(0, 0);
                int heights = views.getMeasuredHeight();
                totalHeight += heights;
            }

            // The params are read from gv_home and applied to the grid passed in. The only caller
            // passes gv_home.
            ViewGroup.LayoutParams params = gv_home.getLayoutParams();
            params.height = totalHeight;
            gridview.setLayoutParams(params);
            initialize = false;
        }
    }
}
