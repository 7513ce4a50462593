package com.talnorio.myrollshared.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talnorio.myrollshared.application.TalnorioApplication;

/**
 * Owns the app's greenDAO database and its one DaoSession: getInstance().getDaoSession().
 */
public class DBManager {
    private static final String DB_NAME = "myroll-db";

    private static DBManager instance;

    private final Context mContext;

    private final DaoSession mDaoSession;

    private DBManager(Context context) {
        mContext = context;
        // Unlike greenDAO's DevOpenHelper, an upgrade keeps the stored rows and only adds the tables
        // that a newer schema brings.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME, null) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DaoMaster.createAllTables(db, true);
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        mDaoSession = new DaoMaster(db).newSession();
    }

    /** The running application's database, opened (and on first run created) on first use. */
    public static synchronized DBManager getInstance() {
        Context app = TalnorioApplication.getAppContext();
        if (instance == null || instance.mContext != app) {
            instance = new DBManager(app);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
