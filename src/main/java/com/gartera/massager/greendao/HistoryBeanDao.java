/*
 * Maps HistoryBean objects to rows of HISTORY_BEAN and back for greenDAO. createTable and
 * dropTable manage the schema. bindValues writes an entity into a prepared statement by column
 * position, and the readEntity methods rebuild it from a cursor using the same positions. The key
 * methods let the framework treat createdTime as the row id. The column order in createTable,
 * Properties, bindValues and the readers must stay in step.
 */
package com.gartera.massager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gartera.massager.bean.HistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_BEAN", in the form greenDAO's generator writes.
 */
public class HistoryBeanDao extends AbstractDao<HistoryBean, Long> {

    public static final String TABLENAME = "HISTORY_BEAN";

    /**
     * Properties of entity HistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * createdTime is stored in _id, declared INTEGER PRIMARY KEY, so it is SQLite's rowid
         * itself.
         */
        public final static Property CreatedTime = new Property(0, Long.class, "createdTime", true, "_id");
        public final static Property DurationTime = new Property(1, int.class, "durationTime", false, "DURATION_TIME");
        public final static Property UsedTime = new Property(2, int.class, "usedTime", false, "USED_TIME");
        public final static Property MassageFamily = new Property(3, int.class, "massageFamily", false, "MASSAGE_FAMILY");
        public final static Property MassageType = new Property(4, int.class, "massageType", false, "MASSAGE_TYPE");
        public final static Property Level = new Property(5, int.class, "level", false, "LEVEL");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
    }

    public HistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The int columns are NOT NULL because their Java fields are primitives; only _id and DATE
        // can hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: createdTime
                "\"DURATION_TIME\" INTEGER NOT NULL ," + // 1: durationTime
                "\"USED_TIME\" INTEGER NOT NULL ," + // 2: usedTime
                "\"MASSAGE_FAMILY\" INTEGER NOT NULL ," + // 3: massageFamily
                "\"MASSAGE_TYPE\" INTEGER NOT NULL ," + // 4: massageType
                "\"LEVEL\" INTEGER NOT NULL ," + // 5: level
                "\"DATE\" TEXT);"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryBean entity) {
        // Statements are reused, so clearing first keeps a null key or date from inheriting the
        // value bound for the previous entity.
        stmt.clearBindings();
        Long createdTime = entity.getCreatedTime();
        // Leaving a null key unbound lets SQLite choose the rowid on insert.
        if (createdTime != null) {
            stmt.bindLong(1, createdTime);
        }
        // Statement parameters are 1-based while Property ordinals start at 0, so ordinal n binds
        // to index n+1.
        stmt.bindLong(2, entity.getDurationTime());
        stmt.bindLong(3, entity.getUsedTime());
        stmt.bindLong(4, entity.getMassageFamily());
        stmt.bindLong(5, entity.getMassageType());
        stmt.bindLong(6, entity.getLevel());
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistoryBean readEntity(Cursor cursor, int offset) {
        return new HistoryBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createdTime
                cursor.getInt(offset + 1), // durationTime
                cursor.getInt(offset + 2), // usedTime
                cursor.getInt(offset + 3), // massageFamily
                cursor.getInt(offset + 4), // massageType
                cursor.getInt(offset + 5), // level
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // date
        );
    }

    @Override
    public void readEntity(Cursor cursor, HistoryBean entity, int offset) {
        // Refreshes an existing object in place, using the same column mapping as the constructing
        // reader above.
        entity.setCreatedTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDurationTime(cursor.getInt(offset + 1));
        entity.setUsedTime(cursor.getInt(offset + 2));
        entity.setMassageFamily(cursor.getInt(offset + 3));
        entity.setMassageType(cursor.getInt(offset + 4));
        entity.setLevel(cursor.getInt(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryBean entity, long rowId) {
        // After an insert the key becomes the SQLite row id; when createdTime was set beforehand,
        // this is that same value.
        entity.setCreatedTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryBean entity) {
        // A null entity gives a null key here.
        return entity != null ? entity.getCreatedTime() : null;
    }

    @Override
    public boolean hasKey(HistoryBean entity) {
        return entity.getCreatedTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
