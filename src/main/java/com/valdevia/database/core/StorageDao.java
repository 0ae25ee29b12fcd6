/*
 * greenDAO mapping between H5WebStorageEntity and the H5_WEB_STORAGE table, whose three text
 * columns are namespace, key and value in that order. The entity has no primary key: the key type
 * is Void and every key method returns null. Reading and binding both rely on column positions 0,
 * 1 and 2 matching those fields.
 */
package com.valdevia.database.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.H5WebStorageEntity;

public class StorageDao extends AbstractDao<H5WebStorageEntity,Void> {

    public static final String TABLENAME = "H5_WEB_STORAGE";

    /**
     * Properties of entity H5WebStorageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 maps the namespace field to the NAMESPACE column for use in query conditions.
         */
        public final static Property namespace = new Property(0, String.class, "namespace", false, "NAMESPACE");
        public final static Property key = new Property(1, String.class, "key", false, "KEY");
        public final static Property value = new Property(2, String.class, "value", false, "VALUE");

        private Properties() {
        }
    };


    public StorageDao(DaoConfig config) {
        super(config);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'H5_WEB_STORAGE' ("
                + "'NAMESPACE' TEXT,'KEY' TEXT,'VALUE' TEXT);");
    }

    /** Drops the table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'H5_WEB_STORAGE'");
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public H5WebStorageEntity readEntity(Cursor cursor, int offset) {
        H5WebStorageEntity entity = new H5WebStorageEntity();
        // The offset lets a row start partway through the cursor. A SQL NULL stays null in the
        // entity rather than becoming an empty string.
        entity.namespace = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.key = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.value = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, H5WebStorageEntity entity, int offset) {
        // Fills an existing entity in place, using the same column layout as the factory version
        // above.
        entity.namespace = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.key = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.value = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
     }
    
    /** @inheritdoc */
    @Override
    public Void updateKeyAfterInsert(H5WebStorageEntity entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(H5WebStorageEntity entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        return true;
    }
    @Override
    public void bindValues(SQLiteStatement stmt, H5WebStorageEntity entity) {
        // Clearing first matters because the statement is reused. A field that is null below is
        // left unbound and is stored as NULL instead of keeping the previous row's value.
        stmt.clearBindings();
 
        String namespace = entity.namespace;
        if (namespace != null) {
            // SQLiteStatement indexes start at 1, so column 0, namespace, binds at index 1.
            stmt.bindString(1, namespace);
        }
 
        String key = entity.key;
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.value;
        if (value != null) {
            stmt.bindString(3, value);
        }
    }
}
