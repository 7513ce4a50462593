/*
 * Chooses a row layout resource for a group of two to four media items and maps it to an adapter
 * view type. A static table lists the candidate layouts for each item count, each with a height
 * and counts of portrait and landscape slots. getView counts the group's vertical and other items,
 * drops layouts that cannot hold them, and picks one by the first item's id. getViewType turns
 * that pick into its index in the list of distinct resources that the constructor builds.
 */
package com.talnorio.screens.player;

import android.util.SparseArray;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MomentLineFactory {

	/**
	 * Keys are item counts, and only 2, 3 and 4 exist, so a group of any other size has no
	 * candidate list.
	 */
	private static SparseArray<List<Layout>> layoutsOptions = new SparseArray<>();
	private List<Integer> layouts;
	
	static {
		layoutsOptions.put(2, Arrays.asList(new Layout(R.layout.moment_line_2_4_landscape, 4, 0,2),
				new Layout(R.layout.moment_line_2_5_mixed, 5, 0, 1),
				new Layout(R.layout.moment_line_2_5_mixed_r, 5, 0, 1), 
				new Layout(R.layout.moment_line_2_6_mixed, 6, 0, 0),
                new Layout(R.layout.moment_line_2_6_mixed_2, 6, 1, 1),
                new Layout(R.layout.moment_line_2_6_mixed_2_r, 6, 1, 1),
                new Layout(R.layout.moment_line_2_9_portrait, 9, 2, 0)));
		
		layoutsOptions.put(3, Arrays.asList(
				new Layout(R.layout.moment_line_3_4_mixed, 4, 0, 0),
				new Layout(R.layout.moment_line_3_4_mixed_2, 4, 1, 2),
				new Layout(R.layout.moment_line_3_5_mixed, 5, 2, 0),
				new Layout(R.layout.moment_line_3_6_mixed, 6, 0 ,2),
				new Layout(R.layout.moment_line_3_8_mixed, 8, 1, 2),
				new Layout(R.layout.moment_line_3_8_mixed_r, 8, 1, 2),
				new Layout(R.layout.moment_line_3_8_landscape, 8, 0, 3),
				new Layout(R.layout.moment_line_3_6_portrait, 6, 3, 0),
        new Layout(R.layout.moment_line_3_9_mixed, 9, 0, 3),
				new Layout(R.layout.moment_line_3_12_mixed, 12, 2, 1)
				));
		
		layoutsOptions.put(4, Arrays.asList(
				new Layout(R.layout.moment_line_4_4_portrait, 4, 4, 0),
				new Layout(R.layout.moment_line_4_5_portrait, 5, 4, 0),
				new Layout(R.layout.moment_line_4_7_landscape, 7, 0, 4),
				new Layout(R.layout.moment_line_4_7_landscape_r, 7, 0, 4),
				new Layout(R.layout.moment_line_4_9_mixed, 9, 1, 3),
				new Layout(R.layout.moment_line_4_10_mixed, 10, 3, 1),
				new Layout(R.layout.moment_line_4_6_mixed, 6, 2, 2)
				));
	}
	
	/**
	 * Collects every resource id from the table once, so getViewTypesCount equals the number of
	 * distinct layouts and each layout has one index in the list.
	 */
	public MomentLineFactory() {
		Set<Integer> layoutsSet = new HashSet<>();
		for (int i = 0; i < layoutsOptions.size(); i++) {
			List<Layout> layouts = layoutsOptions.valueAt(i);
			for (Layout layout : layouts) {
				layoutsSet.add(layout.getLayout());
			}
		}
		
		layouts = new LinkedList<Integer>(layoutsSet);
	}
	
	public int getViewTypesCount() {
		return layouts.size();
	}
	
	/**
	 * Result lies between 0 and getViewTypesCount() - 1, because getView only returns resources
	 * taken from the table.
	 */
	public int getViewType(List<MediaItem> items, boolean fromPlayer) {
		return layouts.indexOf(getView(items, fromPlayer));
	}
	
	public int getView(List<MediaItem> items, boolean fromPlayer) {
		
		int newPhotos = 0;
		int verticalPhotos = 0;
		// only type 1 items are split by orientation; all other items count as horizontal
		for (MediaItem item : items) {
			if (item.getType() == 1) {
				if (item.isHorizontal()) {
					newPhotos++;
				} else {
					verticalPhotos++;
				}
			} else {
				newPhotos++;
			}
		}
		
		List<Layout> supportingLayouts = layoutsOptions.get(items.size());
		List<Layout> layouts = new ArrayList<>(supportingLayouts);
		for (int i = 0; i < supportingLayouts.size(); i++) {
			Layout layout = supportingLayouts.get(i);
			// From the player, layouts shorter than 6 are dropped. Otherwise a layout stays only
			// if its non-landscape slots can take every vertical photo and its non-portrait slots
			// can take every other item. Example: three items, two of them vertical, against the
			// 3-item landscape layout (0 portrait, 3 landscape) gives 3 - 3 = 0 < 2, so it is
			// removed.
			if (fromPlayer && layout.getHeight() < 6) {
				layouts.remove(layout);
			} else if (items.size() - layout.getLansdscape() < verticalPhotos) {
				layouts.remove(layout);
			} else if (items.size() - layout.getPortrait() < newPhotos) {
				layouts.remove(layout);
			}
		}
		// When nothing fits, the pick falls back to the full list for that count. Taking the first
		// item's id modulo the list size keeps the choice stable for the same group: id 17 over 7
		// layouts gives index 3.
		if (layouts.size() == 0) {
			return supportingLayouts.get(items.get(0).getId().intValue() % supportingLayouts.size()).getLayout();
		}
		return layouts.get(items.get(0).getId().intValue() % layouts.size()).getLayout();
	}
	
	protected static class Layout {
		private int layout;
		private int height;
		private int portrait;
		private int lansdscape;
		
		public Layout(int layout, int height, int portrait, int landscape) {
			this.layout = layout;
			this.height = height;
			this.portrait = portrait;
			this.lansdscape = landscape;
		}
		
		public int getHeight() {
			return height;
		}
		
		public int getLayout() {
			return layout;
		}
		
		public int getPortrait() {
			return portrait;
		}
		
		public int getLansdscape() {
			return lansdscape;
		}
	}
}
