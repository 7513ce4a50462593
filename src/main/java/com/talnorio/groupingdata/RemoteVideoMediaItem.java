/*
 * A video item with a remote thumbnail URL. It keeps the local thumbnail path in its own field and
 * overrides the inherited accessors.
 */
package com.talnorio.groupingdata;

import java.net.URL;

public class RemoteVideoMediaItem extends VideoMediaItem {
	private static final long	serialVersionUID	= 3270069415716531363L;
	private URL thumbnailUrl;
	private String thumbnailPath;

	public RemoteVideoMediaItem(String videoPath, URL thumbnailUrl) {
		// The video path goes through the inherited image-path setter, which getSize later reads
		// as the retriever's data source.
		setImagePath(videoPath);
		this.thumbnailUrl = thumbnailUrl;
	}

	@Override
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	@Override
	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public URL getThumbnailUrl() {
		return thumbnailUrl;
	}

}
