/*
 * Maps MonitorBusiness objects to rows of MONITOR_BUSINESS_TABLE; the AbstractDao base class calls
 * these hooks on insert, update, load and delete. Properties, createTable, both bindValues methods
 * and readEntity all rely on the same thirteen-column order: _id, MSG_CODE, eight text columns
 * from MSG to PHONE, then INIT_ID, TIMESTAMP and NETWORK_STATE. Reordering or adding a field means
 * changing all of them together. The key is the Long id, taken from the SQLite row id after an
 * insert.
 */
package com.calvaria.monitorreport.dao.generated;

import app.db.dao.MonitorDaoSession;
import app.report.sdk.db.entity.MonitorBusiness;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MONITOR_BUSINESS_TABLE".
*/
public class MonitorBusinessTableDao extends AbstractDao<MonitorBusiness, Long> {

    public static final String TABLENAME = "MONITOR_BUSINESS_TABLE";

    /**
     * Properties of entity MonitorBusiness, one per table column.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column, marked as primary key by the fourth argument; every other
         * property passes false.
         */
        public static final Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property MsgCode = new Property(1, int.class, "msgCode", false, "MSG_CODE");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public final static Property Alias = new Property(3, String.class, "alias", false, "ALIAS");
        public final static Property Ext = new Property(4, String.class, "ext", false, "EXT");
        public final static Property Property = new Property(5, String.class, "property", false, "PROPERTY");
        public final static Property AppVersion = new Property(6, String.class, "appVersion", false, "APP_VERSION");
        public final static Property OsVersion = new Property(7, String.class, "osVersion", false, "OS_VERSION");
        public final static Property Location = new Property(8, String.class, "location", false, "LOCATION");
        public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property InitId = new Property(10, long.class, "initId", false, "INIT_ID");
        public final static Property Timestamp = new Property(11, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property NetworkState = new Property(12, String.class, "networkState", false, "NETWORK_STATE");
    }


    public MonitorBusinessTableDao(DaoConfig config, MonitorDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL _id makes SQLite assign the next AUTOINCREMENT id. The three NOT NULL integer
        // columns match primitive fields, which bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"MONITOR_BUSINESS_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_CODE\" INTEGER NOT NULL ," + // 1: msgCode
                "\"MSG\" TEXT," + // 2: msg
                "\"ALIAS\" TEXT," + // 3: alias
                "\"EXT\" TEXT," + // 4: ext
                "\"PROPERTY\" TEXT," + // 5: property
                "\"APP_VERSION\" TEXT," + // 6: appVersion
                "\"OS_VERSION\" TEXT," + // 7: osVersion
                "\"LOCATION\" TEXT," + // 8: location
                "\"PHONE\" TEXT," + // 9: phone
                "\"INIT_ID\" INTEGER NOT NULL ," + // 10: initId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 11: timestamp
                "\"NETWORK_STATE\" TEXT);"); // 12: networkState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MONITOR_BUSINESS_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MonitorBusiness entity) {
        // The statement is reused, so bindings are cleared first. Otherwise a null field would
        // keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
        // texts lists the eight text columns in table order, and texts[i] binds at index 3 + i.
        // For example, alias is texts[1], binds at 4 and fills ALIAS, ordinal 3; bind indexes are
        // ordinal plus one.
        String[] texts = {entity.msg, entity.alias, entity.ext, entity.property, entity.appVersion,
                entity.osVersion, entity.location, entity.phone};
        // A null id is left unbound, so an insert gets a new AUTOINCREMENT id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.msgCode);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(3 + i, texts[i]);
            }
        }
        // Indexes 11, 12 and 13 are INIT_ID, TIMESTAMP and NETWORK_STATE, which are ordinals 10 to
        // 12 plus one.
        stmt.bindLong(11, entity.initId);
        stmt.bindLong(12, entity.timestamp);
        if (entity.networkState != null) {
            stmt.bindString(13, entity.networkState);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MonitorBusiness entity) {
        stmt.clearBindings();
        String[] texts = {entity.msg, entity.alias, entity.ext, entity.property, entity.appVersion,
                entity.osVersion, entity.location, entity.phone};
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.msgCode);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(3 + i, texts[i]);
            }
        }
        stmt.bindLong(11, entity.initId);
        stmt.bindLong(12, entity.timestamp);
        if (entity.networkState != null) {
            stmt.bindString(13, entity.networkState);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so column ordinal k is
        // read at offset + k.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MonitorBusiness readEntity(Cursor cursor, int offset) {
        MonitorBusiness entity = new MonitorBusiness();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MonitorBusiness entity, int offset) {
        // Reads in the same order the columns were bound. NULL text comes back as null, while the
        // NOT NULL integer columns are read directly.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.msgCode = cursor.getInt(offset + 1);
        entity.msg = text(cursor, offset + 2);
        entity.alias = text(cursor, offset + 3);
        entity.ext = text(cursor, offset + 4);
        entity.property = text(cursor, offset + 5);
        entity.appVersion = text(cursor, offset + 6);
        entity.osVersion = text(cursor, offset + 7);
        entity.location = text(cursor, offset + 8);
        entity.phone = text(cursor, offset + 9);
        entity.initId = cursor.getLong(offset + 10);
        entity.timestamp = cursor.getLong(offset + 11);
        entity.networkState = text(cursor, offset + 12);
    }

    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(MonitorBusiness entity, long rowId) {
        // The row id is written back so that getKey and hasKey see the stored row for this same
        // object.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(MonitorBusiness entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(MonitorBusiness entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
