/*
 * One grouping of media items with its title, place, date, flags, share markers, interactions and
 * cover, stored through Java serialization inside a TalnorioAlbumDB. Dates live in groupDate;
 * readObject builds groupDate from the deprecated single date when only that was saved. readObject
 * also replaces the null values that older streams leave in interactions and isFavorite.
 */
package com.talnorio.groupingdb;

import com.talnorio.myrollshared.oldclasses.ImageInteraction;
import com.talnorio.myrollshared.oldclasses.MediaGroupDate;
import com.talnorio.myrollshared.oldclasses.MediaGroupSingleDate;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TalnorioDBGroup implements Serializable, Cloneable{


	private static final long serialVersionUID = -35365912274262022L;

	/**
	 * Key under which TalnorioAlbumDB stores the group and, in the migration, the moment id that
	 * item links point to.
	 */
	private int talnorioId;
	
	private String token;
	private String title;
	private String location;
	
	/**
	 * Read only by readObject to fill groupDate when that is missing.
	 */
	@Deprecated
	private Date date;
	
	@Deprecated
	private Set<Date> originalItemsDates = new HashSet<Date>();
	@Deprecated
	private List<Date> itemsDates = new ArrayList<Date>();
	//saving itemIds of originalItems
	private Set<Long> originalItems = new HashSet<Long>();
	/**
	 * Item ids in the group; the migration creates one link per entry, so a repeated id yields
	 * repeated links.
	 */
	private List<Long> items = new ArrayList<Long>();

	/**
	 * Boxed, so it may be null; getIsMuted returns it as is.
	 */
	private Boolean isMuted;

	/**
	 * Share markers, one per channel; plain booleans default to false.
	 */
	private boolean isSharedByFacebook = false;
	private boolean isSharedByTwitter = false;
	private boolean isSharedByGplus = false;
	private boolean isSharedByEmail = false;
	private boolean isSharedBySms = false;
	private boolean isSharedByWhatsapp = false;
	
	/**
	 * Returned by getDate and set by setDate; the name date belongs to the deprecated field.
	 */
	private MediaGroupDate groupDate;
	
	private boolean isTrip;

	private boolean isMerged;

	private boolean isHidden;

	private boolean newerItemAdded = false;
	
	/**
	 * Per item id, the list of recorded interactions; readObject makes sure it is not null after
	 * loading.
	 */
	private Map<Long, List<ImageInteraction>> interacitons = new HashMap<Long, List<ImageInteraction>>();

	private Boolean isFavorite;
	/**
	 * May be null; passed unchanged to DBMoment in the migration.
	 */
	private Long coverId;
	
	public boolean hasNewerItemAdded() {
		return newerItemAdded;
	}

	public void setNewerItemAdded(boolean newerItemAdded) {
		this.newerItemAdded = newerItemAdded;
	}

	public TalnorioDBGroup(){
		
	}
	
	public int getTalnorioId() {
		return talnorioId;
	}

	public void setTalnorioId(int talnorioId) {
		this.talnorioId = talnorioId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String talnorioTitle) {
		this.title = talnorioTitle;
	}
	
	public String getLocation() {
		return location;
	}

	public void setLocation(String talnorioLocation) {
		this.location = talnorioLocation;
	}

	/**
	 * Returns groupDate, not the deprecated date field.
	 */
	public MediaGroupDate getDate() {
		return groupDate;
	}
	
	public void setDate(MediaGroupDate groupDate) {
		this.groupDate = groupDate;
	}

	public Boolean getIsMuted() {
		return isMuted;
	}

	public void setIsMuted(Boolean isMutedEnabled) {
		this.isMuted = isMutedEnabled;
	}

	
	@Deprecated
	public Set<Date> getOriginalItemsDates() {
		return originalItemsDates;
	}

	@Deprecated
	public void setOriginalItemsDates(Set<Date> talnorioOrigItemsIds) {
		this.originalItemsDates = talnorioOrigItemsIds;
	}

	public Set<Long> getOriginalItems() {
		return originalItems;
	}
	
	@Deprecated
	public List<Date> getItemsDates() {
		return itemsDates;
	}

	@Deprecated
	public void setItemsDates(List<Date> talnorioItemsIds) {
		this.itemsDates = talnorioItemsIds;
	}

	/**
	 * Holds the given set itself; getOriginalItems then hands out that same reference.
	 */
	public void setOriginalItems(Set<Long> talnorioOrigItemIds2) {
		this.originalItems = talnorioOrigItemIds2;
	}

	public List<Long> getItems() {
		return items;
	}

	public void setItems(List<Long> talnorioItemsIds2) {
		this.items = talnorioItemsIds2;
	}

	public boolean isSharedByFacebook() {
		return isSharedByFacebook;
	}

	public void setSharedByFacebook(boolean isSharedA) {
		this.isSharedByFacebook = isSharedA;
	}
	
	public boolean isSharedByTwitter() {
		return isSharedByTwitter;
	}

	public void setSharedByTwitter(boolean isSharedA) {
		this.isSharedByTwitter = isSharedA;
	}

	public boolean isSharedByGplus() {
		return isSharedByGplus;
	}

	public void setSharedByGplus(boolean isSharedA) {
		this.isSharedByGplus = isSharedA;
	}

	public boolean isSharedByEmail() {
		return isSharedByEmail;
	}

	public void setSharedByEmail(boolean isSharedA) {
		this.isSharedByEmail = isSharedA;
	}
	
	public boolean isSharedBySms() {
		return isSharedBySms;
	}

	public void setSharedBySms(boolean isSharedA) {
		this.isSharedBySms = isSharedA;
	}
	
	public boolean isSharedByWhatsapp() {
		return isSharedByWhatsapp;
	}

	public void setSharedByWhatsapp(boolean isSharedA) {
		this.isSharedByWhatsapp = isSharedA;
	}
	
	public Map<Long, List<ImageInteraction>> getInteracitons() {
		return interacitons;
	}

	public void setInteracitons(Map<Long, List<ImageInteraction>> interacitons) {
		this.interacitons = interacitons;
	}

	public boolean isTrip() {
		return isTrip;
	}

	public void setTrip(boolean isTrip) {
		this.isTrip = isTrip;
	}

	public boolean isMerged() {
		return isMerged;
	}

	public void setMerged(boolean isMerged) {
		this.isMerged = isMerged;
	}

	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
	
	public boolean isHidden() {
		return isHidden;
	}

	/**
	 * Returns false while isFavorite is still null, which can happen on an object built with the
	 * constructor and never passed to setFavorite.
	 */
	public boolean isFavorite() {
		return Boolean.TRUE.equals(isFavorite);
	}

	/**
	 * Stores a boxed Boolean, so after this call isFavorite is non-null.
	 */
	public void setFavorite(boolean isFavoriteTalnorio) {
		this.isFavorite = isFavoriteTalnorio;
	}

	/**
	 * Fields absent from an older stream arrive null because initializers don't run on
	 * deserialization. A group saved with only the old Date gets a MediaGroupSingleDate built from
	 * it; a group with neither date keeps groupDate null.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException{
		in.defaultReadObject();
		
		if (interacitons == null) {
			interacitons = new HashMap<Long, List<ImageInteraction>>();
		}	

		if (groupDate == null && date != null) {
			groupDate = new MediaGroupSingleDate(date);
		}
		if (isFavorite == null){
			isFavorite = false;
		}
	}

	public Long getCoverId() {
		return coverId;
	}

	public void setCoverId(Long coverId) {
		this.coverId = coverId;
	}
}
