/*
 * Maps ChecklistEntity objects to rows of the NS_CHECKLIST SQLite table as a greenDAO AbstractDao.
 * createTable and dropTable build and remove the table, bindValues writes an entity into a
 * prepared statement, and readKey and the two readEntity methods turn cursor rows back into
 * entities. All of them share one column order, ordinals 0 to 10: the bind position is the ordinal
 * plus one, and the cursor column is the offset plus the ordinal. Adding or moving a column
 * therefore means editing the Properties, the DDL, both bindValues overloads and both readEntity
 * methods together. After an insert, updateKeyAfterInsert copies the generated row id back into
 * the entity.
 */
package com.zy.Smartstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.ChecklistEntity;

/**
 * DAO for table "NS_CHECKLIST".
*/
public class NsChecklistDao extends AbstractDao<ChecklistEntity, Long> {

    /**
     * The DDL strings below repeat this name as a literal, so renaming the table means changing
     * them as well.
     */
    public static final String TABLENAME = "NS_CHECKLIST";

    /**
     * Properties of entity ChecklistEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a property name, a primary-key flag and a
         * column name. Id is the only one flagged as key, and it maps to SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Carregno = new Property(1, String.class, "carregno", false, "carregno");
        public final static Property Createtime = new Property(2, String.class, "createtime", false, "createtime");
        public final static Property Jsonbody = new Property(3, String.class, "jsonbody", false, "jsonbody");
        /**
         * The property and column name here is sign_image, while the entity accessors are
         * getSignImage and setSignImage. Queries must use the names given here.
         */
        public final static Property SignImage = new Property(4, String.class, "sign_image", false, "sign_image");
        public final static Property Storeid = new Property(5, String.class, "storeid", false, "storeid");
        public final static Property MsgSign = new Property(6, String.class, "msgSign", false, "msgSign");
        /**
         * Postflag and Failedtimes are primitive int and match the two NOT NULL columns. Every
         * other non-key value is a String or a nullable Long.
         */
        public final static Property Postflag = new Property(7, int.class, "postflag", false, "postflag");
        public final static Property Timestamp = new Property(8, Long.class, "timestamp", false, "timestamp");
        public final static Property Failedtimes = new Property(9, int.class, "failedtimes", false, "failedtimes");
        public final static Property Msg = new Property(10, String.class, "msg", false, "msg");
    }


    public NsChecklistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false and the table already exists, SQLite raises an error instead
        // of leaving the table as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite give each new row an id higher than any it has used
        // for this table, so the ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"NS_CHECKLIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"carregno\" TEXT," + // 1: carregno
                "\"createtime\" TEXT," + // 2: createtime
                "\"jsonbody\" TEXT," + // 3: jsonbody
                "\"sign_image\" TEXT," + // 4: signImage
                "\"storeid\" TEXT," + // 5: storeid
                "\"msgSign\" TEXT," + // 6: msgSign
                "\"postflag\" INTEGER NOT NULL ," + // 7: postflag
                "\"timestamp\" INTEGER," + // 8: timestamp
                "\"failedtimes\" INTEGER NOT NULL ," + // 9: failedtimes
                "\"msg\" TEXT);"); // 10: msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "NS_CHECKLIST". With false,
        // dropping a table that is missing makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NS_CHECKLIST\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ChecklistEntity entity) {
        // Clearing first resets every parameter to NULL. A null field skipped below is then
        // written as NULL, rather than keeping the value bound for the previous entity on this
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite generate the _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String carregno = entity.getCarregno();
        if (carregno != null) {
            stmt.bindString(2, carregno);
        }
 
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(3, createtime);
        }
 
        String jsonbody = entity.getJsonbody();
        if (jsonbody != null) {
            stmt.bindString(4, jsonbody);
        }
 
        String signImage = entity.getSignImage();
        if (signImage != null) {
            stmt.bindString(5, signImage);
        }
 
        String storeid = entity.getStoreid();
        if (storeid != null) {
            stmt.bindString(6, storeid);
        }
 
        String msgSign = entity.getMsgSign();
        if (msgSign != null) {
            stmt.bindString(7, msgSign);
        }
        // postflag is a primitive int, so it is always bound. Its position is 8, which is ordinal
        // 7 plus one, and the same plus-one rule holds for every parameter in this method.
        stmt.bindLong(8, entity.getPostflag());
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(9, timestamp);
        }
        // failedtimes is bound unconditionally for the same reason as postflag, because its column
        // is NOT NULL.
        stmt.bindLong(10, entity.getFailedtimes());
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(11, msg);
        }
    }

    /**
     * This overload does the same binding through greenDAO's Database abstraction. Both overloads
     * must stay identical, position for position.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ChecklistEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String carregno = entity.getCarregno();
        if (carregno != null) {
            stmt.bindString(2, carregno);
        }
 
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(3, createtime);
        }
 
        String jsonbody = entity.getJsonbody();
        if (jsonbody != null) {
            stmt.bindString(4, jsonbody);
        }
 
        String signImage = entity.getSignImage();
        if (signImage != null) {
            stmt.bindString(5, signImage);
        }
 
        String storeid = entity.getStoreid();
        if (storeid != null) {
            stmt.bindString(6, storeid);
        }
 
        String msgSign = entity.getMsgSign();
        if (msgSign != null) {
            stmt.bindString(7, msgSign);
        }
        stmt.bindLong(8, entity.getPostflag());
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(9, timestamp);
        }
        stmt.bindLong(10, entity.getFailedtimes());
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(11, msg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is still found
        // when other columns come before it. A NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChecklistEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow the ChecklistEntity constructor order, which matches the column
        // order. Each nullable column is checked with isNull first, so a NULL stays null instead
        // of being read as 0 or an empty value.
        ChecklistEntity entity = new ChecklistEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // carregno
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createtime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jsonbody
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // signImage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // storeid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgSign
            cursor.getInt(offset + 7), // postflag
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // timestamp
            cursor.getInt(offset + 9), // failedtimes
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // msg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChecklistEntity entity, int offset) {
        // Overwrites every field of an existing instance from the same columns the other
        // readEntity reads. For example, with offset 0, timestamp comes from column 8 and msg from
        // column 10.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCarregno(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatetime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJsonbody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSignImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStoreid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgSign(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // postflag and failedtimes are read with getInt and no isNull check, which relies on their
        // NOT NULL columns.
        entity.setPostflag(cursor.getInt(offset + 7));
        entity.setTimestamp(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setFailedtimes(cursor.getInt(offset + 9));
        entity.setMsg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(ChecklistEntity entity, long rowId) {
        // rowId is the id SQLite gave the new row. Storing it in the entity makes later getKey and
        // hasKey calls see the entity as stored.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChecklistEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChecklistEntity entity) {
        // Returns false while the id is still null, that is, until an insert or the caller sets
        // one.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true reports that ChecklistEntity has setters, which readEntity(cursor,
        // entity, offset) uses to overwrite an existing instance in place.
        return true;
    }
    
}
