package com.talnorio.myrollshared.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Owns the app's greenDAO database and its one DaoSession. The application calls init(Context)
 * once at start; everyone else reads getInstance().getDaoSession().
 */
public class DBManager {
    private static final String DB_NAME = "myroll-db";

    private static DBManager instance;

    private final Context mContext;

    private final DaoSession mDaoSession;

    private DBManager(Context context) {
        mContext = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        mDaoSession = new DaoMaster(db).newSession();
    }

    /** Opens (and on first run creates) the application's database; later calls keep it. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.mContext != app) {
            instance = new DBManager(app);
        }
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DBManager.init(Context) was not called");
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
