/*
 * Adds an optional contact id to an account; equality and hashing still depend on the account id
 * alone.
 */
package com.talnorio.screens.sharing.pojos;

public class TalnorioContactFriend extends TalnorioAccount {

	private static final long serialVersionUID = 4292345794575478202L;

	protected Long contactId;

	public TalnorioContactFriend(final String accountId, final String name, final String image, final Long contactId) {
		super(accountId, name, image);
		this.contactId = contactId;
	}

	public Long getContactId() {
		return contactId;
	}
}
