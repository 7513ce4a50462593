package com.talnorio.myrollshared.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talnorio.myrollshared.application.TalnorioApplication;

/**
 * Owns the app's greenDAO database and its one DaoSession: getInstance().getDaoSession(). The
 * database is the running application's (TalnorioApplication.getAppContext()), or the one given
 * to init(Context).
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
        Context app = TalnorioApplication.getAppContext();
        if (app != null) {
            init(app);
        }
        if (instance == null) {
            throw new IllegalStateException("no application context: the application has not started");
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
