/*
 * Holds a process-wide DaoSession. getInstance reads the application context from MainApp, and the
 * constructor opens the database through DaoMaster.OpenHelper, which creates the NOTE table on
 * first use, and then starts a session.
 */
package com.greendao.gendao;

import android.content.Context;

import com.mivilia.ihome.app.home.MainApp;

/**
 * The app's one greenDAO session, on the SQLite database "notes.db" of the application, opened on
 * first use (and again when the application is a new one).
 */
public class GreenDaoManager {

    private static final String DATABASE_NAME = "notes.db";

    private static GreenDaoManager sInstance;

    private final Context mContext;
    private final DaoSession mSession;

    private GreenDaoManager(Context context) {
        mContext = context;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DATABASE_NAME);
        mSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized GreenDaoManager getInstance() {
        Context context = MainApp.mContext.getApplicationContext();
        // Contexts are compared by identity, so a different application context object replaces
        // the manager and opens the database again. Synchronization stops two threads from
        // building two instances.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new GreenDaoManager(context);
        }
        return sInstance;
    }

    public DaoSession getSession() {
        return mSession;
    }
}
