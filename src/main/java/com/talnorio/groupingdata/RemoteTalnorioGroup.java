/*
 * A TalnorioGroup built from remote photo and video lists that also carries sharing data. The
 * token, tagged accounts, creator and platforms are fixed at construction. The user id, user name,
 * shared date, sharing token and message are filled in later through setters. The title flag
 * defaults to true and backs the hasTitle override.
 */
package com.talnorio.groupingdata;

import com.talnorio.screens.sharing.pojos.TalnorioAccount;

import java.util.List;

public class RemoteTalnorioGroup extends TalnorioGroup {
	private static final long	serialVersionUID	= 4928027447150452491L;
	private String fbUserId;
	private String fbUserName;
	private String sharedDate;
	private String sharingToken;
	private String message;
	/**
	 * The caller's list is stored as given and handed back by getTaggedUsers, so changes the
	 * caller makes to it show through.
	 */
	private List<TalnorioAccount> taggedUsers;
	private TalnorioAccount creator;
	private List<String> platforms;
	private boolean hasTitle = true;

	public RemoteTalnorioGroup(List<PhotoMediaItem> photosInGroup, List<VideoMediaItem> videosInGroup, String token, List<TalnorioAccount> taggedUsers, TalnorioAccount creator, List<String> platforms) {
		// Passes null for the parent's first constructor argument. The token is then stored
		// through the inherited setToken rather than through a field of this class.
		super(null, photosInGroup, videosInGroup);
		this.setToken(token);
		this.taggedUsers = taggedUsers;
		this.creator = creator;
		this.platforms = platforms;
	}

	public void setFbUserId(String fbUserId) {
		this.fbUserId = fbUserId;
	}
	public String getFbUserId() {
		return fbUserId;
	}
	public void setFbUserName(String fbUserName) {
		this.fbUserName = fbUserName;
	}
	public String getFbUserName() {
		return fbUserName;
	}
	public String getSharedDate() {
		return sharedDate;
	}
	public void setSharedDate(String sharedDate) {
		this.sharedDate = sharedDate;
	}
	public void setSharingToken(String sharingToken) {
		this.sharingToken = sharingToken;
	}
	public String getSharingToken() {
		return sharingToken;
	}

	public TalnorioAccount getCreator() {
		return creator;
	}
	public List<TalnorioAccount> getTaggedUsers() {
		return taggedUsers;
	}
	public List<String> getPlatforms() {
		return platforms;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public boolean hasTitle() {
		return hasTitle;
	}

	public void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
	}
}
