/*
 * Holds the whole serialized grouping state: albums of groups keyed by media id, photo and video
 * item records keyed by item id, selection and mute settings, and one id counter shared by every
 * album. Groups get their ids through addDBGroup, which needs the album to exist first through
 * createAlbum. readObject repairs streams that lack newer fields, filling empty collections and
 * giving groups ids when the counter was never saved.
 */
package com.talnorio.groupingdb;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlayvrsDB implements Serializable {

	private static final long serialVersionUID = -8350434835032396743L;

	private Boolean defaultMute = false;

	private Set<String> selectedAlbums;

	private Map<String, TalnorioAlbumDB> albums = new HashMap<String, TalnorioAlbumDB>();

	private Map<Long, TalnorioDBItem> items = new HashMap<Long, TalnorioDBItem>();
	
	private Map<Long, TalnorioDBVideoItem> videoItems = new HashMap<Long, TalnorioDBVideoItem>();

	private String currentAlbum;

	/**
	 * Next group id to hand out, shared across all albums rather than kept per album.
	 */
	private int nextTalnorioId = 0;

	private Date lastGroupingDate = new Date();

	private Map<Long, String> selectedCalendars;

	public Map<String, TalnorioAlbumDB> getAlbums() {
		return albums;
	}

	public TalnorioAlbumDB getAlbum(String mediaId) {
		return albums.get(mediaId);
	}

	public boolean hasAlbum(String mediaId) {
		return albums.containsKey(mediaId);
	}

	public void createAlbum(String mediaId) {
		albums.put(mediaId, new TalnorioAlbumDB(mediaId));
	}

	public Map<Long, String> getSelectedCalendars() {
		return selectedCalendars;
	}

	public void setSelectedCalendars(Map<Long, String> selectedCalendarsList) {
		selectedCalendars = selectedCalendarsList;
	}

	public Set<String> getSelectedAlbums() {
		return selectedAlbums;
	}

	public void setSelectedAlbums(Set<String> selectedAlbums) {
		this.selectedAlbums = selectedAlbums;
	}

	public Boolean getDefaultMute() {
		return defaultMute;
	}

	public void setDefaultMute(Boolean mute) {
		defaultMute = mute;
	}

	public Map<Long, TalnorioDBItem> getItems() {
		return items;
	}
	
	public Map<Long, TalnorioDBVideoItem> getVideoItems() {
		return videoItems;
	}
	
	/**
	 * Fields missing from an older stream come back null because field initializers don't run on
	 * deserialization, so each collection is recreated here.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();

		if (albums == null) {
			albums = new HashMap<String, TalnorioAlbumDB>();
		}

		if (lastGroupingDate == null) {
			lastGroupingDate = new Date();
		}

		if (items == null) {
			items = new HashMap<Long, TalnorioDBItem>();
		}

		if (videoItems == null) {
			videoItems = new HashMap<Long, TalnorioDBVideoItem>();
		}
		
		// older files have no ids yet: number all groups in order
		if (nextTalnorioId == 0 && albums.keySet().size() > 0) {
			for (String mediaKey : albums.keySet()) {
				List<TalnorioDBGroup> talnorioGroups = albums.get(mediaKey).getAllDBGroups();
				for (TalnorioDBGroup group : talnorioGroups) {
					group.setTalnorioId(nextTalnorioId++);
				}
			}
		}
		
		// currentAlbum may itself be null, so the seeded set can hold a null entry.
		if (selectedAlbums == null){
			selectedAlbums = new HashSet<String>();
			selectedAlbums.add(currentAlbum);
		}
	}

	/**
	 * The album must already be in albums, or get returns null and this throws. With the counter
	 * at 5, the group is stored under 5, the counter becomes 6 and 5 is returned.
	 */
	public int addDBGroup(String album,  TalnorioDBGroup group){
		albums.get(album).addDBGroup(nextTalnorioId, group);
		nextTalnorioId++;
		return nextTalnorioId-1;
	}
}
