/*
 * Keeps one process-wide SQLiteOpenHelper for the market database and opens it for writing as soon
 * as the single instance is built, so getInstance callers get a ready db. The schema is the user
 * info table; a version change drops that table and recreates it, which discards its stored rows.
 */
package com.telnonor.knowledge.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnonor.knowledge.dbhelper.DatabaseContract.UserInfoTable;

/**
 * 数据库 cloud.db 的唯一实例
 */
public class MarketDBHelper {
	private static MarketDBHelper instance;
	private final SQLiteOpenHelper helper;
	public SQLiteDatabase db;

	private MarketDBHelper(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DatabaseContract.MARKET_DB_NAME, null,
				DatabaseContract.DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(UserInfoTable.CREATE_TABLE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL(UserInfoTable.DELETE_TABLE);
				onCreate(db);
			}
		};
		open();
	}

	/**
	 * Synchronized so two threads can't each build an instance; the first caller's context is
	 * used, and only its application context is held.
	 */
	public static synchronized MarketDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MarketDBHelper(context);
		}
		return instance;
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public SQLiteDatabase getDb() {
		return db;
	}
}
