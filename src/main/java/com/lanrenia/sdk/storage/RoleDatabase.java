/*
 * Keeps a single role record in the SQLite table role_info, always under the id "1", through one
 * shared instance. getInstance creates the object on first use, which opens a writable database
 * once. saveRole then chooses updateRole or insertRole by asking hasRole, and loadRole reads the
 * row back into a RoleInfo. Every operation checks that the database is still open and prints and
 * swallows any exception, so callers see a failure only as a null load or a save that did nothing.
 */
package com.lanrenia.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 角色信息数据库，有且仅有RoleInfo一条记录
 *
 */
public class RoleDatabase {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private static RoleDatabase instance = null;

    private RoleDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Only the first call's context is used; once the instance exists, later contexts, even null
     * ones, are ignored.
     */
    public static final RoleDatabase getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                throw new RuntimeException("Context is null.");
            }
            instance = new RoleDatabase(context);
        }
        return instance;
    }

    /**
     * Upsert on the fixed id: if a row with id "1" exists it is overwritten, otherwise one is
     * inserted, so this path keeps at most one row in the table.
     */
    public void saveRole(RoleInfo dbRole) {
        if (hasRole()) {
            updateRole(dbRole);
        } else {
            insertRole(dbRole);
        }
    }

    /**
     * Returns null when no row with id "1" exists or when the query throws; otherwise each column
     * maps onto the matching RoleInfo setter.
     */
    public RoleInfo loadRole() {
        RoleInfo dbRole = null;
        try {
            if (!database.isOpen()) {
                throw new RuntimeException("The DataBase has already closed");
            }
            Cursor cursor = database.query("role_info", null, "id=?", new String[]{"1"}, null, null, null);
            if (cursor.moveToNext()) {
                dbRole = new RoleInfo();
                dbRole.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                dbRole.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                dbRole.setRole(cursor.getString(cursor.getColumnIndex("role")));
                dbRole.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                dbRole.setTime(cursor.getString(cursor.getColumnIndex("time")));
                dbRole.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                dbRole.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbRole;
    }

    private void insertRole(RoleInfo dbRole) {
        try {
            if (!database.isOpen()) {
                throw new RuntimeException("The DataBase has already closed");
            }
            ContentValues values = new ContentValues();
            values.put("id", "1");
            values.put("gid", dbRole.getGid());
            values.put("uid", dbRole.getUid());
            values.put("username", dbRole.getUsername());
            values.put("sid", dbRole.getSid());
            values.put("level", dbRole.getLevel());
            values.put("time", dbRole.getTime());
            values.put("role", dbRole.getRole());

            database.insertOrThrow("role_info", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateRole(RoleInfo dbRole) {
        try {
            if (!database.isOpen()) {
                throw new RuntimeException("The DataBase has already closed");
            }
            ContentValues values = new ContentValues();
            values.put("id", "1");
            values.put("gid", dbRole.getGid());
            values.put("uid", dbRole.getUid());
            values.put("username", dbRole.getUsername());
            values.put("sid", dbRole.getSid());
            values.put("level", dbRole.getLevel());
            values.put("time", dbRole.getTime());
            values.put("role", dbRole.getRole());
            // Writing id "1" back as well leaves the row's key unchanged while the other seven
            // columns are replaced.
            database.update("role_info", values, "id=?", new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed query also yields false, which sends saveRole down the insert path.
     */
    private boolean hasRole() {
        boolean have = false;
        try {
            if (!database.isOpen()) {
                throw new RuntimeException("The DataBase has already closed");
            }
            Cursor cursor = database.query("role_info", null, "id=?", new String[]{"1"}, null, null, null);
            if (cursor.moveToNext()) {
                have = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return have;
    }
}
