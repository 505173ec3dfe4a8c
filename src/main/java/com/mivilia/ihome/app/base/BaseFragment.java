/*
 * Fills mContext, the user and apartment helpers, the default preferences and the image loader in
 * onAttach. They are null until the fragment is first attached, and afterwards they keep the last
 * attached context. BaseListFragment builds on them.
 */
package com.mivilia.ihome.app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功能：Fragment 基类，提供用户、小区、配置和图片加载
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected UserInfoHelper mUserHelper;
    protected ApartmentInfoHelper mHelper;
    protected SharedPreferences sp;
    protected ImageLoader mImageLoader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mUserHelper = UserInfoHelper.getInstance(context);
        mHelper = ApartmentInfoHelper.getInstance(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        mImageLoader = ImageLoader.getInstance();
    }

    protected Context getThisContext() {
        // Returns the host activity, which is null while the fragment is detached; mContext, by
        // contrast, keeps the last context.
        return getActivity();
    }

    /**
     * 功能：页面名称，子类可覆盖
     */
    protected String toPageName() {
        return getClass().getSimpleName();
    }
}
