/*
 * A shareable contact: the base class keeps only a name and also returns it as the value, while
 * the e-mail and phone subclasses override getValue to return their address.
 */
package com.talnorio.screens.sharing.pojos;

import java.io.Serializable;

/**
 * A person something can be shared with: a name and the value the sharing goes to (an email
 * address, a phone number; by default the name itself).
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String name;

	public Contact(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The address the sharing is sent to.
	 */
	public String getValue() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
