package com.talnorio.screens.sharing.pojos;

/**
 * A contact reached by email (the email sharing screen's address tokens).
 */
public class MailContact extends Contact {

	private static final long serialVersionUID = 1L;

	private final String email;

	public MailContact(String name, String email) {
		super(name);
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
