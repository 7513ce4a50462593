/*
 * Receives a group's title from TitleFinder, possibly null.
 */
package com.talnorio.grouping;

import com.talnorio.groupingdata.TalnorioGroup;

public interface MediaGrouperTitleListener {

	void foundTitleForMediaGroup(TalnorioGroup talnorio, String title);
}
