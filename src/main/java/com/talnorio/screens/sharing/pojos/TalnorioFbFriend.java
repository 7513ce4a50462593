/*
 * Adds the friend's Facebook id to an account entry (name, email, photo URL); the id is set once
 * in the constructor.
 */
package com.talnorio.screens.sharing.pojos;

public class TalnorioFbFriend extends TalnorioAccount
{
	private static final long	serialVersionUID	= -8895178678845833229L;
	private String				fbId;

	public TalnorioFbFriend(String pName, String pEmail, String pProfilePhotoURL, String pFbId)
	{
		super(pName, pEmail, pProfilePhotoURL);
		fbId = pFbId;
	}

	public String getFacebookId()
	{
		return fbId;
	}
}
