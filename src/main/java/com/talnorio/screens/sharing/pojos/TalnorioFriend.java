package com.talnorio.screens.sharing.pojos;

/**
 * Represents a friend (user from the talnorio system)
 *
 */
public class TalnorioFriend extends Contact {
	/**
	 * Version for this class (used for deserialization).
	 */
	private static final long serialVersionUID = 9072781475788229652L;
	
	// The talnorio user's id (used as internal identification).
	protected String accountId;
	
	// The path to user's image.
	protected String image;

	/**
	 * Instantiates a new talnorio friend.
	 *
	 * @param id The id of the user.
	 * @param name The user's name.
	 * @param image A path/url to user's image.
	 */
	public TalnorioFriend(String id, String name, String image) {
		super(name);
		this.accountId = id;
		this.image = image;
	}

	/**
	 * @return The talnorio user's id.
	 */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * @return The path/url to user's image.
	 */
	public String getImage() {
		return image;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Identity is the account id alone, so two friends with the same id but different names or
		// images hash alike; this must stay in step with equals.
		result = prime * result + ((accountId == null) ? 0 : accountId.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TalnorioFriend))
			return false;
		TalnorioFriend other = (TalnorioFriend) obj;
		// Two friends with null ids count as equal, matching the zero hash used for a null id.
		if (accountId == null) {
			if (other.accountId != null)
				return false;
		} else if (!accountId.equals(other.accountId))
			return false;
		return true;
	}
}
