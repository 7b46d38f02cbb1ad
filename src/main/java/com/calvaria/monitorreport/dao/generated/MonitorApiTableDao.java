/*
 * Maps MonitorApi entities to rows of the MONITOR_API_TABLE SQLite table as a greenDAO data-access
 * object keyed by a Long id. Properties gives each column an ordinal. That ordinal is the column's
 * position in createTable and its cursor offset in readEntity; plus one, it is the parameter index
 * in bindValues. On insert, every non-null field is bound, AUTOINCREMENT assigns the id when the
 * entity has none, and updateKeyAfterInsert writes the new row id back. Reads rebuild an entity
 * from consecutive cursor columns starting at a caller-supplied offset.
 */
package com.calvaria.monitorreport.dao.generated;

import app.db.dao.MonitorDaoSession;
import app.report.sdk.db.entity.MonitorApi;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MONITOR_API_TABLE".
*/
public class MonitorApiTableDao extends AbstractDao<MonitorApi, Long> {

    public static final String TABLENAME = "MONITOR_API_TABLE";

    /**
     * Properties of entity MonitorApi, one per table column.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; its column name stays lowercase
         * "_id" unlike the others.
         */
        public static final Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Datetime = new Property(1, Long.class, "datetime", false, "DATETIME");
        /**
         * A primitive int, so it can never be null, which matches the NOT NULL column; it is
         * always bound and read without a null check.
         */
        public final static Property MsgCode = new Property(2, int.class, "msgCode", false, "MSG_CODE");
        public final static Property Msg = new Property(3, String.class, "msg", false, "MSG");
        public final static Property Alias = new Property(4, String.class, "alias", false, "ALIAS");
        public final static Property AppName = new Property(5, String.class, "appName", false, "APP_NAME");
        public final static Property AppVersion = new Property(6, String.class, "appVersion", false, "APP_VERSION");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property AppChannel = new Property(8, String.class, "appChannel", false, "APP_CHANNEL");
        public final static Property Brand = new Property(9, String.class, "brand", false, "BRAND");
        public final static Property Model = new Property(10, String.class, "model", false, "MODEL");
        public final static Property OsType = new Property(11, String.class, "osType", false, "OS_TYPE");
        public final static Property OsVersion = new Property(12, String.class, "osVersion", false, "OS_VERSION");
        public final static Property Imei = new Property(13, String.class, "imei", false, "IMEI");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean type; the NOT NULL column means a
         * value is always bound.
         */
        public final static Property IsRoot = new Property(14, boolean.class, "isRoot", false, "IS_ROOT");
        public final static Property Ext = new Property(15, String.class, "ext", false, "EXT");
    }


    /**
     * The config carries the table and column metadata; the session is handed to the base class,
     * which uses it for entity caching and lookups.
     */
    public MonitorApiTableDao(DaoConfig config, MonitorDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, SQLite fails if it does.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind indexes and the cursor
        // offsets used below, or values land in the wrong columns.
        db.execSQL("CREATE TABLE " + constraint + "\"MONITOR_API_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATETIME\" INTEGER," + // 1: datetime
                "\"MSG_CODE\" INTEGER NOT NULL ," + // 2: msgCode
                "\"MSG\" TEXT," + // 3: msg
                "\"ALIAS\" TEXT," + // 4: alias
                "\"APP_NAME\" TEXT," + // 5: appName
                "\"APP_VERSION\" TEXT," + // 6: appVersion
                "\"PHONE\" TEXT," + // 7: phone
                "\"APP_CHANNEL\" TEXT," + // 8: appChannel
                "\"BRAND\" TEXT," + // 9: brand
                "\"MODEL\" TEXT," + // 10: model
                "\"OS_TYPE\" TEXT," + // 11: osType
                "\"OS_VERSION\" TEXT," + // 12: osVersion
                "\"IMEI\" TEXT," + // 13: imei
                "\"IS_ROOT\" INTEGER NOT NULL ," + // 14: isRoot
                "\"EXT\" TEXT);"); // 15: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MONITOR_API_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MonitorApi entity) {
        // Statements are reused across entities, and a skipped bind would keep the previous
        // entity's value; clearing first turns every skipped parameter into NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id is left unbound, so it goes in as NULL, and SQLite then assigns the next rowid
        // to the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long datetime = entity.datetime;
        if (datetime != null) {
            stmt.bindLong(2, datetime);
        }
        // msgCode is bound on every call because its column is NOT NULL and the field is a
        // primitive.
        stmt.bindLong(3, entity.msgCode);
 
        String msg = entity.msg;
        if (msg != null) {
            stmt.bindString(4, msg);
        }
 
        String alias = entity.alias;
        if (alias != null) {
            stmt.bindString(5, alias);
        }
 
        String appName = entity.appName;
        if (appName != null) {
            stmt.bindString(6, appName);
        }
 
        String appVersion = entity.appVersion;
        if (appVersion != null) {
            stmt.bindString(7, appVersion);
        }
 
        String phone = entity.phone;
        if (phone != null) {
            stmt.bindString(8, phone);
        }
 
        String appChannel = entity.appChannel;
        if (appChannel != null) {
            stmt.bindString(9, appChannel);
        }
 
        String brand = entity.brand;
        if (brand != null) {
            stmt.bindString(10, brand);
        }
 
        String model = entity.model;
        if (model != null) {
            stmt.bindString(11, model);
        }
 
        String osType = entity.osType;
        if (osType != null) {
            stmt.bindString(12, osType);
        }
 
        String osVersion = entity.osVersion;
        if (osVersion != null) {
            stmt.bindString(13, osVersion);
        }
 
        String imei = entity.imei;
        if (imei != null) {
            stmt.bindString(14, imei);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(15, entity.isRoot ? 1L: 0L);
 
        String ext = entity.ext;
        if (ext != null) {
            // Worked index: ext has ordinal 15, so it binds at parameter 16, the last placeholder.
            stmt.bindString(16, ext);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MonitorApi entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long datetime = entity.datetime;
        if (datetime != null) {
            stmt.bindLong(2, datetime);
        }
        stmt.bindLong(3, entity.msgCode);
 
        String msg = entity.msg;
        if (msg != null) {
            stmt.bindString(4, msg);
        }
 
        String alias = entity.alias;
        if (alias != null) {
            stmt.bindString(5, alias);
        }
 
        String appName = entity.appName;
        if (appName != null) {
            stmt.bindString(6, appName);
        }
 
        String appVersion = entity.appVersion;
        if (appVersion != null) {
            stmt.bindString(7, appVersion);
        }
 
        String phone = entity.phone;
        if (phone != null) {
            stmt.bindString(8, phone);
        }
 
        String appChannel = entity.appChannel;
        if (appChannel != null) {
            stmt.bindString(9, appChannel);
        }
 
        String brand = entity.brand;
        if (brand != null) {
            stmt.bindString(10, brand);
        }
 
        String model = entity.model;
        if (model != null) {
            stmt.bindString(11, model);
        }
 
        String osType = entity.osType;
        if (osType != null) {
            stmt.bindString(12, osType);
        }
 
        String osVersion = entity.osVersion;
        if (osVersion != null) {
            stmt.bindString(13, osVersion);
        }
 
        String imei = entity.imei;
        if (imei != null) {
            stmt.bindString(14, imei);
        }
        stmt.bindLong(15, entity.isRoot ? 1L: 0L);
 
        String ext = entity.ext;
        if (ext != null) {
            stmt.bindString(16, ext);
        }
    }

    @Override
    public Long getKey(MonitorApi entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public MonitorApi readEntity(Cursor cursor, int offset) {
        // Reads 16 consecutive columns starting at offset; with offset 0 that is columns 0 to 15,
        // and with offset 5, as in a query that puts other columns first, it is columns 5 to 20.
        MonitorApi entity = new MonitorApi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // datetime
            cursor.getInt(offset + 2), // msgCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // alias
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // appName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // appVersion
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // appChannel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // brand
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // model
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // osType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // osVersion
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // imei
            cursor.getShort(offset + 14) != 0, // isRoot
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // ext
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(MonitorApi entity, long rowId) {
        // Writing the generated rowid into the entity lets later update or delete calls find the
        // row by key.
        entity.id = rowId;
        return rowId;
    }

    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, mirroring how id is read in readEntity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public void readEntity(Cursor cursor, MonitorApi entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets and null
        // handling as the constructor path.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.datetime = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.msgCode = cursor.getInt(offset + 2);
        entity.msg = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.alias = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.appName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.appVersion = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.phone = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.appChannel = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.brand = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.model = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.osType = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.osVersion = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.imei = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.isRoot = cursor.getShort(offset + 14) != 0;
        entity.ext = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
    }

    @Override
    public boolean hasKey(MonitorApi entity) {
        // False for an entity not yet inserted, because its id stays null until
        // updateKeyAfterInsert runs.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that MonitorApi objects may be modified after creation, in line
        // with updateKeyAfterInsert and readEntity writing into existing instances.
        return true;
    }

}
