/*
 * Feeds a ViewPager carousel of media items. Each page is inflated with its image sized to half
 * the screen and starts at a reduced scale. Live pages are kept in a map keyed by position, added
 * in instantiateItem and removed in destroyItem. As the user swipes, onPageScrolled reads that map
 * to scale and fade neighbouring pages. onPageSelected records the settled position, and
 * openItemInGallery opens that item full screen on top of the folder selection screen. The context
 * must be an Activity, because screen size is read through a cast to Activity.
 */
package com.talnorio.screensaver.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnorio.events.PhotoOpenedInGalleryEvent;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.screens.fullscreen.FullScreenFragment;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.folders.FolderSelectionActivity;
import com.talnorio.screens.fullscreen.FullScreenActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselPagerAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener {
    private static final String TAG = "CarouselPagerAdapter";


    /**
     * This is cast to Activity when the screen is measured, and it is registered on the EventBus
     * around a gallery launch.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MediaItem> mediaItemsList;
    /**
     * Holds only pages that are currently attached. A missing key means the page is not
     * instantiated, and lookups then return null.
     */
    private Map<Integer, CarouselLinearLayout> carouselLayoutsMap;
    private int screenWidth;

    private static final String INTENT_ACTION = "view";
    private int screenHeight;
    /**
     * Starts at 0 and is updated only by onPageSelected. openItemInGallery uses it to pick the
     * item to open.
     */
    private int currentPosition;


    public CarouselPagerAdapter(Context context, List<MediaItem> allLoadedMediaItems) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mediaItemsList = allLoadedMediaItems;
        this.carouselLayoutsMap = new HashMap<Integer, CarouselLinearLayout>();
    }



	@Override
    public Object instantiateItem(ViewGroup container, int position) {

		Log.d("", "instantiateItem at position: " + position );
		// The screen size is measured again for every page, so page sizes follow the current
		// display.
		getWidthAndHeight();
        CarouselLinearLayout item = (CarouselLinearLayout) mLayoutInflater
                .inflate(R.layout.screen_saver_image_item_layout, container, false);
        // The page is stored before it is shown so that scroll callbacks can find it.
        carouselLayoutsMap.put(position, item);
        container.addView(item);

	    MediaItemView mediaItemView = (MediaItemView)item.findViewById(R.id.pagerImg);

	    //Resize width and height
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mediaItemView.getLayoutParams();
	    // On a 1080 x 1920 screen the image becomes 540 x 960 pixels.
	    params.width = screenWidth / 2;
	    params.height = screenHeight / 2;
	    mediaItemView.setLayoutParams(params);

	    MediaItem mediaItem = mediaItemsList.get(position);
	    AndroidImagesUtils.getBitmapForItem(mediaItemView,mediaItem);
	    // Every new page starts small; onPageScrolled later grows the page that swipes into the
	    // centre.
	    item.setScaleBoth(SMALL_SCALE);
        return item;
    }

    public void openItemInGallery()
    {
	    // mContext is subscribed only for the launch, so the PhotoOpenedInGalleryEvent posted by
	    // launchFullscreen can reach it. It is unsubscribed afterwards.
	    if(!EventBus.getDefault().isRegistered(mContext))
	    {
		    EventBus.getDefault().register(mContext);
	    }

	    Log.d(TAG, "openItemInGallery: called");
	    if(mediaItemsList != null && !mediaItemsList.isEmpty())
	    {
		    // currentPosition must still be a valid index into the list.
		    launchFullscreen(mediaItemsList.get(currentPosition), mediaItemsList, INTENT_ACTION, false);
		    if(EventBus.getDefault().isRegistered(mContext))
		    {
			    EventBus.getDefault().unregister(mContext);
		    }
	    }
	    else
	    {
		    Log.d(TAG, "openItemInGallery: mediaItemsList is null or empty");
	    }
    }

	private void launchFullscreen(MediaItem item, List<MediaItem> linkedItems, String intentAction, boolean openShare) {
		// The ids follow the list order, so the full-screen screen gets the same sequence as the
		// carousel.
		long[] itemsIds = new long[linkedItems.size()];

		int i = 0;
		for (MediaItem currentItem : linkedItems) {
			itemsIds[i++] = currentItem.getId();
		}

		Intent toOpen = new Intent(mContext, FullScreenActivity.class);
		toOpen.putExtra("ITEM_SELECTED", item.getId());
		toOpen.putExtra("fullscreen_source", FullScreenFragment.FullscreenSource.SCREEN_SAVER);
		toOpen.putExtra("ITEMS_SELECTED", itemsIds);
		toOpen.putExtra("OPEN_SHARE", openShare);
		toOpen.setAction(intentAction);

		// The folder selection activity is placed below the full-screen one, so pressing back from
		// full screen goes to folder selection.
		Intent folderIntent = new Intent(mContext, FolderSelectionActivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
		stackBuilder.addNextIntent(folderIntent);
		stackBuilder.addNextIntent(toOpen);
		stackBuilder.startActivities();

		EventBus.getDefault().post(new PhotoOpenedInGalleryEvent());
	}

	private void getWidthAndHeight()
    {
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    ((Activity) mContext).getWindowManager().getDefaultDisplay()
			    .getMetrics(displaymetrics);
	    screenHeight = displaymetrics.heightPixels;
	    screenWidth = displaymetrics.widthPixels;
    }
	
    @Override
    public int getCount() {
        return mediaItemsList.size();
    }

    /**
     * Pages scale between 0.7 and 0.9, so DIFF_SCALE is 0.2.
     */
    private final static float BIG_SCALE = 0.9f;
    final static float SMALL_SCALE = 0.7f;
    private final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Make the first pager bigger or smaller depending on user swipe
        // action

        if(positionOffset < 0 || positionOffset > 1)
        {
	        return;
        }
	    // center_index equals right_index, so the page being "centred" is position + 1, and the
	    // dimmed right page is the one at position + 2.
	    int left_index = position - 1;
	    int right_index = position + 1;
	    int center_index = position + 1;

	    try
        {
		    CarouselLinearLayout l__current = getItemAtPosition(left_index);
		    CarouselLinearLayout r_index = getItemAtPosition(right_index + 1);

		    CarouselLinearLayout l_current = getItemAtPosition(position);
		    CarouselLinearLayout c_current = getItemAtPosition(center_index);

		    if ( l__current != null) l__current.setOpacity(0.3f);
		    if ( r_index != null) r_index.setOpacity(0.3f);

		    if (l_current != null) {
			    // As the offset goes from 0 to 1, the page at position shrinks from 0.9 to 0.7 and
			    // fades from 1 to 0.3. The next page does the reverse. At an offset of 0.5, both
			    // pages have scale 0.8 and opacity 0.65.
			    l_current.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
			    l_current.setOpacity(1.f - 0.7f * positionOffset);
		    }
		    if (c_current != null) {
			    c_current.setScaleBoth(DIFF_SCALE * positionOffset + SMALL_SCALE);
			    c_current.setOpacity(0.3f + 0.7f * positionOffset);
		    }
	    }
	    catch (Exception e)
	    {
		    e.printStackTrace();
	    }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    private CarouselLinearLayout getItemAtPosition(int index)
    {
        try
        {
            // HashMap.get returns null for a missing key and does not throw, so pages that are not
            // instantiated yield null.
            return carouselLayoutsMap.get(index);
        }
        catch (IndexOutOfBoundsException e)
        {
            return null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
	    return super.getItemPosition(object);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	    CarouselLinearLayout carouselLinearLayout = (CarouselLinearLayout)object;
	    // The removal keeps onPageScrolled from touching a view that has already been detached.
	    carouselLayoutsMap.remove(position);
	    container.removeView(carouselLinearLayout);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
