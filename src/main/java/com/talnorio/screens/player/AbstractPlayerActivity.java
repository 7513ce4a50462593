/*
 * Starts other screens through Intents that carry the current talnorio as the "talnorio_selected"
 * extra. It stays registered on the default EventBus from onCreate to onDestroy so that each
 * TalnorioChangedEvent reaches playerFrag. Back and home presses first leave focus mode in
 * playerFrag and only then fall back to default navigation. The gallery is started for a result,
 * and its result code moves the player's pager.
 */
package com.talnorio.screens.player;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.talnorio.events.TalnorioChangedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.ImageInteraction;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.screens.editing.EditingActivity;
import com.talnorio.screens.sharing.SharingActivity;
import com.talnorio.util.TalnorioActivity;
import com.talnorio.util.ImagesCache;
import com.talnorio.utilities.AnalyticsUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Base screen for the player. It opens sharing, editing, the gallery and video screens for the
 * current talnorio, and keeps playerFrag in step with TalnorioChangedEvent posts.
 */
public abstract class AbstractPlayerActivity extends TalnorioActivity implements TalnorioPlayerFragment.TalnorioPlayerFragmentListener {
	/**
	 * Request code that onActivityResult matches to recognise the gallery's reply.
	 */
	protected static final int GALLERY_ITEM_SELECTED = 1000;
	/**
	 * Back, home, event and result handlers use this without a null check, so it must be assigned
	 * before any of them runs.
	 */
	protected TalnorioPlayerFragment playerFrag;
	protected ImagesCache playerCahce;
	/**
	 * Boolean extra. When it is true in the launching Intent, onCreate opens sharing at once,
	 * before registering on the bus.
	 */
	public static final String OPEN_SHARING = "OPEN_SHARING";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().getExtras() != null &&  getIntent().getExtras().getBoolean(OPEN_SHARING, false))
			onSharing();
		
		EventBus.getDefault().register(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
        case R.id.share_menu_item:
	        	onSharing();
	            return true;
        case R.id.edit_menu_item:
	        	onEditing();
	        	return true;
        case R.id.gallery_menu_item:
        		AnalyticsUtils.trackEventWithGA("actionbar_to_open_gallery");
        		// Opens the gallery on the last entry of getPhotoItems(). openGallery then looks
        		// that item up in its own sorted list to find the start position.
        		openGallery((PhotoMediaItem) talnorio.getPhotoItems().get(talnorio.getPhotoItems().size() - 1));
        		return true;
        case android.R.id.home: 
        		// Home first leaves focus mode. It falls through to the default handling only when
        		// no tile is focused.
        		if (playerFrag.isFocused()) {
        			playerFrag.unfocus();
        			return true;
        		}
            else 
            		return super.onOptionsItemSelected(item);
        default:
            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onBackPressed() {
		if (playerFrag.isFocused())
			playerFrag.unfocus();
		else
			super.onBackPressed();
	};
	
	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate. Without it the bus would keep delivering
		// events to this destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onSharing() {
		Intent intent = new Intent(this, SharingActivity.class);
		intent.putExtra("talnorio_selected", talnorio);
		intent.putExtra("sharing_source", "player");
		startActivity(intent);
	}
	
	@Override
	public void onEditing() {
		Intent intent = new Intent(getBaseContext(), EditingActivity.class);
		intent.putExtra("talnorio_selected", talnorio);
		startActivity(intent);
	}
	
	@Override
	public void openGallery(PhotoMediaItem item) {
		Intent intent = new Intent(getBaseContext(), GalleryActivity.class);
		
		// Photos and videos are merged, sorted by their natural order and then reversed, so the
		// gallery gets them in descending order. STATE_POSITION is item's index in that list, or
		// -1 from indexOf if the item is absent.
		LinkedList<AbstractMediaItem> items = new LinkedList<AbstractMediaItem>(talnorio.getPhotoItems());
		items.addAll(talnorio.getVideoItems());
		Collections.sort(items);
		Collections.reverse(items);
		
		intent.putExtra("ITEMS", items);
		intent.putExtra("STATE_POSITION", items.indexOf(item));
		startActivityForResult(intent, GALLERY_ITEM_SELECTED);
	}
	
	/**
	 * The fragment calls this on focus and on gallery gestures, and the interaction is dropped
	 * here.
	 */
	@Override
	public void addInteraction(AbstractMediaItem item, ImageInteraction interaction) {
		// nothing to do here
	}
	
	@Override
	public void openVideo(int position) {
		Intent intent = new Intent(getBaseContext(), VideoActivity.class);
		// position indexes getVideoItems() directly. The cast lets the item go into the Intent as
		// a Serializable extra.
		intent.putExtra("ITEM_SELECTED", (Serializable) talnorio.getVideoItems().get(position));
		startActivity(intent);
	}
	
	/**
	 * EventBus finds this method by its onEvent name and its parameter type. Passing the new group
	 * to the fragment rebuilds its pager.
	 */
	public void onEvent(TalnorioChangedEvent event) {
		playerFrag.setTalnorio(event.getTalnorio());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a gallery reply, any result code other than RESULT_OK (-1) is passed on as the photo
		// position for the pager. RESULT_OK itself changes nothing.
		if (requestCode == GALLERY_ITEM_SELECTED) {
        if (resultCode != RESULT_OK) {
        		playerFrag.setCurrentItem(resultCode);
        } 
    } else
    		super.onActivityResult(requestCode, resultCode, data);
	};

}
