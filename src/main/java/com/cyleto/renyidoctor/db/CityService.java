package com.cyleto.renyidoctor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.model.City;

import java.util.ArrayList;

/**
 * 城市表查询
 */
public class CityService {

	private DatabaseDao.DbHelper helper;

	public CityService(Context context) {
		helper = new DatabaseDao.DbHelper(context);
	}

	public ArrayList<City> getAllCitys() {
		ArrayList<City> list = new ArrayList<City>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(Constant.TABLE_CITY, null, null, null, null, null, Constant.TABLE_CITY_COL_PINYIN);
		while (cursor.moveToNext()) {
			City city = new City();
			city.setId(cursor.getString(cursor.getColumnIndex(Constant.TABLE_CITY_COL_ID)));
			city.setName(cursor.getString(cursor.getColumnIndex(Constant.TABLE_CITY_COL_NAME)));
			city.setPinyin(cursor.getString(cursor.getColumnIndex(Constant.TABLE_CITY_COL_PINYIN)));
			city.setNumber(cursor.getString(cursor.getColumnIndex(Constant.TABLE_CITY_COL_NUMBER)));
			list.add(city);
		}
		cursor.close();
		helper.close();
		return list;
	}
}
