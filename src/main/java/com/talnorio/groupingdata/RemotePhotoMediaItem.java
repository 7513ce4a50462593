/*
 * Holds a photo reached by URL, with an optional thumbnail URL and a local thumbnail path set
 * later. Its saved flag starts false until setSaved changes it.
 */
package com.talnorio.groupingdata;

import java.net.URL;

public class RemotePhotoMediaItem extends PhotoMediaItem {
	private static final long serialVersionUID = -6484455329834962879L;
	private URL url;
	private URL thumbUrl;
	private boolean isSaved;
	private String thumbPath;

	public RemotePhotoMediaItem(URL url, URL thumbUrl) {
		// Chains to the single-URL constructor, so isSaved is reset before the thumbnail URL is
		// stored.
		this(url);
		this.thumbUrl = thumbUrl;
	}

	public RemotePhotoMediaItem(URL url) {
		this.url = url;
		isSaved = false;
	}

	public URL getUrl() {
		return url;
	}

	public URL getThumbUrl() {
		return thumbUrl;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

}
