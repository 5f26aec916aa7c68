/*
 * Defines the names and SQL text for the local user table as constants, so the code that builds
 * the database and the code that reads and writes rows share the same strings. The outer class and
 * the nested table class both have private constructors and hold only static members.
 */
package com.telnonor.knowledge.dbhelper;

import android.provider.BaseColumns;

//建库
public class DatabaseContract {
	public static final String MARKET_DB_NAME = "cloud.db";//数据库名
	public static final int DATABASE_VERSION = 1;//数据库版本

	private DatabaseContract() {

	}

	//用户登录信息表
	//TABLE和COL调用这张表时,执行相应的命令的SQL语句
	public static abstract class UserInfoTable implements BaseColumns {
		public static final String TABLE_NAME = "userinfo";
		public static final String COLUMN_NAME_UID = "userid";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_ACCOUNT = "username";
		public static final String COLUMN_NAME_PASSWORD = "passWord";
		public static final String COLUMN_NAME_PHONE = "phone";
		public static final String COLUMN_NAME_ORGCODE = "orgCode";
		public static final String COLUMN_NAME_ORGNAME = "orgName";
		public static final String COLUMN_NAME_P_ORGCODE = "parentOrgCode";
		public static final String COLUMN_NAME_EMAIL = "email";
		public static final String COLUMN_NAME_OU = "ou";

		/**
		 * Uses IF NOT EXISTS, so running it on a database that already has the table does nothing.
		 * The _id column comes from BaseColumns and auto-increments, and only username and userid
		 * are NOT NULL, so an insert missing either one fails.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ UserInfoTable.TABLE_NAME +"("
				+ UserInfoTable._ID+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ UserInfoTable.COLUMN_NAME_ACCOUNT+" TEXT NOT NULL, "
				+ UserInfoTable.COLUMN_NAME_PASSWORD+" TEXT, "
				+ UserInfoTable.COLUMN_NAME_UID +" TEXT NOT NULL, "
				+ UserInfoTable.COLUMN_NAME_NAME+" TEXT, "
				+ UserInfoTable.COLUMN_NAME_PHONE+" TEXT, "
				+ UserInfoTable.COLUMN_NAME_ORGNAME+" TEXT, "
				+ UserInfoTable.COLUMN_NAME_ORGCODE+" TEXT, "
				+ UserInfoTable.COLUMN_NAME_P_ORGCODE+" TEXT, "
				+ UserInfoTable.COLUMN_NAME_EMAIL+" TEXT, "
				+ UserInfoTable.COLUMN_NAME_OU +" TEXT "
				+ ")";
		/**
		 * Drops the table if it is there, which removes every stored user row with it.
		 */
		public static final String DELETE_TABLE = "DROP TABLE IF EXISTS "+ UserInfoTable.TABLE_NAME;

		private UserInfoTable() {

		}
	}
}
