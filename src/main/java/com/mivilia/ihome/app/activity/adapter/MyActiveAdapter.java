/*
 * Lists activity registrations in a RecyclerView, one row per ActivityRegisterTo in the base
 * adapter's mList. onBindViewHolder loads the first activity image and sets the title. It takes
 * the appointment-time entry out of the JSON in extendData and styles the status and
 * remaining-time texts. It also tags the row with its item, so a tap passes that item to the
 * OnItemClickListener set through setOnItemClickListener. Nothing happens on a tap while no
 * listener is set.
 */
package com.mivilia.ihome.app.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONArray;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.module.activity.ActivityRegisterItemParam;
import com.mivilia.ihome.module.activity.ActivityRegisterTo;

import java.util.List;

/**
 * 我的活动
 */

public class MyActiveAdapter extends BaseRecycleViewAdapter<ActivityRegisterTo, MyActiveAdapter.MyViewHolder> {

    private LayoutInflater mLayoutInflater = null;

    private OnItemClickListener<ActivityRegisterTo> mOnItemClickListener = null;

    public OnItemClickListener<ActivityRegisterTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<ActivityRegisterTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public MyActiveAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_item_my_active, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;
        ActivityRegisterTo activityRegisterTo = mList.get(position);

        // Only the first ';'-separated entry of activityImage is shown. For "x.jpg;y.jpg", x.jpg
        // is resolved through MainApp.getImagePath and loaded with the mActivityDefaultIcon
        // options.
        String[] imageurl = activityRegisterTo.getActivityImage().split(";");
        String url = MainApp.getImagePath(imageurl[0]);
        mImageLoader.displayImage(url, mHolder.mImageActiveIcon, MainApp.mActivityDefaultIcon);

        mHolder.mTextActiveName.setText(activityRegisterTo.getActivityTitle());

        //预约时间
        String extendData = activityRegisterTo.getExtendData();
        // extendData is parsed as a JSON array of ActivityRegisterItemParam. The text is cleared
        // before the search, so a recycled row with no match shows nothing. The first item titled
        // "预约时间" is written as its title, a full-width colon, then its value. For example, if that
        // item is second in the list, flag reaches 1 and the text becomes its title plus "：" plus
        // its value.
        if (!TextUtils.isEmpty(extendData)) {
            List<ActivityRegisterItemParam> itemParamList = JSONArray.parseArray(extendData, ActivityRegisterItemParam.class);
            if (itemParamList.size() >= 1) {
                mHolder.mTextAppointmentTime.setText("");
                int flag = -1;
                for (ActivityRegisterItemParam itemParam : itemParamList) {
                    // flag tracks the loop position, so get(flag) returns the same element as
                    // itemParam.
                    flag += 1;
                    if (TextUtils.equals(itemParam.getTitle(), "预约时间")) {
                        mHolder.mTextAppointmentTime.setText(itemParamList.get(flag).getTitle() + "：" + itemParamList.get(flag).getValue());
                        break;
                    }
                }
            } else {
                mHolder.mTextAppointmentTime.setText("");
            }
        } else {
            mHolder.mTextAppointmentTime.setText("");
        }

        //活动状态
        if (TextUtils.equals("进行中", activityRegisterTo.getStatusMark())) {
            // Only the status mark "进行中" gets the accent color and a visible remaining-time text.
            // Every other status, including null, is shown grey and hides that text.
            mHolder.mTextActiveStatus.setTextColor(0xFFE76055);
            mHolder.mTextRemainingTime.setVisibility(View.VISIBLE);
        } else {
            mHolder.mTextRemainingTime.setVisibility(View.GONE);
            mHolder.mTextActiveStatus.setTextColor(0xFF999999);
        }
        mHolder.mTextActiveStatus.setText(activityRegisterTo.getStatusMark());

        // Each character of timeStr is tested on its own against the regex, so exactly the digits
        // 0-9 match. Each matching character gets a one-character accent-colored span. For
        // "2天5小时", the characters at index 0 and 2 are colored.
        if (!TextUtils.isEmpty(activityRegisterTo.getTimeStr())) {
                /*判断是否为数字*/
            String regularExpression = "^[0-9]\\d*$";
            SpannableString spannableString = new SpannableString(activityRegisterTo.getTimeStr());
            for (int i = 0; i < spannableString.length(); i++) {
                char charAt = spannableString.charAt(i);
                String s = String.valueOf(charAt);

                if (s.matches(regularExpression)) {
                    spannableString.setSpan(new ForegroundColorSpan(0xFFE76055), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            //剩余时间
            mHolder.mTextRemainingTime.setText(spannableString);
        } else {
            mHolder.mTextRemainingTime.setText("");
        }

        //item点击事件
        mHolder.mLayoutItem.setTag(activityRegisterTo);
        // The listener reads the registration from the row's tag, so a click reports the item most
        // recently bound to this holder.
        mHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    ActivityRegisterTo activityRegisterTo = (ActivityRegisterTo) v.getTag();
                    mOnItemClickListener.onItemClick(activityRegisterTo);
                }
            }
        });
    }

    /**
     * Holds one registration row's views, filled by ButterKnife.inject in the constructor from the
     * ids on each field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;
        @InjectView(R.id.text_active_name)
        TextView mTextActiveName;
        @InjectView(R.id.text_appointment_time)
        TextView mTextAppointmentTime;
        @InjectView(R.id.text_active_status)
        TextView mTextActiveStatus;
        @InjectView(R.id.text_remaining_time)
        TextView mTextRemainingTime;
        @InjectView(R.id.image_activity_icon)
        ImageView mImageActiveIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
