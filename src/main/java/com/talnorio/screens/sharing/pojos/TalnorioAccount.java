/*
 * Holds a Contact that has an account id and an image. Identity depends on the account id alone,
 * so two accounts with the same id are equal and hash the same even when name or image differ.
 */
package com.talnorio.screens.sharing.pojos;

public class TalnorioAccount extends Contact {

	private static final long serialVersionUID = 9072781475788229652L;

	protected String accountId;
	protected String image;

	public TalnorioAccount(final String accountId, final String name, final String image) {
		super(name);
		this.accountId = accountId;
		this.image = image;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getImage() {
		return image;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only accountId feeds the hash, which keeps it consistent with equals; a null id gives 31
		// * 1 + 0 = 31.
		result = prime * result + (accountId == null ? 0 : accountId.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// instanceof lets a subclass such as TalnorioContactFriend equal a plain TalnorioAccount with
		// the same id.
		if (!(obj instanceof TalnorioAccount)) {
			return false;
		}
		final TalnorioAccount other = (TalnorioAccount) obj;
		// Two accounts with null ids are equal to each other.
		if (accountId == null) {
			if (other.accountId != null) {
				return false;
			}
		} else if (!accountId.equals(other.accountId)) {
			return false;
		}
		return true;
	}
}
