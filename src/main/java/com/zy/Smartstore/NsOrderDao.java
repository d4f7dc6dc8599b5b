/*
 * Maps NsOrder objects to rows of the NS_ORDER SQLite table as a greenDAO AbstractDao. createTable
 * and dropTable build and remove the table, bindValues writes an order's seventeen values into a
 * prepared statement, and readKey and the two readEntity methods turn cursor rows back into
 * orders. All of them depend on one column order, ordinals 0 to 16: the bind position is the
 * ordinal plus one, and the cursor column is the offset plus the ordinal. Adding or moving a
 * column therefore means editing the Properties, the DDL, both bindValues overloads and both
 * readEntity methods together. After an insert, updateKeyAfterInsert stores the generated row id
 * in the order.
 */
package com.zy.Smartstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NS_ORDER".
*/
public class NsOrderDao extends AbstractDao<NsOrder, Long> {

    /**
     * The DDL strings below repeat this name as a literal, so renaming the table means changing
     * them too.
     */
    public static final String TABLENAME = "NS_ORDER";

    /**
     * Properties of entity NsOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a property name, a primary-key flag and a
         * column name. Id is the only key, and it maps to SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Typeid, Postflag and Failedtimes are the only int properties. They map to NOT NULL
         * columns and can never be null in the entity.
         */
        public final static Property Typeid = new Property(1, int.class, "typeid", false, "typeid");
        public final static Property Carregno = new Property(2, String.class, "carregno", false, "carregno");
        public final static Property Itemname = new Property(3, String.class, "itemname", false, "itemname");
        public final static Property Empname = new Property(4, String.class, "empname", false, "empname");
        public final static Property Createtime = new Property(5, String.class, "createtime", false, "createtime");
        public final static Property Jsonbody = new Property(6, String.class, "jsonbody", false, "jsonbody");
        public final static Property Orderdata = new Property(7, String.class, "orderdata", false, "orderdata");
        /**
         * JsonItems, FileImage and SignImage use the snake_case names json_items, file_image and
         * sign_image, which differ from their camelCase accessors. Queries must use the names
         * given here.
         */
        public final static Property JsonItems = new Property(8, String.class, "json_items", false, "json_items");
        public final static Property FileImage = new Property(9, String.class, "file_image", false, "file_image");
        public final static Property SignImage = new Property(10, String.class, "sign_image", false, "sign_image");
        public final static Property Storeid = new Property(11, String.class, "storeid", false, "storeid");
        public final static Property MsgSign = new Property(12, String.class, "msgSign", false, "msgSign");
        public final static Property Postflag = new Property(13, int.class, "postflag", false, "postflag");
        public final static Property Remarks = new Property(14, String.class, "remarks", false, "remarks");
        /**
         * Timestamp is a nullable Long, unlike the int properties.
         */
        public final static Property Timestamp = new Property(15, Long.class, "timestamp", false, "timestamp");
        public final static Property Failedtimes = new Property(16, int.class, "failedtimes", false, "failedtimes");
    }


    public NsOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false and the table already exists, SQLite raises an error instead
        // of keeping the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. Because typeid,
        // postflag and failedtimes are NOT NULL, an insert that left them out would fail, and
        // bindValues avoids this by always binding them.
        db.execSQL("CREATE TABLE " + constraint + "\"NS_ORDER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"typeid\" INTEGER NOT NULL ," + // 1: typeid
                "\"carregno\" TEXT," + // 2: carregno
                "\"itemname\" TEXT," + // 3: itemname
                "\"empname\" TEXT," + // 4: empname
                "\"createtime\" TEXT," + // 5: createtime
                "\"jsonbody\" TEXT," + // 6: jsonbody
                "\"orderdata\" TEXT," + // 7: orderdata
                "\"json_items\" TEXT," + // 8: jsonItems
                "\"file_image\" TEXT," + // 9: fileImage
                "\"sign_image\" TEXT," + // 10: signImage
                "\"storeid\" TEXT," + // 11: storeid
                "\"msgSign\" TEXT," + // 12: msgSign
                "\"postflag\" INTEGER NOT NULL ," + // 13: postflag
                "\"remarks\" TEXT," + // 14: remarks
                "\"timestamp\" INTEGER," + // 15: timestamp
                "\"failedtimes\" INTEGER NOT NULL );"); // 16: failedtimes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "NS_ORDER". With false, dropping a
        // table that is missing makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NS_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NsOrder entity) {
        // Clearing first resets every parameter to NULL. A null field skipped below is then
        // written as NULL, rather than keeping the value bound for the previous order on this
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite generates the _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // typeid is bound unconditionally, at position 2, which is ordinal 1 plus one.
        stmt.bindLong(2, entity.getTypeid());
 
        String carregno = entity.getCarregno();
        if (carregno != null) {
            stmt.bindString(3, carregno);
        }
 
        String itemname = entity.getItemname();
        if (itemname != null) {
            stmt.bindString(4, itemname);
        }
 
        String empname = entity.getEmpname();
        if (empname != null) {
            stmt.bindString(5, empname);
        }
 
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(6, createtime);
        }
 
        String jsonbody = entity.getJsonbody();
        if (jsonbody != null) {
            stmt.bindString(7, jsonbody);
        }
 
        // orderdata goes to position 8 because its ordinal is 7.
        String orderdata = entity.getOrderdata();
        if (orderdata != null) {
            stmt.bindString(8, orderdata);
        }

        String jsonItems = entity.getJsonItems();
        if (jsonItems != null) {
            stmt.bindString(9, jsonItems);
        }
 
        String fileImage = entity.getFileImage();
        if (fileImage != null) {
            stmt.bindString(10, fileImage);
        }
 
        String signImage = entity.getSignImage();
        if (signImage != null) {
            stmt.bindString(11, signImage);
        }
 
        String storeid = entity.getStoreid();
        if (storeid != null) {
            stmt.bindString(12, storeid);
        }
 
        String msgSign = entity.getMsgSign();
        if (msgSign != null) {
            stmt.bindString(13, msgSign);
        }
        // postflag is always bound, at position 14, which is ordinal 13 plus one.
        stmt.bindLong(14, entity.getPostflag());
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(15, remarks);
        }
 
        // A null timestamp leaves position 16 as NULL, because its column allows NULL.
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(16, timestamp);
        }
        // Position 17 is the last one, matching failedtimes at ordinal 16.
        stmt.bindLong(17, entity.getFailedtimes());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NsOrder entity) {
        // This overload does the same binding through greenDAO's Database abstraction. Both
        // overloads must match position for position, or inserts and updates through either path
        // would store values in the wrong columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeid());
 
        String carregno = entity.getCarregno();
        if (carregno != null) {
            stmt.bindString(3, carregno);
        }
 
        String itemname = entity.getItemname();
        if (itemname != null) {
            stmt.bindString(4, itemname);
        }
 
        String empname = entity.getEmpname();
        if (empname != null) {
            stmt.bindString(5, empname);
        }
 
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(6, createtime);
        }
 
        String jsonbody = entity.getJsonbody();
        if (jsonbody != null) {
            stmt.bindString(7, jsonbody);
        }
 
        String orderdata = entity.getOrderdata();
        if (orderdata != null) {
            stmt.bindString(8, orderdata);
        }
 
        String jsonItems = entity.getJsonItems();
        if (jsonItems != null) {
            stmt.bindString(9, jsonItems);
        }
        String fileImage = entity.getFileImage();
        if (fileImage != null) {
            stmt.bindString(10, fileImage);
        }
 
        String signImage = entity.getSignImage();
        if (signImage != null) {
            stmt.bindString(11, signImage);
        }
 
        String storeid = entity.getStoreid();
        if (storeid != null) {
            stmt.bindString(12, storeid);
        }
 
        String msgSign = entity.getMsgSign();
        if (msgSign != null) {
            stmt.bindString(13, msgSign);
        }
        stmt.bindLong(14, entity.getPostflag());
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(15, remarks);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(16, timestamp);
        }
        stmt.bindLong(17, entity.getFailedtimes());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this order's columns start in the cursor, so the key is still found when
        // other columns come before it. A NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NsOrder readEntity(Cursor cursor, int offset) {
        // The arguments follow the NsOrder constructor order, which matches the column order. Each
        // nullable column is checked with isNull first, so a NULL stays null instead of being read
        // as 0 or an empty value. For example, with offset 5, typeid is read from cursor column 6
        // and failedtimes from column 21.
        NsOrder entity = new NsOrder(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // typeid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // carregno
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // itemname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // empname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createtime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // jsonbody
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // orderdata
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // jsonItems
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileImage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // signImage
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // storeid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // msgSign
            cursor.getInt(offset + 13), // postflag
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // remarks
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // timestamp
            cursor.getInt(offset + 16) // failedtimes
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NsOrder entity, int offset) {
        // Overwrites every field of an existing order from the same columns the other readEntity
        // reads. For example, with offset 0, remarks comes from column 14 and timestamp from
        // column 15.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // typeid, postflag and failedtimes are read with getInt and no isNull check, which relies
        // on their NOT NULL columns.
        entity.setTypeid(cursor.getInt(offset + 1));
        entity.setCarregno(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmpname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatetime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJsonbody(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrderdata(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJsonItems(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSignImage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStoreid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMsgSign(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPostflag(cursor.getInt(offset + 13));
        entity.setRemarks(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTimestamp(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setFailedtimes(cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NsOrder entity, long rowId) {
        // rowId is the id SQLite gave the new row. Storing it in the order makes later getKey and
        // hasKey calls see it as stored.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NsOrder entity) {
        // A null order yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NsOrder entity) {
        // Returns false while the id is still null, that is, until an insert or the caller sets
        // one.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true reports that NsOrder has setters, which readEntity(cursor, entity,
        // offset) uses to overwrite an existing instance in place.
        return true;
    }
    
}
