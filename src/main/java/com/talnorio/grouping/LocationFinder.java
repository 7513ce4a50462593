/*
 * Turns a media group's photo coordinates into a place name by reverse geocoding, as a Callable
 * for an executor. call() runs getLocation, which skips groups that already have a location, sends
 * trip groups to handleMergedTalnorio and otherwise geocodes one photo. On the way it bumps the
 * session's with-GPS or without-GPS counter. A non-null name goes to the listener and is returned.
 */
package com.talnorio.grouping;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.managers.AppSessionInfoManager;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public class LocationFinder implements Callable<String> {
	
	private final static String TAG = "talnorio_location_finder";
	
	private TalnorioGroup talnorio;
	private MediaGrouperLocationListener listener;
	private Geocoder geocoder;
	
	public LocationFinder(TalnorioGroup talnorio, MediaGrouperLocationListener listener, Geocoder geocoder) {
		super();
		this.talnorio = talnorio;
		this.listener = listener;
		this.geocoder = geocoder;
	}

	/**
	 * Returns null when the group already has a location, when the geocoder finds nothing, or when
	 * it throws IOException, which the catch below swallows.
	 */
	public String getLocation() {
		try {
			if (!talnorio.hasLocation()) {
				if (talnorio.isTrip()) {
					return handleMergedTalnorio(talnorio);					
				}
				PhotoMediaItem mi = getFirstMediaItem(talnorio);				
				// Exactly 0,0 counts as no GPS data, though the geocoder is still queried with
				// those coordinates.
				if (mi.getLatitude() == 0 && mi.getLongitude() == 0) {
					AppSessionInfoManager.getInstance().addTalnorioWithoutGpsInfo();
				} else {
					AppSessionInfoManager.getInstance().addTalnorioWithGpsInfo();
				}
				List<Address> address = geocoder.getFromLocation(mi.getLatitude(), mi.getLongitude(), 1);
				if (address != null && address.size() > 0) {
					Log.d(TAG, "address: " + address.get(0));
				}
				if (isValidAddress(address)) {
					return getCityFromAdress(address);
				}
			} else {
				AppSessionInfoManager.getInstance().addTalnorioWithGpsInfo();
			}
		} catch (IOException e) {}
		return null;
	}
	
	/**
	 * Geocodes the first and last located photos. If only one resolves, its city is used; if both
	 * do and the cities match, that city is used. Otherwise the name widens to the shared admin
	 * area, then to the shared country, else both countries joined by a comma; e.g. cities in
	 * different regions of one country give the country's name.
	 */
	private String handleMergedTalnorio(TalnorioGroup talnorio) throws IOException {
		String location = null;
		PhotoMediaItem first = getFirstMediaItem(talnorio);
		PhotoMediaItem last = getLastMediaItem(talnorio);
		if (first.getLatitude() == 0 && first.getLongitude() == 0 && last.getLatitude() == 0 && last.getLongitude() == 0) {
			AppSessionInfoManager.getInstance().addTalnorioWithoutGpsInfo();
		} else {
			AppSessionInfoManager.getInstance().addTalnorioWithGpsInfo();
		}
		List<Address> firstAddress = geocoder.getFromLocation(first.getLatitude(), first.getLongitude(), 1);
		List<Address> lastAddress = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
		if (isValidAddress(firstAddress) && !isValidAddress(lastAddress)) {
			location = getCityFromAdress(firstAddress);
		} else if (isValidAddress(lastAddress) && !isValidAddress(firstAddress)) {
			location = getCityFromAdress(lastAddress);
		} else if (isValidAddress(firstAddress) && isValidAddress(lastAddress)) {
			location = getCityFromAdress(firstAddress);
			if (location == null || !location.equals(getCityFromAdress(lastAddress))) {
				Address firstAddressObject = firstAddress.get(0);
				Address lastAddressObject = lastAddress.get(0);				
				String adminArea1 = firstAddressObject.getAdminArea();
				String adminArea2 = lastAddressObject.getAdminArea();
				if (adminArea1 != null && adminArea1.equals(adminArea2)) {
					location = adminArea1;
				} else {
					String cuntry1 = firstAddressObject.getCountryName();
					String cuntry2 = lastAddressObject.getCountryName();
					if (cuntry1 != null && cuntry1.equals(cuntry2)) {
						location = cuntry1;
					} else {
						location = cuntry1 + ", " + cuntry2;
					}
				}
			}
		} else {
			location= null;
		}
		return location;
	}
	
	public static boolean isValidAddress(List<Address> address) {
		return address != null && address.size() > 0;
	}
	
	/**
	 * Prefers the locality, else the second address line; only the five digits are stripped, so a
	 * separating space stays. Callers check isValidAddress first because index 0 is read without a
	 * check.
	 */
	public static String getCityFromAdress(List<Address> address) {
		String city = address.get(0).getLocality(); 
		if (city == null) {
			city = address.get(0).getAddressLine(1);
			if (city != null) {
				city = city.replaceAll("^\\d{5}|\\d{5}$", ""); // remove area code in the format "90210 Beverly Hills" or "Beverly Hills 90210"
			}
		}
		return city;
	}

	@Override
	public String call() throws Exception {
		String location = getLocation();
		if (listener != null && location != null) {
			Log.d(TAG, "location (" + talnorio.isTrip() + "): " + location);
			listener.foundLocationForMediaGroup(talnorio, location);
		}
		return location;
	}
	
	/**
	 * Returns the first photo with nonzero latitude, ignoring longitude, else the first photo; an
	 * empty list would throw here.
	 */
	private PhotoMediaItem getFirstMediaItem(TalnorioGroup talnorio) {
		for (PhotoMediaItem mediaItem : talnorio.getPhotoItems()) {
			if (mediaItem.getLatitude() != 0) {
				return mediaItem;
			}
		}
		return talnorio.getPhotoItems().get(0);
	}
	
	private PhotoMediaItem getLastMediaItem(TalnorioGroup talnorio) {
		// Reverses a copy so the group's own list keeps its order.
		List<PhotoMediaItem> items = new LinkedList<PhotoMediaItem>(talnorio.getPhotoItems());
		Collections.reverse(items);
		for (PhotoMediaItem mediaItem : items) {
			if (mediaItem.getLatitude() != 0) {
				return mediaItem;
			}
		}
		return items.get(0);
	}

}
