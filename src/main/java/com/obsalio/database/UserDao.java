/*
 * Stores, updates, reads and deletes saved user accounts in T_USER through one shared writable
 * database. A single instance is created by getInstance(Context), which opens the database through
 * DatabaseHelper; the no-argument getInstance returns null until that has happened. saveUser
 * chooses between insert and updateUser by looking up the UID. Both write paths stamp
 * LAST_LOGIN_TIME, so queryLastUser and queryAllUsers, which sort on it in descending order, put
 * the most recently saved user first. Database errors are printed and swallowed rather than
 * thrown.
 */
package com.obsalio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户表操作类
 * 
 * 
 */
public class UserDao {

	/**
	 * Column names of T_USER, shared by the reads and writes below.
	 */
	public static final String UID_KEY = "UID";
	public static final String USERNAME_KEY = "USERNAME";
	public static final String PRINFO_KEY = "PRINFO";
	public static final String NICKNAME_KEY = "NICKNAME";
	public static final String PHONE_KEY="PHONE";
	public static final String PHONE_TYPE_KEY="PHONE_TYPE";
	public static final String ACCOUNT_TYPE_KEY="ACCOUNT_TYPE";
	public static final String IDCARD_KEY="IDCARD";
    public static final String ACCESS_TOKEN_KEY = "ACCESS_TOKEN";
    public static final String LAST_LOGIN_TIME_KEY = "LAST_LOGIN_TIME";

    private Context context;

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private static UserDao instance;
    private final Logger logger = Logger.getInstance();

