/*
 * Receives the place name a LocationFinder resolved for a group.
 */
package com.talnorio.grouping;

import com.talnorio.groupingdata.TalnorioGroup;

public interface MediaGrouperLocationListener {

	void foundLocationForMediaGroup(TalnorioGroup talnorio, String location);
	
}
