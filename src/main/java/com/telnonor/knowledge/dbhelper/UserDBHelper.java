/*
 * Saves and loads the user's record in the local SQLite table, keyed by the account name. The
 * constructor takes the shared MarketDBHelper instance and opens its database if it is closed, and
 * both methods then query through its db field. Saving is an upsert: a lookup by account decides
 * between update and insert.
 */
package com.telnonor.knowledge.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telnonor.knowledge.dbhelper.DatabaseContract.UserInfoTable;
import com.telnonor.knowledge.vo.UserVo;

public class UserDBHelper {
	/**
	 * Shared helper instance; this class closes only the cursors it opens, never the database
	 * itself.
	 */
	private MarketDBHelper marketDB;
	public UserDBHelper(Context context) {
		marketDB = MarketDBHelper.getInstance(context);
		if (!marketDB.db.isOpen()) {
			marketDB.open();
		}
	}

	/**
	 * 保存用户信息
	 * @param user
	 * @return
	 */
	public long saveUserInfo(UserVo user) {
		marketDB.getDb();
		// Only non-empty fields go into the values, so on update an empty field leaves the stored
		// column as it was, and on insert it leaves the column NULL.
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(user.getUserid())) {
			values.put(UserInfoTable.COLUMN_NAME_UID, user.getUserid());
		}
		if (!TextUtils.isEmpty(user.getUsername())) {
			values.put(UserInfoTable.COLUMN_NAME_ACCOUNT, user.getUsername());
		}
		if (!TextUtils.isEmpty(user.getPassword())) {
			values.put(UserInfoTable.COLUMN_NAME_PASSWORD, user.getPassword());
		}
		if (!TextUtils.isEmpty(user.getName())) {
			values.put(UserInfoTable.COLUMN_NAME_NAME, user.getName());
		}
		if (!TextUtils.isEmpty(user.getPhone())) {
			values.put(UserInfoTable.COLUMN_NAME_PHONE, user.getPhone());
		}
		if (!TextUtils.isEmpty(user.getOrgCode())) {
			values.put(UserInfoTable.COLUMN_NAME_ORGCODE, user.getOrgCode());
		}
		if (!TextUtils.isEmpty(user.getOrgName())) {
			values.put(UserInfoTable.COLUMN_NAME_ORGNAME, user.getOrgName());
		}
		if (!TextUtils.isEmpty(user.getParentOrgCode())) {
			values.put(UserInfoTable.COLUMN_NAME_P_ORGCODE, user.getParentOrgCode());
		}
		if (!TextUtils.isEmpty(user.getOu())) {
			values.put(UserInfoTable.COLUMN_NAME_OU, user.getOu());
		}
		if (!TextUtils.isEmpty(user.getEmail())) {
			values.put(UserInfoTable.COLUMN_NAME_EMAIL, user.getEmail());
		}
		String sql = "select * from " + UserInfoTable.TABLE_NAME + " where " + UserInfoTable.COLUMN_NAME_ACCOUNT + " = ?";
		Cursor cursor = marketDB.db.rawQuery(sql, new String[]{user.getUsername()});
		System.out.println("respnse1:"+user.getUsername());
		long num;
		// A match means the account is already stored. Update then returns the number of rows
		// changed, for example 1, while insert returns the new row ID, or -1 if the insert fails,
		// such as when username or userid is empty and so breaks a NOT NULL column.
		if (cursor.moveToFirst()) {
			System.out.println("dbresponse:move0");
			num = marketDB.db.update(UserInfoTable.TABLE_NAME, values, UserInfoTable.COLUMN_NAME_ACCOUNT + " = ?",
					new String[]{user.getUsername()});
		} else {
			System.out.println("dbresponse:move1");
			num = marketDB.db.insert(UserInfoTable.TABLE_NAME, null, values);
		}
		cursor.close();
		return num;
	}

	/**
	 * 获取用户信息
	 * @param account
	 * @return
	 */
	public UserVo getUserInfo(String account) {
		marketDB.getDb();
		String sql = "select * from " + UserInfoTable.TABLE_NAME + " where " + UserInfoTable.COLUMN_NAME_ACCOUNT + " = ?";
		Cursor cursor = marketDB.db.rawQuery(sql, new String[]{account});
		UserVo user = null;
		System.out.println("response:move0");
		// Only the first matching row is read. When the account is not stored the method returns
		// null, and columns stored as NULL come back as null fields on the returned object.
		if (cursor.moveToFirst()) {
			System.out.println("response:move1");
			String user_account = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_ACCOUNT));
			String uid = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_UID));
			String password = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_PASSWORD));
			String name = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_NAME));
			String phone = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_PHONE));
			String orgCode = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_ORGCODE));
			String orgName = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_ORGNAME));
			String ou = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_OU));
			String p_orgcode = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_P_ORGCODE));
			String email = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_EMAIL));
			user = new UserVo();
			user.setUsername(user_account);
			user.setUserid(uid);
			user.setPassword(password);
			user.setName(name);
			user.setPhone(phone);
			user.setOrgCode(orgCode);
			user.setOrgName(orgName);
			user.setParentOrgCode(p_orgcode);
			user.setOu(ou);
			user.setEmail(email);
		}
		cursor.close();
		return user;
	}
}
