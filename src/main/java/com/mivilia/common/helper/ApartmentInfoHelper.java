/*
 * Keeps the chosen apartment in memory and mirrors it as JSON in private SharedPreferences, so the
 * choice survives a restart. A single instance per application context is built on first use, and
 * its constructor reads the stored JSON only once. After that, updateApartment changes memory and
 * storage together. The getters read only memory and return an empty string when the apartment or
 * the field is missing.
 */
package com.mivilia.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;

/**
 * 功能：保存当前选择的小区
 */
public class ApartmentInfoHelper {

    private static final String PREFS_NAME = "apartment_info";
    private static final String KEY_APARTMENT = "apartment";

    private static ApartmentInfoHelper instance;

    private final Context mContext;
    private final SharedPreferences sp;
    private ApartmentInfoTo mApartmentInfoTo;

    private ApartmentInfoHelper(Context context) {
        mContext = context;
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_APARTMENT, "");
        if (!TextUtils.isEmpty(json)) {
            mApartmentInfoTo = JSON.parseObject(json, ApartmentInfoTo.class);
        }
    }

    public static synchronized ApartmentInfoHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new instance is built only when the application context differs. So every Activity
        // that calls this shares one instance and one in-memory apartment.
        if (instance == null || instance.mContext != appContext) {
            instance = new ApartmentInfoHelper(appContext);
        }
        return instance;
    }

    /**
     * Returns the held object itself. Changing it alters what this instance reports, but the
     * stored JSON stays the same until updateApartment is called.
     */
    public ApartmentInfoTo getApartmentInfoTo() {
        return mApartmentInfoTo;
    }

    public String getSid() {
        return mApartmentInfoTo == null || mApartmentInfoTo.getApartmentSid() == null ? "" : mApartmentInfoTo.getApartmentSid();
    }

    public String getApartmentName() {
        return mApartmentInfoTo == null || mApartmentInfoTo.getApartmentName() == null ? "" : mApartmentInfoTo.getApartmentName();
    }

    /**
     * 功能：更新当前小区，传 null 清除
     */
    public void updateApartment(ApartmentInfoTo apartmentInfoTo) {
        mApartmentInfoTo = apartmentInfoTo;
        // apply writes in the background, but the field is already set, so reads see the change at
        // once. Clearing stores an empty string, which the constructor treats as no apartment.
        sp.edit().putString(KEY_APARTMENT, apartmentInfoTo == null ? "" : JSON.toJSONString(apartmentInfoTo)).apply();
    }
}
