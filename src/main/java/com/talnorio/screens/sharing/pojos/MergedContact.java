/*
 * Groups several Contact entries under one id and display value, keyed by each contact's own
 * value.
 */
package com.talnorio.screens.sharing.pojos;

import java.util.HashMap;
import java.util.Map;

public class MergedContact extends Contact
{
	private static final long				serialVersionUID	= 1182937638930468878L;
	private Long							id;
	private Map<String, Contact>			contacts;

	public MergedContact(Long pId, String pValue)
	{
		super(pValue);
		id = pId;
		contacts = new HashMap<String, Contact>();
	}

	public Long getId()
	{
		return id;
	}

	public void addContact(Contact pContact)
	{
		// A second contact with the same value replaces the earlier one instead of being added
		// next to it.
		contacts.put(pContact.getValue(), pContact);
	}

	public Map<String, Contact> getContacts()
	{
		return contacts;
	}

	public boolean hasPhone()
	{
		boolean isPhone = false;
		// Stops at the first PhoneContact it finds; an empty group gives false.
		for (Contact c : contacts.values())
		{
			if (c instanceof PhoneContact)
			{
				isPhone = true;
				break;
			}
		}
		return isPhone;
	}
}
