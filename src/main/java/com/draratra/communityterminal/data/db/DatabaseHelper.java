/*
 * Keeps received push messages in a push_msg table of the local SQLite database community.db,
 * version 1. openDatabase must be called before queryTable or insertPushMsg, because both use the
 * db field it sets. closeDatabase closes the helper and clears that field, so those calls fail
 * until the database is reopened.
 */
package com.draratra.communityterminal.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类：保存推送消息（push_msg）
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	public DatabaseHelper(Context context) {
		super(context, "community.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS push_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_title TEXT, msg_content TEXT, msg_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 打开数据库 */
	public void openDatabase() {
		db = getWritableDatabase();
	}

	/** 查询表中所有行（按保存顺序） */
	public Cursor queryTable(String table) {
		return db.query(table, null, null, null, null, null, null);
	}

	/** 关闭数据库 */
	public void closeDatabase() {
		close();
		db = null;
	}

	/** 保存一条推送消息（time为毫秒时间戳） */
	public void insertPushMsg(String title, String content, String time) {
		// Values are bound as arguments rather than pasted into the SQL, so quotes in a title or
		// content can't break the statement.
		db.execSQL("INSERT INTO push_msg (msg_title, msg_content, msg_time) VALUES (?, ?, ?)",
				new Object[] { title, content, time });
	}

}
