/*
 * Entry point to the greenDAO database. The constructor registers HistoryBeanDao's config against
 * an open Database, and newSession builds DaoSessions from the registered configs. DevOpenHelper
 * creates or recreates the schema when SQLite opens the file.
 */
package com.gartera.massager.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, in the form greenDAO's generator writes.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HistoryBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form gives each session its own identity scope, so a row loaded twice
        // within one session comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** WARNING: Drops all tables on an upgrade. Use only during development. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only on a fresh database file.
            HistoryBeanDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            HistoryBeanDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
