package com.calvaria.monitorreport.dao.generated;

import app.db.dao.MonitorDaoSession;
import app.report.sdk.db.entity.MonitorApi;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "MONITOR_API_TABLE".
*/
public class MonitorApiTableDao extends a_2 {

    /**
     * Table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "MONITOR_API_TABLE";

    /**
     * Properties of entity MonitorApi, one per table column.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It must match the cursor offsets in the read
         * methods and equals the bind index minus one.
         */
        public static final f _id = new f(0, Long.class, "_id", true, "_id");
        public final static f Datetime = new f(1, Long.class, "datetime", false, "DATETIME");
        public final static f MsgCode = new f(2, int.class, "msgCode", false, "MSG_CODE");
        public final static f Msg = new f(3, String.class, "msg", false, "MSG");
        public final static f Alias = new f(4, String.class, "alias", false, "ALIAS");
        public final static f AppName = new f(5, String.class, "appName", false, "APP_NAME");
        public final static f AppVersion = new f(6, String.class, "appVersion", false, "APP_VERSION");
        public final static f Phone = new f(7, String.class, "phone", false, "PHONE");
        public final static f AppChannel = new f(8, String.class, "appChannel", false, "APP_CHANNEL");
        public final static f Brand = new f(9, String.class, "brand", false, "BRAND");
        public final static f Model = new f(10, String.class, "model", false, "MODEL");
        public final static f OsType = new f(11, String.class, "osType", false, "OS_TYPE");
        public final static f OsVersion = new f(12, String.class, "osVersion", false, "OS_VERSION");
        public final static f Imei = new f(13, String.class, "imei", false, "IMEI");
        public final static f IsRoot = new f(14, boolean.class, "isRoot", false, "IS_ROOT");
        public final static f Ext = new f(15, String.class, "ext", false, "EXT");
    }


    /**
     * Config and session are passed straight to the base class.
     */
    public MonitorApiTableDao(org.greenrobot.greendao.b.a_2 config, MonitorDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists, creating a table that is already there is a no-op rather than an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"MONITOR_API_TABLE\" (" + //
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
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // With ifExists, dropping a table that is missing is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MONITOR_API_TABLE\"";
        db.a(sql);
    }

    @Override
    public void a(SQLiteStatement stmt, Object o) {
        MonitorApi entity = (MonitorApi) o;
        // Clears earlier bindings so that a null field here is not left holding the previous
        // entity's value; unbound parameters stay NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Bind indexes are 1-based, one more than the ordinal, e.g. id at ordinal 0 binds 1
            // and ext at ordinal 15 binds 16. A null id is left unbound.
            stmt.bindLong(1, id);
        }
 
        Long datetime = entity.datetime;
        if (datetime != null) {
            stmt.bindLong(2, datetime);
        }
        // msgCode is always bound because the column is NOT NULL.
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
        // The boolean is stored as 1 or 0 to fit the NOT NULL INTEGER column.
        stmt.bindLong(15, entity.isRoot ? 1L: 0L);
 
        String ext = entity.ext;
        if (ext != null) {
            stmt.bindString(16, ext);
        }
    }

    @Override
    public void a(c stmt, Object o) {
        MonitorApi entity = (MonitorApi) o;
        // Same binding order and null rules as the SQLiteStatement version above. Both must change
        // together.
        stmt.c();
 
        Long id = entity.id;
        if (id != null) {
            stmt.a(1, id);
        }
 
        Long datetime = entity.datetime;
        if (datetime != null) {
            stmt.a(2, datetime);
        }
        stmt.a(3, entity.msgCode);
 
        String msg = entity.msg;
        if (msg != null) {
            stmt.a(4, msg);
        }
 
        String alias = entity.alias;
        if (alias != null) {
            stmt.a(5, alias);
        }
 
        String appName = entity.appName;
        if (appName != null) {
            stmt.a(6, appName);
        }
 
        String appVersion = entity.appVersion;
        if (appVersion != null) {
            stmt.a(7, appVersion);
        }
 
        String phone = entity.phone;
        if (phone != null) {
            stmt.a(8, phone);
        }
 
        String appChannel = entity.appChannel;
        if (appChannel != null) {
            stmt.a(9, appChannel);
        }
 
        String brand = entity.brand;
        if (brand != null) {
            stmt.a(10, brand);
        }
 
        String model = entity.model;
        if (model != null) {
            stmt.a(11, model);
        }
 
        String osType = entity.osType;
        if (osType != null) {
            stmt.a(12, osType);
        }
 
        String osVersion = entity.osVersion;
        if (osVersion != null) {
            stmt.a(13, osVersion);
        }
 
        String imei = entity.imei;
        if (imei != null) {
            stmt.a(14, imei);
        }
        // isRoot is stored as 1 or 0, matching the SQLiteStatement version.
        stmt.a(15, entity.isRoot ? 1L: 0L);
 
        String ext = entity.ext;
        if (ext != null) {
            stmt.a(16, ext);
        }
    }

    @Override
    public Object a(Object o) {
        MonitorApi entity = (MonitorApi) o;
        // Returns the entity's id, or null for a null entity or one not yet inserted.
        return entity != null ? entity.id : null;
    }

    @Override
    public Object b(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal. Nullable columns become null, while
        // msgCode and isRoot are always read as primitives.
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
    public Object a(Object o, long rowId) {
        MonitorApi entity = (MonitorApi) o;
        // Writes the row id back into the entity and returns it.
        entity.id = rowId;
        return rowId;
    }

    @Override    
    public Object a(Cursor cursor, int offset) {
        // Reads the id column at the given offset, or null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
