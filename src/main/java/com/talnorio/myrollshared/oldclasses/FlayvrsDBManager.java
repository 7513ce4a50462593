/*
 * Writes and reads the legacy cache tables through the DAO session of the shared DBManager, which
 * is fetched anew on every call rather than kept.
 */
package com.talnorio.myrollshared.oldclasses;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DBMediaItem;
import com.talnorio.myrollshared.data.DBMoment;
import com.talnorio.myrollshared.data.DBMomentsItems;
import com.talnorio.myrollshared.data.DaoSession;

import java.util.List;

/**
 * The legacy moment and item cache (tables DBMOMENT, DBMOMENTS_ITEMS, DBMEDIA_ITEM of the app's
 * database) that the migration of the old serialized file writes.
 */
public class FlayvrsDBManager {
    private static FlayvrsDBManager instance;

    public static synchronized FlayvrsDBManager getInstance() {
        if (instance == null) {
            instance = new FlayvrsDBManager();
        }
        return instance;
    }

    private DaoSession session() {
        return DBManager.getInstance().getDaoSession();
    }

    /** Writes (or overwrites by id) the moments and their item links in one transaction. */
    public void batchUpdateMoments(final List<DBMoment> moments, final List<DBMomentsItems> momentsItems) {
        // Both inserts run in one transaction, so a failure leaves neither the moments nor their
        // links written. insertOrReplace lets a rerun of the migration overwrite rows with the
        // same key instead of failing.
        final DaoSession session = session();
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                session.getDBMomentDao().insertOrReplaceInTx(moments);
                session.getDBMomentsItemsDao().insertOrReplaceInTx(momentsItems);
            }
        });
    }

    /** Writes (or overwrites by id) the items in one transaction. */
    public void batchUpdateItems(List<DBMediaItem> items) {
        // The InTx call wraps just this list in its own transaction, separate from any moment
        // write.
        session().getDBMediaItemDao().insertOrReplaceInTx(items);
    }

    /** Every cached item. */
    public List<DBMediaItem> cacheItems() {
        // Reads the whole table at once; an empty table gives an empty list.
        return session().getDBMediaItemDao().loadAll();
    }
}
