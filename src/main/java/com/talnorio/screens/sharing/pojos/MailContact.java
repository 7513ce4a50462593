/*
 * A Contact whose getValue returns the e-mail address instead of the name, so the name stays for
 * display.
 */
package com.talnorio.screens.sharing.pojos;

/**
 * A contact reached by e-mail; its value is the address.
 */
public class MailContact extends Contact {

	private static final long serialVersionUID = 1L;

	private Long contactId;
	private String email;

	public MailContact(String name, String email) {
		// No contact id is known here, so contactId stays null and getContactId returns null.
		this(null, name, email);
	}

	public MailContact(Long contactId, String name, String email) {
		super(name);
		this.contactId = contactId;
		this.email = email;
	}

	public Long getContactId() {
		return contactId;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public String getValue() {
		return email;
	}
}
