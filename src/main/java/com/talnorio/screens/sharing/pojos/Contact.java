package com.talnorio.screens.sharing.pojos;

import java.io.Serializable;

/**
 * Someone a moment can be shared with, shown by name.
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

	@Override
	public String toString() {
		return name;
	}
}
