package com.cyleto.renyidoctor.demo;

import com.cyleto.renyidoctor.applib.controller.HXSDKHelper;
import com.cyleto.renyidoctor.domain.User;

import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
