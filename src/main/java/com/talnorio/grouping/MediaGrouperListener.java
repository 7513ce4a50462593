/*
 * Callbacks for a grouping run: start, processed assets, items per folder, each ready group,
 * completion and error, plus the inherited location and title results.
 */
package com.talnorio.grouping;

import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.Folder;

import java.util.List;
import java.util.Map;

public interface MediaGrouperListener extends MediaGrouperLocationListener, MediaGrouperTitleListener {

	void mediaGroupReady(TalnorioGroup mgroup);
	
	void foldersReady(Map<Folder, List<AbstractMediaItem>> mediaItemsPerFolder);
	
	void mediaGroupingStarted();
	
	void mediaGroupingDone();

	void processAssetsDone(List<AbstractMediaItem> mediaItems);
	
	void mediaGroupingError();
	
}
