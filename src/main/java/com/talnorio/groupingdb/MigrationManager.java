/*
 * Moves data from the old serialized grouping file into the FlayvrsDBManager store, guarded by two
 * preference flags so each step runs once. When the first flag is unset, checkMigration reads the
 * file through getDbFile and initFromFile and turns every group into a DBMoment plus one
 * DBMomentsItems link per item id. It also turns photo, video and referenced-only items into
 * DBMediaItem rows, writes both batches, then sets both flags and deletes the files. Otherwise,
 * when only the second flag is unset, it recomputes face count and center for items already in the
 * store.
 */
package com.talnorio.groupingdb;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBMediaItem;
import com.talnorio.myrollshared.data.DBMoment;
import com.talnorio.myrollshared.data.DBMomentsItems;
import com.talnorio.myrollshared.oldclasses.FaceData;
import com.talnorio.myrollshared.oldclasses.FlayvrsDBManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MigrationManager {
	private static final String TAG = "talnorio_migartion_manager";
	/**
	 * Private app files; the backup copy is read only when the main one exists but fails to
	 * deserialize.
	 */
	private static final String DB_FILENAME = "flayvrs-db";
	private static final String DB_FILENAME_BACK = "flayvrs-db.back";

	public static void checkMigration() {

		if (shouldMigrateDB()) {
			FlayvrsDB flayvrsDB = getDbFile();
			if (flayvrsDB != null) {
				try {
					Set<String> albums = flayvrsDB.getSelectedAlbums();
					
					// readObject seeds selectedAlbums with currentAlbum, which can be null.
					if (albums.contains(null)) {
						albums.remove(null);
					}

					PreferencesManager.setDefaultMute(flayvrsDB.getDefaultMute());
					FlayvrsDBManager dbManager = FlayvrsDBManager.getInstance();
					Map<String, TalnorioAlbumDB> map = flayvrsDB.getAlbums();

					List<DBMoment> moments = new LinkedList<DBMoment>();
					List<DBMomentsItems> momentsItems = new LinkedList<DBMomentsItems>();
					// Collects every item id referenced by a group; ids with a photo or video
					// record are removed below, and each id left over still gets a bare
					// DBMediaItem so every linked id has an item row.
					Set<Long> itemsInFlayvrs = new HashSet<Long>();
					Gson gson = new Gson();

					Type listType = new TypeToken<ArrayList<FaceData>>() {
					}.getType();

					for (TalnorioAlbumDB item : map.values()) {
						for (TalnorioDBGroup dbGroup : item.getAllDBGroups()) {
							// The moment id is the talnorio id, so each DBMomentsItems links to it
							// through dbMoment.getId().
							DBMoment dbMoment = new DBMoment(Long.valueOf(dbGroup.getTalnorioId()), dbGroup.getTitle(), dbGroup.getLocation(), dbGroup.getIsMuted(), dbGroup.hasNewerItemAdded(), dbGroup.isHidden(), dbGroup.isTrip(), dbGroup.isMerged(), dbGroup.isFavorite(),
									null, null, null, false, 0, dbGroup.getCoverId(), item.getAlbumId());

							dbMoment.setDate(dbGroup.getDate());
							dbMoment.setOriginalItems(dbGroup.getOriginalItems());
							dbMoment.setInteractions(dbGroup.getInteracitons());
							for (Long momentItem : dbGroup.getItems()) {
								DBMomentsItems itemInMoment = new DBMomentsItems();
								itemInMoment.setMomentId(dbMoment.getId());
								itemInMoment.setItemId(momentItem);
								momentsItems.add(itemInMoment);
								itemsInFlayvrs.add(momentItem);
							}
							moments.add(dbMoment);
						}
					}

					List<DBMediaItem> mediaItems = new LinkedList<DBMediaItem>();
					// Photo records carry the analysis scores; the type string set here matters
					// later, since the second step treats only video items differently.
					for (TalnorioDBItem item : flayvrsDB.getItems().values()) {
						DBMediaItem mediaItem = new DBMediaItem(item.getItemId());
						mediaItem.setType("photo");
						mediaItem.setBlurry(item.getBlurry());
						mediaItem.setColor(item.getColor());
						mediaItem.setDark(item.getDark());
						ArrayList<FaceData> faces = item.getFaces();
						// Gson writes a null face list as the JSON text null.
						mediaItem.setFacesJson(gson.toJson(faces));
						// the face with the largest eye distance marks the center
						FaceData mainFace = null;
						if (faces != null) {
							for (FaceData face : faces) {
								// Strict less-than keeps the earlier face on ties; with eye
								// distances 12, 30, 30 the first face at 30 wins.
								if (mainFace == null || mainFace.getEyeDistance() < face.getEyeDistance()) {
									mainFace = face;
								}
							}
							// Left unset when faces is null.
							mediaItem.setFacesCount(faces.size());
						}

						if (mainFace != null) {
							mediaItem.setCenterX(mainFace.getMidPoint().x);
							mediaItem.setCenterY(mainFace.getMidPoint().y);
						} else {
							// -1 on both axes stands for no face found.
							mediaItem.setCenterX(-1f);
							mediaItem.setCenterY(-1f);
						}
						mediaItem.setProp(item.getProp());
						mediaItems.add(mediaItem);
						itemsInFlayvrs.remove(item.getItemId());
					}

					for (TalnorioDBVideoItem item : flayvrsDB.getVideoItems().values()) {
						DBMediaItem mediaItem = new DBMediaItem(item.getItemId());
						mediaItem.setType("video");
						mediaItem.setProp(item.getProp());
						mediaItems.add(mediaItem);
						itemsInFlayvrs.remove(item.getItemId());
					}

					for (Long i : itemsInFlayvrs) {
						mediaItems.add(new DBMediaItem(i));
					}

					// Moments are written before items, and only once everything is built; a
					// failure anywhere is logged and the migration is left to run again.
					dbManager.batchUpdateMoments(moments, momentsItems);
					dbManager.batchUpdateItems(mediaItems);
				} catch (Exception e) {
					Log.w(TAG, e);
					Crashlytics.logException(e);
					return;
				}
			}
			// Both flags are set and the files deleted even if reading failed, so this runs
			// only once and never falls through to the DB32 step.
			PreferencesManager.setMigratedDB();
			PreferencesManager.setMigratedDB32();
			
			Context appContext = TalnorioApplication.getAppContext();
			appContext.deleteFile(DB_FILENAME);
			appContext.deleteFile(DB_FILENAME_BACK);
		}else if(shouldMigrateDB32()){
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<FaceData>>() {
			}.getType();
			FlayvrsDBManager dbManager = FlayvrsDBManager.getInstance();
			List<DBMediaItem> cacheItems = dbManager.cacheItems();
			for(DBMediaItem item: cacheItems){
				// A null facesJson gives null here, and the literal text null also parses to null,
				// so the item falls to the -1 center.
				ArrayList<FaceData> faces = gson.fromJson(item.getFacesJson(), listType);
				FaceData mainFace = null;
				if (faces != null) {
					for (FaceData face : faces) {
						if (mainFace == null || mainFace.getEyeDistance() < face.getEyeDistance()) {
							mainFace = face;
						}
					}
					item.setFacesCount(faces.size());
				}

				if (mainFace != null) {
					item.setCenterX(mainFace.getMidPoint().x);
					item.setCenterY(mainFace.getMidPoint().y);
				} else {
					item.setCenterX(-1f);
					item.setCenterY(-1f);
				}

				if("video".equals(item.getType())){
					item.setProp(null);
				}
			}
			// No catch here: if the write throws, the flag stays unset and this step is tried on
			// the next call.
			dbManager.batchUpdateItems(cacheItems);
			PreferencesManager.setMigratedDB32();
		}
	}

	private static boolean shouldMigrateDB() {
		return !PreferencesManager.isMigratedDB();
	}
	
	private static boolean shouldMigrateDB32() {
		return !PreferencesManager.isMigratedDB32();
	}
	
	/**
	 * Returns null when the main file is absent, without looking at the backup; the backup is
	 * tried only after the main file fails to read, and null comes back if both fail.
	 */
	private static FlayvrsDB getDbFile() {
		Context appContext = TalnorioApplication.getAppContext();
		if (appContext.getFileStreamPath(DB_FILENAME).exists()) {
			try {
				return initFromFile(DB_FILENAME);
			} catch (Exception e) {
				Log.e(TAG, "error while reading from main db", e);
				Crashlytics.logException(e);
				if (appContext.getFileStreamPath(DB_FILENAME_BACK).exists()) {
					try {
						return initFromFile(DB_FILENAME_BACK);
					} catch (Exception e2) {
						Log.e(TAG, "error while reading from backup db", e2);
						Crashlytics.logException(e2);
					}
				}
			}
		}

		return null;
	}

	/**
	 * Closing the ObjectInputStream also closes the file stream it wraps.
	 */
	private static FlayvrsDB initFromFile(String fileName) throws IOException, ClassNotFoundException {
		Context appContext = TalnorioApplication.getAppContext();
		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		try {
			fileIn = appContext.openFileInput(fileName);
			in = new ObjectInputStream(fileIn);
			FlayvrsDB flayvrs = (FlayvrsDB) in.readObject();
			return flayvrs;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
}
