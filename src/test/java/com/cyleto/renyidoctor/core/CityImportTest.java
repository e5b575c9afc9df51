/*
 * Runs the city import twice into the app database, each time clearing the city table, parsing the
 * bundled city data into SQL insert statements and executing them. It then reads the cities back
 * through CityService. The read-back must be sorted by pinyin, start with 阿坝 (aba), carry ids and
 * include 广州 with the number 020.
 */
package com.cyleto.renyidoctor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.cyleto.renyidoctor.db.CityService;
import com.cyleto.renyidoctor.db.DatabaseDao;
import com.cyleto.renyidoctor.model.City;
import com.cyleto.renyidoctor.utils.XmlParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CityImportTest {

	/** The first-launch import, step by step as SplashActivity runs it, twice, read back by CityService. */
	@Test
	public void importsTheCityTableAndReadsItBackSortedByPinyin() {
		Context context = RuntimeEnvironment.getApplication();
		// Two passes check that a repeated import over a filled table still ends in a table that
		// reads back correctly.
		for (int run = 0; run < 2; run++) {
			DatabaseDao db = new DatabaseDao(context);
			db.open();
			// Each pass starts from an empty table, so the second pass repeats the first rather
			// than adding to it.
			db.execSQL("delete from city");
			ArrayList<String> inserts = new XmlParse(context).parserCityData();
			for (String sql : inserts) {
				db.execSQL(sql);
			}
			db.close();
		}

		ArrayList<City> cities = new CityService(context).getAllCitys();
		// At least 30 cities, not an exact count, so the bundled data can grow without breaking
		// the test.
		assertTrue(cities.size() >= 30);
		City first = cities.get(0);
		assertEquals("阿坝", first.getName());
		assertEquals("aba", first.getPinyin());
		assertNotNull(first.getId());
		for (int i = 1; i < cities.size(); i++) {
			// Order is checked pair by pair with String.compareTo, so equal pinyin values may sit
			// next to each other.
			assertTrue(cities.get(i - 1).getPinyin().compareTo(cities.get(i).getPinyin()) <= 0);
		}
		boolean guangzhou = false;
		for (City city : cities) {
			// OR-accumulates over every city, so a single entry matching both name and number is
			// enough.
			guangzhou |= "广州".equals(city.getName()) && "020".equals(city.getNumber());
		}
		assertTrue(guangzhou);
	}
}
