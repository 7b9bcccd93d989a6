/*
 * Creates and migrates the local SQLite database that holds the T_USER table of saved accounts. A
 * fresh install creates the base table and then replays every upgrade step from 1000, so new and
 * upgraded databases end with the same columns.
 */
package com.obsalio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    // 数据库文件名
    private static final String DATABASE_NAME = "sdk7477.db"+".yxkj";
    // 数据库版本
    private static final int DATABASE_VERSION = 1002;
    private Context context;
    
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }
    

    @Override
	public final void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE IF NOT EXISTS T_USER (ID INTEGER PRIMARY KEY AUTOINCREMENT, UID TEXT UNIQUE, USERNAME TEXT, PRINFO TEXT, NICKNAME NVARCHAR, "
        		+ "ACCESS_TOKEN TEXT, LAST_LOGIN_TIME INTEGER,ISTOURIST INTEGER)");
        // Replays the migrations: from 1000, PHONE and PHONE_TYPE are added and oldVersion becomes
        // 1001; then ACCOUNT_TYPE and IDCARD are added, and the recursion stops at 1002.
        onUpgrade(db, 1000, DATABASE_VERSION);
	}
	
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
        case 1000:
        	 db.execSQL("ALTER TABLE T_USER ADD COLUMN PHONE CHAR(11)");
        	 db.execSQL("ALTER TABLE T_USER ADD COLUMN PHONE_TYPE TEXT");
        	 break;
        case 1001:
        	 db.execSQL("ALTER TABLE T_USER ADD COLUMN ACCOUNT_TYPE INTEGER");
        	 db.execSQL("ALTER TABLE T_USER ADD COLUMN IDCARD TEXT");
        	 break;
        default:
            break;
        }
        // Each call applies one step and recurses to the next, so a new version needs a new case
        // and a higher DATABASE_VERSION.
        oldVersion ++;
        
        if (oldVersion < newVersion) {
        	onUpgrade(db, oldVersion, newVersion);
        }
    }
}
