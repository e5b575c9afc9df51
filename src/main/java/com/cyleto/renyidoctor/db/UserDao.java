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
	static final String TABLE = "contact";

	private DatabaseDao.DbHelper helper;

	public UserDao(Context context) {
		helper = new DatabaseDao.DbHelper(context);
	}

	/**
	 * 保存联系人列表
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLE, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			db.replace(TABLE, null, values);
		}
		helper.close();
	}
}
