/*
 * Hosts two patient-list fragments in a ViewPager, with two radio buttons kept in step with the
 * pages and a strip of months above them. The intent extra "pageType" picks the title and is
 * passed to both fragments in one shared Bundle. Swiping checks the matching button, and checking
 * a button moves the pager: index 0 is UnHandleZxFragment with askRbt, and 1 is UnHandleMzFragment
 * with outPatienRbt. Tapping a month asks both fragments to reload that month's range, and the
 * strip is scrolled to selection once, on first window focus.
 */
package com.cyleto.renyidoctor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.DateAdapter;
import com.cyleto.renyidoctor.adapter.FragementViewPagerAdapter;
import com.cyleto.renyidoctor.frament.UnHandleMzFragment;
import com.cyleto.renyidoctor.frament.UnHandleZxFragment;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.widget.listview.HorizontalListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UnhandlePatientActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,CompoundButton.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	private RadioButton askRbtn,outPatienRbtn;
	private ViewPager viewPager;
	private FragementViewPagerAdapter viewPagerAdapter;
	private UnHandleZxFragment unHandleZxFragment;
	private UnHandleMzFragment unHandleMzFragment;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	public static final int PAGE_TYPE_HANDLE=0;
	public static final int PAGE_TYPE_UNHANDLE=1;
	/**
	 * Holds PAGE_TYPE_HANDLE or PAGE_TYPE_UNHANDLE; the initial 0 is PAGE_TYPE_HANDLE.
	 */
	private int pageType=0;
	private HorizontalListView rlHLv;
	private DateAdapter dateAdapter;
	ArrayList<Date> dates = new ArrayList<Date>();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
	private boolean isScroll = true;
	/**
	 * Index of the chosen month in dates and dateAdapter.
	 */
	private int selection;
	private String day = CommonUtils.getTimeChange(new Date(), CommonUtils.DATE_FORMAT_DATE);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unhandle_patient);
		// Defaults to PAGE_TYPE_HANDLE; PAGE_TYPE_UNHANDLE shows the "待处理病人" title and hides the
		// month strip.
		pageType = getIntent().getIntExtra("pageType", PAGE_TYPE_HANDLE);
		CommonUtils.initTitle(this, true,false, false, false,pageType==PAGE_TYPE_UNHANDLE?"待处理病人":"已处理病人","","",
				-1);
		askRbtn = (RadioButton) findViewById(R.id.askRbt);
		outPatienRbtn = (RadioButton) findViewById(R.id.outPatienRbt);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		rlHLv = (HorizontalListView) findViewById(R.id.rlHLv);
		// Both fragments get this same Bundle, so they read the same pageType.
		Bundle bundle = new Bundle();
		bundle.putInt("pageType", pageType);
		unHandleZxFragment = new UnHandleZxFragment();
		unHandleZxFragment.setArguments(bundle);
		unHandleMzFragment = new UnHandleMzFragment();
		unHandleMzFragment.setArguments(bundle);
		// The order in which fragments are added sets the page indices that onPageSelected and
		// onCheckedChanged rely on.
		fragments.add(unHandleZxFragment);
		fragments.add(unHandleMzFragment);
		viewPagerAdapter = new FragementViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(viewPagerAdapter);
		radioButtons.add(askRbtn);
		radioButtons.add(outPatienRbtn);
		//设置OnPageChangeListener (监听滑动)
		viewPager.setOnPageChangeListener(this);
		//设置OnCheckedChangeListener (RadioButton切换)
		askRbtn.setOnCheckedChangeListener(this);
		outPatienRbtn.setOnCheckedChangeListener(this);
		dates.addAll(CommonUtils.getLastMonths(11));
		// day takes the last strip month; the fragments are not asked to load anything here.
		day = sdf.format(dates.get(dates.size()-1));
		dateAdapter = new DateAdapter(this,dates,1);
		rlHLv.setAdapter(dateAdapter);
		selection = dates.size()-1;
		rlHLv.setOnItemClickListener(this);
		if(pageType==PAGE_TYPE_UNHANDLE){
			// INVISIBLE hides the strip but keeps its space in the layout.
			rlHLv.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 is taken as the second page.
		if(position==0){
			askRbtn.setChecked(true);
		}else{
			outPatienRbtn.setChecked(true);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener also fires for the button being unchecked; only the newly checked one moves
		// the pager.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.askRbt:
				viewPager.setCurrentItem(0);
				break;
			case R.id.outPatienRbt:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dateAdapter.mPosition = position;
		dateAdapter.notifyDataSetChanged();
		Log.d("trackSize", "1");
		day = sdf.format(dates.get(position));
		selection = position;
		// Both fragments reload, including the one not on screen, so switching pages later shows
		// the same month.
		unHandleZxFragment.getHandlePatientStatistics(CommonUtils.getMonthSection(day, 1), CommonUtils.getMonthSection(day, 2));
		unHandleMzFragment.getHandlePatientStatistics(CommonUtils.getMonthSection(day, 1), CommonUtils.getMonthSection(day, 2));
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on the first focus only, scrolling the strip to selection; isScroll then stays
		// false.
		if(hasFocus&&isScroll){
			setHLvSelection(selection);
			isScroll = false;
		}
	}

	private void setHLvSelection(int selection) {
		// Sets the adapter's mPosition along with the scroll position, so both agree on the chosen
		// month.
		dateAdapter.mPosition = selection;
		rlHLv.setSelection(selection);
	}

}
