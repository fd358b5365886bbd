/*
 * Holds three string fields for one contact: id, name and a list value. There is no empty
 * constructor, so all three are supplied when the object is created.
 */
package com.king.dualdial.screen;

public class ContactDetail {
	String Contact_id;
	String Contact_name;
	/**
	 * Stored as a single String, whatever list it carries.
	 */
	String Contact_list;

	public ContactDetail(String contact_id, String contact_name,
			String contact_list) {
		Contact_id = contact_id;
		Contact_name = contact_name;
		Contact_list = contact_list;
	}

	public String getContact_id() {
		return Contact_id;
	}

	public void setContact_id(String contact_id) {
		Contact_id = contact_id;
	}

	public String getContact_name() {
		return Contact_name;
	}

	public void setContact_name(String contact_name) {
		Contact_name = contact_name;
	}

	public String getContact_list() {
		return Contact_list;
	}

	public void setContact_list(String contact_list) {
		Contact_list = contact_list;
	}

}
