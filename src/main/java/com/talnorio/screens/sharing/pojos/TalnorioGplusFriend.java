/*
 * Adds the friend's Google+ id to an account entry (name, email, photo URL); the id is set once in
 * the constructor and can't be changed.
 */
package com.talnorio.screens.sharing.pojos;

public class TalnorioGplusFriend extends TalnorioAccount
{
	private static final long	serialVersionUID	= 7947121959332680999L;
	private String				gplusId;

	public TalnorioGplusFriend(String pName, String pEmail, String pProfilePhotoURL, String pGplusId)
	{
		super(pName, pEmail, pProfilePhotoURL);
		gplusId = pGplusId;
	}

	public String getGplusId()
	{
		return gplusId;
	}
}
