package com.cyleto.renyidoctor.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.FragementViewPagerAdapter;
import com.cyleto.renyidoctor.subframent.CloseFragment;
import com.cyleto.renyidoctor.subframent.NewQestionFragment;

import java.util.ArrayList;

/**
 * 问诊（第一个标签）：新问题和已关闭的问诊两页，由两个按钮或滑动切换
 */
public class DiagnoseFragment extends Fragment implements View.OnClickListener {
	private RadioButton newRbtn, closeRbtn;
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_diagnose, null);
		newRbtn = (RadioButton) view.findViewById(R.id.newRbt);
		closeRbtn = (RadioButton) view.findViewById(R.id.closeRbt);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// support-v4 r7 has no child fragment manager: the pages join the activity's one, which tags
		// them and finds their container by the pager's id. Each pager takes an id of its own, so
		// the pages of one DiagnoseFragment never go to another one's pager in the same activity.
		viewPager.setId(View.generateViewId());
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new NewQestionFragment());
		fragments.add(new CloseFragment());
		viewPager.setAdapter(new FragementViewPagerAdapter(getFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				(position == 0 ? newRbtn : closeRbtn).setChecked(true);
			}
		});
		newRbtn.setOnClickListener(this);
		closeRbtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		viewPager.setCurrentItem(view == newRbtn ? 0 : 1);
	}
}
