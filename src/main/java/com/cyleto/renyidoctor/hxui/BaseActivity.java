package com.cyleto.renyidoctor.hxui;

import android.view.View;

import com.cyleto.renyidoctor.ui.MyBaseActivity;
import com.cyleto.renyidoctor.utils.CommonUtils;

/**
 * 带标题栏的父类Activity，布局须 include title_bar
 */
public class BaseActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * 设置标题栏；返回键自带监听，点击即 finish
	 * @param menuIconRes 菜单图标，-1 为不设置
	 */
	public void setTitle(boolean showBack, boolean showMenuText, boolean showMenuIcon, String title,
			String menuText, int menuIconRes) {
		CommonUtils.initTitle(this, showBack, showMenuText, showMenuIcon, false, title, menuText, null, menuIconRes);
	}

	@Override
	public void onClick(View v) {
		// 返回键已由 setTitle 处理，子类处理其余点击
	}
}
