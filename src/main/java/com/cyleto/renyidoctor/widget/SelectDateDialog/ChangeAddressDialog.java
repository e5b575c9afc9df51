/*
 * Three-wheel province, city and district picker. The constructor parses the raw address file into
 * province, city and district lists, keeping file order through LinkedHashMap, then fills the
 * wheels. Each wheel's contents are derived from the wheels to its left: cities() looks up the
 * current province and areas() the current city. So a province change resets both city and
 * district, and a city change resets the district. Confirm passes the three selected names to the
 * listener, and both buttons dismiss.
 */
package com.cyleto.renyidoctor.widget.SelectDateDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.adapters.CalendarWheelAdapter;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.views.OnWheelChangedListener;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.views.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * 省、市、区三级选择框，数据取自 res/raw/address.txt（每行：省 市 区 区 …）
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

	/**
	 * Maps province name to city name to district list; insertion order becomes wheel order.
	 */
	private final LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> provinces = new LinkedHashMap<>();
	private final WheelView provinceWv, cityWv, areaWv;
	private OnAddressCListener listener;

	public ChangeAddressDialog(Context context) {
		super(context, R.style.ShareDialog);
		setContentView(R.layout.dialog_change_address);
		provinceWv = (WheelView) findViewById(R.id.wv_province);
		cityWv = (WheelView) findViewById(R.id.wv_city);
		areaWv = (WheelView) findViewById(R.id.wv_area);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.address), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits on single spaces after trimming, so the line "P C D1 D2" gives province
				// P, city C and districts [D1, D2]; lines with fewer than three parts are skipped.
				String[] parts = line.trim().split(" ");
				if (parts.length > 2) {
					if (!provinces.containsKey(parts[0])) {
						provinces.put(parts[0], new LinkedHashMap<String, ArrayList<String>>());
					}
					// A line repeating an earlier province and city replaces that city's district
					// list.
					provinces.get(parts[0]).put(parts[1], new ArrayList<>(Arrays.asList(parts).subList(2, parts.length)));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		setAddress("", "");
		// Listeners are attached only after the initial fill, so building the wheels does not
		// trigger onChanged.
		provinceWv.addChangingListener(this);
		cityWv.addChangingListener(this);
	}

	/**
	 * 设置初始选中的省、市（找不到时选第一个）
	 */
	public void setAddress(String province, String city) {
		ArrayList<String> names = new ArrayList<>(provinces.keySet());
		// indexOf gives -1 for an unknown name; setWheel passes that raw index to the adapter but
		// clamps the current item to 0.
		setWheel(provinceWv, names, names.indexOf(province));
		// Must follow the province wheel update, because cities() reads the province wheel's
		// current item.
		names = new ArrayList<>(cities().keySet());
		setWheel(cityWv, names, names.indexOf(city));
		setWheel(areaWv, areas(), 0);
	}

	public void setAddresskListener(OnAddressCListener listener) {
		this.listener = listener;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWv) {
			// The city wheel is rebuilt at item 0 before the district wheel, because areas() reads
			// the city wheel.
			setWheel(cityWv, new ArrayList<>(cities().keySet()), 0);
		}
		setWheel(areaWv, areas(), 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sure && listener != null) {
			// Names are taken by position from the key sets, whose order matches the lists the
			// wheels were given.
			listener.onClick(selected(provinceWv, provinces.keySet()), selected(cityWv, cities().keySet()),
					areas().get(areaWv.getCurrentItem()));
		}
		dismiss();
	}

	private void setWheel(WheelView wheel, ArrayList<String> names, int index) {
		// 18 dp converted to pixels is passed to the adapter as both size arguments.
		int size = CommonUtils.dip2px(getContext(), 18);
		wheel.setViewAdapter(new CalendarWheelAdapter(getContext(), names, R.layout.wheel_item, index, size, size));
		wheel.setCurrentItem(Math.max(index, 0));
	}

	private String selected(WheelView wheel, Collection<String> names) {
		// Copies the key set so it can be indexed; the order matches the wheel's list because both
		// come from the same LinkedHashMap.
		return new ArrayList<>(names).get(wheel.getCurrentItem());
	}

	private LinkedHashMap<String, ArrayList<String>> cities() {
		return provinces.get(selected(provinceWv, provinces.keySet()));
	}

	private ArrayList<String> areas() {
		// Does two lookups: first the selected province's city map, then the selected city's
		// district list.
		return cities().get(selected(cityWv, cities().keySet()));
	}

	public interface OnAddressCListener {
		void onClick(String province, String city, String area);
	}
}