    private UserDao(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
        // Opening the database here runs DatabaseHelper's create or upgrade before any query, and
        // the handle stays open for the life of the singleton.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 获取UserDao对象
     * 
     * @param context
     *            上下文对象
     * @return UserDao对象
     */
    public static UserDao getInstance(Context context) {
        // Double-checked creation: the context passed on the first call is the one kept, and later
        // calls ignore their argument.
        if (null == instance) {
            synchronized (UserDao.class) {
                if (null == instance) {
                    instance = new UserDao(context);
                }
            }
        }

        return instance;
    }

    /**
     * 获取UserDao对象
     * 
     * @return UserDao对象
     */
    public static UserDao getInstance() {
        return instance;
    }

    /**
     * Returns the row with the largest LAST_LOGIN_TIME, or null when the table is empty or the
     * query throws.
     */
    public final UserInfo queryLastUser() {
        Cursor cursor = null;
        UserInfo userInfo = null;
        try {
            cursor = database.query("T_USER", null, null, null, null, null, "LAST_LOGIN_TIME desc");
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                String uid = cursor.getString(cursor.getColumnIndex(UID_KEY));
                String username = cursor.getString(cursor.getColumnIndex(USERNAME_KEY));
                String prinfo = cursor.getString(cursor.getColumnIndex(PRINFO_KEY));
                String nickname = cursor.getString(cursor.getColumnIndex(NICKNAME_KEY));
                String accessToken = cursor.getString(cursor.getColumnIndex(ACCESS_TOKEN_KEY));
                // LAST_LOGIN_TIME is stored as integer milliseconds, and getString returns its
                // decimal text.
                String lastLoginTime = cursor.getString(cursor.getColumnIndex(LAST_LOGIN_TIME_KEY));
                String phone=cursor.getString(cursor.getColumnIndex(PHONE_KEY));
                // getInt returns 0 for NULL columns, so a user saved without a phone type or
                // account type reads back as 0.
                int phone_type=cursor.getInt(cursor.getColumnIndex(PHONE_TYPE_KEY));
                int account_type=cursor.getInt(cursor.getColumnIndex(ACCOUNT_TYPE_KEY));
                String idcard=cursor.getString(cursor.getColumnIndex(IDCARD_KEY));
            	userInfo = new UserInfo();
            	userInfo.setUid(uid);
	    		userInfo.setUsername(username);
	    		userInfo.setPrInfo(prinfo);
	    		// A nickname stored as the literal text null, in any letter case, becomes an empty
	    		// string, the same as a real NULL.
	    		if (nickname != null && !nickname.equalsIgnoreCase("null")) {
	    			userInfo.setNickname(nickname);
	    		} else {
	    			userInfo.setNickname("");
	    		}
	    		userInfo.setAccessToken(accessToken);
	    		userInfo.setLastLoginTime(lastLoginTime);
	    		userInfo.setPhone(phone);
	    		userInfo.setPhoneType(phone_type);
	    		userInfo.setAccountType(account_type);
	    		userInfo.setIdCard(idcard);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userInfo;
    }

    public final List<UserInfo> queryAllUsers() {
        List<UserInfo> list = new ArrayList<UserInfo>();
        Cursor cursor = null;

        try {
            cursor = database.query("T_USER", null, null, null, null, null, "LAST_LOGIN_TIME desc");

            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            if ((cursor != null)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String uid = cursor.getString(cursor.getColumnIndex(UID_KEY));
                    String username = cursor.getString(cursor.getColumnIndex(USERNAME_KEY));
                    String prinfo = cursor.getString(cursor.getColumnIndex(PRINFO_KEY));
                    String nickname = cursor.getString(cursor.getColumnIndex(NICKNAME_KEY));
                    String accessToken = cursor.getString(cursor.getColumnIndex(ACCESS_TOKEN_KEY));
                    String lastLoginTime = cursor.getString(cursor.getColumnIndex(LAST_LOGIN_TIME_KEY));
                    String phone=cursor.getString(cursor.getColumnIndex(PHONE_KEY));
                    int phone_type=cursor.getInt(cursor.getColumnIndex(PHONE_TYPE_KEY));
                    int account_type=cursor.getInt(cursor.getColumnIndex(ACCOUNT_TYPE_KEY));
                    String idcard=cursor.getString(cursor.getColumnIndex(IDCARD_KEY));
	            	UserInfo userInfo = new UserInfo();
	            	userInfo.setUid(uid);
		    		userInfo.setUsername(username);
		    		userInfo.setPrInfo(prinfo);
		    		if (nickname != null && !nickname.equalsIgnoreCase("null")) {
		    			userInfo.setNickname(nickname);
		    		} else {
		    			userInfo.setNickname("");
		    		}
		    		userInfo.setAccessToken(accessToken);
		    		userInfo.setLastLoginTime(lastLoginTime);
		    		userInfo.setPhone(phone);
		    		userInfo.setPhoneType(phone_type);
		    		userInfo.setAccountType(account_type);
		    		userInfo.setIdCard(idcard);
		    		list.add(userInfo);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            // Rows read before an exception stay in the returned list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public final void saveUser(UserInfo userInfo) {
        Cursor cursor = null;
        StringBuffer sql = new StringBuffer();
        String uid = userInfo.getUid();

        try {
            sql.append("SELECT ").append(UID_KEY).append(" FROM T_USER").append(" WHERE UID= ?");
            // String.valueOf turns a null uid into the text null, so a null uid is looked up as
            // that string instead of failing.
            cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(uid)});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                logger.debug("update user");
                // For an existing UID, updateUser keeps the stored nickname, account type and id
                // card whenever the new values are empty.
                updateUser(userInfo);
            } else {
                logger.debug("insert user");
                ContentValues values = new ContentValues();
                values.put(UID_KEY, userInfo.getUid());
                values.put(USERNAME_KEY, userInfo.getUsername());
                values.put(PRINFO_KEY, userInfo.getPrInfo());
                values.put(NICKNAME_KEY, userInfo.getDisplayName());
                values.put(ACCESS_TOKEN_KEY, userInfo.getAccessToken());
                // The insert stamps the current time, so the new user sorts first in
                // queryLastUser.
                values.put(LAST_LOGIN_TIME_KEY, System.currentTimeMillis());
                values.put(PHONE_KEY, userInfo.getPhone());
                values.put(PHONE_TYPE_KEY, userInfo.getPhoneType());
                values.put(ACCOUNT_TYPE_KEY, userInfo.getAccountType());
                values.put(IDCARD_KEY, userInfo.getIdCard());
                // UID is UNIQUE, and SQLiteDatabase.insert returns -1 on a constraint failure
                // rather than throwing.
                database.insert("T_USER", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void updateUserValues(String uid, ContentValues values) {
        try {
            String[] args = {uid};
            // Only the columns present in values are changed; an unknown uid matches no row and
            // updates nothing.
            database.update("T_USER", values, UID_KEY + "=?", args);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the update threw, because it sits outside the try.
        SDK7477.cleanUserInfo();
    }

    public final void updateUser(UserInfo userInfo) {
        try {
            ContentValues values = new ContentValues();
            values.put(UID_KEY, userInfo.getUid());
            values.put(USERNAME_KEY, userInfo.getUsername());
            values.put(PRINFO_KEY, userInfo.getPrInfo());
            
            // An empty display name, account type 0 and an empty id card count as absent, so they
            // do not overwrite stored values. Phone, phone type and access token are always
            // written, even when null.
            if (!TextUtils.isEmpty(userInfo.getDisplayName())) {
            	values.put(NICKNAME_KEY, userInfo.getDisplayName());
			}
            values.put(ACCESS_TOKEN_KEY, userInfo.getAccessToken());
            
            // Refreshing the time makes this user the result of queryLastUser.
            values.put(LAST_LOGIN_TIME_KEY, System.currentTimeMillis());
            values.put(PHONE_KEY,userInfo.getPhone());
            values.put(PHONE_TYPE_KEY,userInfo.getPhoneType());
            if (userInfo.getAccountType() != 0) {
            	values.put(ACCOUNT_TYPE_KEY,userInfo.getAccountType());
            }
            
            if(!TextUtils.isEmpty(userInfo.getIdCard())){
            	values.put(IDCARD_KEY,userInfo.getIdCard());
            }
            
            String[] args = {userInfo.getUid()};
            database.update("T_USER", values, UID_KEY + "=?", args);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in updateUserValues, this is called whether or not the update succeeded; saveUser's
        // insert path never reaches it.
        SDK7477.cleanUserInfo();
    }

    public final void deleteUser(String uid) {
        try {
            String[] args = {uid};
            // Removes at most one row because UID is unique. A uid with no row deletes nothing,
            // and unlike the update methods, SDK7477.cleanUserInfo is not called.
            database.delete("T_USER", UID_KEY + "=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
