/*
 * A Contact whose getValue returns the phone number, with the contact id kept alongside; unlike
 * MailContact it has no constructor without an id.
 */
package com.talnorio.screens.sharing.pojos;

/**
 * A contact reached by SMS; its value is the phone number.
 */
public class PhoneContact extends Contact {

	private static final long serialVersionUID = 1L;

	private Long contactId;
	private String phone;

	public PhoneContact(Long contactId, String name, String phone) {
		super(name);
		this.contactId = contactId;
		this.phone = phone;
	}

	public Long getContactId() {
		return contactId;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public String getValue() {
		return phone;
	}
}
