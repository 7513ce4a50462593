/*
 * Lets the user pick media items from outside a target folder and copy or move them into it. The
 * folder id comes from the activity's intent extras on first creation and from saved state
 * afterwards. The list shows only items that are in other folders, have source 1 and are not
 * marked deleted, newest first. Both buttons pass the current selection to
 * MyRollUtils.copyFilesToFolder, then log an analytics event and close the activity when copying
 * reports it has finished.
 */
package com.talnorio.screens.editing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.util.MyRollUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PhotoSelectionFragment extends EditPhotosFragment{
	
	private Folder folder;
	private Long folderId;
	
		
	public PhotoSelectionFragment() {
		
		
	}

	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// A null bundle means a fresh start, so the id is read from the intent; otherwise the
		// value stored by onSaveInstanceState is reused.
		if (savedInstanceState == null) {
			Bundle extras = getActivity().getIntent().getExtras();
			if (extras == null) {
				folderId = null;
			} else {
				folderId = extras.getLong("FOLDER_ID");
			} 
		}else{
			folderId	= savedInstanceState.getLong("FOLDER_ID");
		}
		
		// This folder is the copy or move target, and its id is also used below to keep its own
		// items out of the list.
		folder = DBManager.getInstance().getDaoSession().getFolderDao().load(folderId);
		
		View copy	= view.findViewById(R.id.copy);
		View move	= view.findViewById(R.id.move);
		
		copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The selection is wrapped in a new HashSet, and false selects copy mode rather
				// than move.
				MyRollUtils.copyFilesToFolder(getActivity(), 
						new HashSet<MediaItem>(getSelectedItems()), folder, false, 
						new MyRollUtils.CopyFilesResult() {
							
							@Override
							public void onCopyFinished() {
								Map<String, String> propertiesForEvent = new HashMap<String, String>();
								// The count is read from the current selection when copying
								// finishes, not from the set that was passed in.
								propertiesForEvent.put("number of photos added to new folder", "" + getSelectedItems().size());
								propertiesForEvent.put("adding method to new folder (copy/move)", "copy");
								AnalyticsUtils.trackEventWithKISS("added photos to new folder", propertiesForEvent);
								getActivity().finish();
							}
						});
			}
		});
		
		move.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same call as the copy button, except that true tells copyFilesToFolder to move
				// the items.
				MyRollUtils.copyFilesToFolder(getActivity(), 
						new HashSet<MediaItem>(getSelectedItems()), folder, true, 
						new MyRollUtils.CopyFilesResult() {
							
							@Override
							public void onCopyFinished() {
								Map<String, String> propertiesForEvent = new HashMap<String, String>();
								propertiesForEvent.put("number of photos added to new folder", "" + getSelectedItems().size());
								propertiesForEvent.put("adding method to new folder (copy/move)", "move");
								AnalyticsUtils.trackEventWithKISS("added photos to new folder", propertiesForEvent);
								getActivity().finish();
							}
						});
				
			}
		});
		QueryBuilder<MediaItem> query = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder();
		
		// The three conditions are combined with AND. An item must be in another folder, have
		// source 1, and have WasDeleted either null or false, so rows where the flag was never set
		// still appear.
		query.where(MediaItemDao.Properties.FolderId.notEq(folder.getId()),
					MediaItemDao.Properties.Source.eq(1),
					query.or(MediaItemDao.Properties.WasDeleted.isNull(), MediaItemDao.Properties.WasDeleted.eq(false)));// If not was deleted, or equal to false.
		
		query.orderDesc(MediaItemDao.Properties.Date);
		
		setAssets(query.list());

		return view;
	}

	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Storing the id makes recreation take the saved-state branch in onCreateView.
		outState.putLong("FOLDER_ID", folderId);
	}
	
	public int getLayout(){
		return R.layout.photo_selection_fragment;
	}

}
