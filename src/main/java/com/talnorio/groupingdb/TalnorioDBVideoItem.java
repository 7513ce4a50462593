/*
 * Item id and prop value for one video, read by the migration into a DBMediaItem of type video.
 */
package com.talnorio.groupingdb;

import java.io.Serializable;

public class TalnorioDBVideoItem implements Serializable {

	private static final long serialVersionUID = 6543171401600588815L;

	private long itemId;

	private Float prop = -1f;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public float getProp() {
		return prop;
	}

	public void setProp(float prop) {
		this.prop = prop;
	}
}
