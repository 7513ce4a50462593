/*
 * A local group that adds nothing to AbstractLocalGroup and passes the album id and media lists
 * straight through.
 */
package com.talnorio.groupingdata;

import java.util.List;

public class UnflayvredGroup extends AbstractLocalGroup {
	private static final long	serialVersionUID	= 5892227782207639600L;

	public UnflayvredGroup(String albumId, List<PhotoMediaItem> photosInGroup, List<VideoMediaItem> videosInGroup) {
		super(albumId, photosInGroup, videosInGroup);
	}
}
