/*
 * Holds process-wide state: one BLE manager and one history DAO, both created in onCreate, plus
 * the current massage mode kept in shared preferences as a type and code pair. Activities reach
 * the DAO through getHistoryDao, which casts the application context to this class.
 */
package com.gartera.massager;

import android.app.Application;
import android.content.Context;

import com.gartera.massager.greendao.DaoMaster;
import com.gartera.massager.greendao.DaoSession;
import com.gartera.massager.greendao.HistoryBeanDao;
import com.gartera.massager.utils.SPUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.utils.BleLog;

import org.greenrobot.greendao.database.Database;

public class MassagerApp extends Application {


    private BleManager bleManager;

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }

    private HistoryBeanDao historyBeanDao;

    /**
     * Works with any context of this app, because it goes through getApplicationContext.
     */
    public static HistoryBeanDao getHistoryDao(Context context) {
        return ((MassagerApp) context.getApplicationContext()).getHistoryBeanDao();
    }


    public BleManager getBleManager() {
        // onCreate already sets the manager, so this branch only runs when it is called before
        // onCreate.
        if (bleManager == null) {
            bleManager = new BleManager(this);
        }
        return bleManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        bleManager = new BleManager(this);
        BleLog.isPrint = true;
        setDataBase();

    }

    /**
     * 设置greenDao
     */
    private void setDataBase() {
        // DevOpenHelper would drop every table when the schema version changes. Here an upgrade
        // only creates a table that is missing, so stored history is kept.
        DaoMaster.DevOpenHelper mHelper = new DaoMaster.DevOpenHelper(this, Constants.DB_NAME) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                HistoryBeanDao.createTable(db, true);
            }
        };
        // Opens or creates the database at startup, running onUpgrade when the stored schema
        // version is older.
        Database db = mHelper.getWritableDb();
        DaoMaster mDaoMaster = new DaoMaster(db);
        DaoSession mDaoSession = mDaoMaster.newSession();
        historyBeanDao = mDaoSession.getHistoryBeanDao();
    }

    /**
     * Type and code go under separate keys and are read back together as a two-element array.
     */
    public static void setMassageParam(Context context, int type, int code) {
        SPUtils.set(context, Constants.SP_CURRENT_MODE_TYPE, type);
        SPUtils.set(context, Constants.SP_CURRENT_MODE_CODE, code);
    }

    public static int[] getMassageParam(Context context) {
        // -1 for either value means nothing is stored yet; after setMassageParam(ctx, 2, 5), this
        // returns {2, 5}.
        int type = (int) SPUtils.get(context, Constants.SP_CURRENT_MODE_TYPE, -1);
        int code = (int) SPUtils.get(context, Constants.SP_CURRENT_MODE_CODE, -1);
        return new int[]{type, code};
    }

}
