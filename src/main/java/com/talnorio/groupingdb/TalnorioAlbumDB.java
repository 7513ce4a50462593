/*
 * One album's groups, stored in a map keyed by talnorio id so a group can be looked up, replaced
 * or listed. Both list methods copy the values into a new list, so callers can reorder or change
 * that list without touching the map.
 */
package com.talnorio.groupingdb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serialized album of groups keyed by talnorio id; equality and hash depend only on albumId, so two
 * instances with different groups but the same id are equal.
 */
public class TalnorioAlbumDB implements Serializable{

	private static final long serialVersionUID = -7590828173430969122L;
	private Map<Integer, TalnorioDBGroup> flayvrs;
	private String albumId;
	
	/**
	 * No method here reads or writes it; group ids come from FlayvrsDB.
	 */
	@Deprecated
	private int nextTalnorioId;

	public TalnorioAlbumDB(String id){
		albumId = id;
		flayvrs = new HashMap<Integer, TalnorioDBGroup>();
	}

	public String getAlbumId(){
		return albumId;
	}
	
	
	/**
	 * Newest date first, groups with no date after all dated ones; dates A earlier than B plus one
	 * undated group sort as B, A, undated.
	 */
	public List<TalnorioDBGroup> getSortedDBGroups() {
		List<TalnorioDBGroup> tempGroup = new ArrayList<TalnorioDBGroup>(flayvrs.values());
		Collections.sort(tempGroup, new Comparator<TalnorioDBGroup>() {

			@Override
			public int compare(TalnorioDBGroup lhs, TalnorioDBGroup rhs) {
				if (lhs.getDate() == null){
					return 1;
				}
				if (rhs.getDate() == null){
					return -1;
				}
				return rhs.getDate().compareTo(lhs.getDate());
			}
		});
		return tempGroup;
	}
	
	public List<TalnorioDBGroup> getAllDBGroups() {
		return new ArrayList<TalnorioDBGroup>(flayvrs.values());
	}
	
	public boolean hasDBGroup(int talnorioId){
		return flayvrs.containsKey(talnorioId);
	}
	
	public TalnorioDBGroup getDBGroup(int talnorioId){
		return flayvrs.get(talnorioId);
	}
	
	/**
	 * An existing group under the same id is replaced.
	 */
	public void addDBGroup(Integer talnorioId, TalnorioDBGroup dbGroup){
		flayvrs.put(talnorioId, dbGroup);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((albumId == null) ? 0 : albumId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TalnorioAlbumDB other = (TalnorioAlbumDB) obj;
		if (albumId == null) {
			if (other.albumId != null)
				return false;
		} else if (!albumId.equals(other.albumId))
			return false;
		return true;
	}
	
	
}
