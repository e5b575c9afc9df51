package com.cyleto.renyidoctor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyleto.renyidoctor.domain.User;

import java.util.List;

/**
 * 聊天联系人表
 */
public class UserDao {
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private DatabaseDao.DbHelper helper;

	public UserDao(Context context) {
		helper = new DatabaseDao.DbHelper(context);
	}

	/**
	 * 保存联系人列表
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_ID, user.getUsername());
			values.put(COLUMN_NAME_NICK, user.getNick());
			values.put(COLUMN_NAME_HEADER, user.getHeader());
			db.replace(TABLE_NAME, null, values);
		}
		helper.close();
	}
}
