/*
 * Shows a moment's media items as a scrolling list of rows with 2 or 3 tiles each, under a
 * cover-image header that carries a favorite badge. setTalnorio stores the moment, loads the cover
 * and badge, then calls talnorioUpdated. That method inserts a sharing tile, splits the items into
 * rows and hands the rows to the inner adapter. The adapter either builds each row from scratch
 * for short moments or inflates a MomentLineFactory layout and fills its slots by orientation.
 * Clicks are passed to the host activity through PlayerFragmentListener, which onAttach requires.
 * setTalnorio must run after onViewCreated, because it uses the list view.
 */
package com.talnorio.screens.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageLoaderAsyncTask;
import com.talnorio.myrollshared.views.itemview.AbstractMediaItemView;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.views.itemview.GalleryMediaItemView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class PlayerListFragment extends ListFragment
{
    /**
     * Created empty in onCreateView; each element is one row of items, refilled by
     * talnorioUpdated.
     */
    private TalnorioPlayerAdapter adapter;
    /**
     * Written by talnorioUpdated and read by the adapter's getView and getItemViewType, so it must
     * be set before the rows are drawn; true when the item list, sharing tile included, has at
     * most 6 entries.
     */
    private boolean isSmallMoment;

    protected PlayerFragmentListener listener;
    /**
     * Created in getCoverView, so setTalnorio calls setCoverImage (which calls getCoverView)
     * before touching it.
     */
    private ImageView favView;
    private ViewGroup coverView;
    /**
     * Cover image view inside the header; null until getCoverView first runs.
     */
    private MediaItemView thumbnailItem;

    private Moment talnorio;
    private MomentLineFactory momentLineFactory;

    private final static int MIN_ITEMS_IN_REGULAR_LIST = 6;

    /**
     * Marker item that only shows where the sharing slot goes; setItemView swaps in a random
     * moment item and overlays the share layout. Its fixed id 1 also seeds the row layout when the
     * tile starts a row.
     */
    private class SharingTile extends MediaItem
    {
        @Override
        public Integer getType() { return 1; }
        @Override
        public Long getId() { return 1L; }
        @Override
        public Float getProp() { return 1f; }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View res = inflater.inflate(R.layout.player_list_fragment, container, false);
        // The adapter uses the application context rather than the activity, and is rebuilt each
        // time the view is created.
        adapter = new TalnorioPlayerAdapter(TalnorioApplication.getAppContext(), new LinkedList<List<MediaItem>>());
        momentLineFactory = new MomentLineFactory();

        return res;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // When a row scrolls off and is recycled, any pending image load kept in a tile's tag is
        // cancelled and the image is cleared, so the reused row cannot show a stale or
        // late-arriving picture. Only direct MediaItemView children of a LinearLayout row are
        // handled.
        getListView().setRecyclerListener(new AbsListView.RecyclerListener()
        {
            @SuppressWarnings("rawtypes")
            @Override
            public void onMovedToScrapHeap(View view)
            {
               if (view instanceof LinearLayout)
               {
                   LinearLayout mainLine = (LinearLayout) view;
                   for (int j = 0; j < mainLine.getChildCount(); j++)
                   {
                       if (mainLine.getChildAt(j) instanceof MediaItemView)
                       {
                           MediaItemView item = (MediaItemView) mainLine.getChildAt(j);
                           if (item.getTag() != null)
                           {
                               // The tag is expected to hold only the loader task; cancel(false)
                               // stops the result from being delivered but does not interrupt work
                               // already running.
                               ImageLoaderAsyncTask task = (ImageLoaderAsyncTask) item.getTag();
                               if (task != null)
                               {
                                   task.cancel(false);
                                   item.setTag(null);
                               }
                           }
                           item.setImage(null);
                       }
                   }
               }
            }
        });

        // An empty footer is added here, before talnorioUpdated calls setListAdapter.
        View footerView = new View(TalnorioApplication.getAppContext());
        getListView().addFooterView(footerView);
    }

    /**
     * Rebuilds all rows from the current moment; talnorio must already be set, and the rows depend
     * on the display mode preferences at the time of the call.
     */
    protected void talnorioUpdated()
    {
        List<List<MediaItem>> defaultList = new LinkedList<List<MediaItem>>();
        List<MediaItem> playerItems = null;

        // Get the items, according to display mode
        boolean shouldDisplayInDupMode = PreferencesManager.isDuplicateAnimationModeOn() && PreferencesManager.isSmartModeOnAndAvailable();
        // Duplicates are shown only for moments whose folder source is 1.
        boolean isLocalTalnorio = talnorio.getFolder().getSource().intValue() == 1;

        if (shouldDisplayInDupMode & isLocalTalnorio) // Duplicates animation
        {
            playerItems = talnorio.getAllWithDuplicates();
        }

        // Below 3 items the duplicate list is dropped for the full item list. The tile goes in at
        // index 3, or at the end of a shorter list.
        if (playerItems == null || playerItems.size() < 3) // atleast 1 row!
        {
            playerItems = talnorio.getAllItems();
        }

        // Rows from any earlier moment are dropped before the new rows are added.
        adapter.clear();

        // With fewer than 3 items in playerItems the tile is added at the end. It also inserts into
        // the list the moment returned, so a list that is reused would gain one more tile on each
        // call.
        playerItems.add(Math.min(3, playerItems.size()), new SharingTile()); // Sharing tile!

        // Counts the sharing tile; the row-size rules below use this total.
        int sizeOfPlayer = playerItems.size();

        // Example: 5 items plus the tile give 6 entries, which counts as small; 6 items plus the
        // tile give 7, which uses the regular layout.
        isSmallMoment = playerItems.size() <= MIN_ITEMS_IN_REGULAR_LIST;
        for (int i = 0; i < playerItems.size(); )
        {
            List<MediaItem> row = new LinkedList<MediaItem>();
            // The row size comes from a Random seeded with the id of the row's first item, so the
            // same items split into the same rows on every rebuild.
            long rowSeed = playerItems.get(i).getId();
            Random rand = new Random(rowSeed);
            int rowNumber = rand.nextInt(120);
            int itemsInRow;

            // Small lists pair the items. Example with 5 entries: rows start at 0 and 2 with two
            // items each, and index 4 is the last entry and forms a row alone. With 6 entries the
            // rows are three pairs.
            if (isSmallMoment)
            {
                if (i == sizeOfPlayer - 1)
                {
                    itemsInRow = 1; // last in a small list
                }
                else
                {
                    itemsInRow = 2; // for small lists, always 2 photos per row

                }
            }

            else
            {
                // While more than 4 entries remain, rows take 2 or 3 items. Those steps can only
                // land on size-4, size-3 or size-2, and the fixed sizes below finish exactly at
                // the end. Example with 10 entries: landing at 6 gives 2 then 2, landing at 7
                // gives 3, and landing at 8 gives 2.
                if (i < sizeOfPlayer - 4)
                {
                    // rowNumber is in 0..119, so this gives 2 for even values and 3 for odd ones.
                    itemsInRow = rowNumber % 2 + 2; // 2 or 3 slides
                } else if (i == sizeOfPlayer - 4 || i == sizeOfPlayer - 2)
                {
                    itemsInRow = 2; // 2 slides exactly!
                } else if (i == sizeOfPlayer - 3)
                {
                    itemsInRow = 3; // 3 slides exactly!
                } else
                {
                    itemsInRow = 2;
                }
            }


            // The sizes chosen above keep i + slideIndex inside the list.
            for (int slideIndex = 0; slideIndex < itemsInRow; slideIndex++)
            {
                row.add(playerItems.get(i + slideIndex));
            }
            i += itemsInRow;

            if (row.size() > 0)
            {
                defaultList.add(row);
            }
        }

        for (List<MediaItem> item : defaultList)
        {
            adapter.add(item);
        }


        // The same adapter instance is attached again on every rebuild.
        setListAdapter(adapter);
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host activity must implement PlayerFragmentListener; otherwise the cast fails
            // and is rethrown with a message naming the activity.
            listener = (PlayerFragmentListener) activity;
        }

        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement PlayerFragmentListener");
        }
    }

    /**
     * Load a talnorio to the adapter
     * @param f - the talnorio
     */
    public void setTalnorio(Moment f)
    {
        // The cover and badge are set before the rows are rebuilt. The first setCoverImage call
        // also creates the header, so the header is in place before talnorioUpdated first sets the
        // adapter.
        talnorio = f;
        setCoverImage(f.getNonEmptyCoverItem());
        if (f.getIsFavorite())
        {
            favView.setVisibility(View.VISIBLE);
        }
        else
        {
            favView.setVisibility(View.INVISIBLE);
        }

        talnorioUpdated();
    }

    /**
     * Set cover image of current talnorio. refresh!
     */
    public void setCoverImage(MediaItem item)
    {
        // The header and thumbnailItem are built on the first call; later calls just return the
        // cached header.
        coverView = getCoverView();

        AndroidImagesUtils.getBitmapForItem(thumbnailItem, item);
    }

    /**
     *
     * @return int - the scroll offset of the list.
     */
    public int getScrollY()
    {
        ListView list = getListView();
        View child = list.getChildAt(0);
        if (child == null)
        {
            return 0;
        }

        int firstVisiblePosition = list.getFirstVisiblePosition();
        int topCoefficient = (firstVisiblePosition >= 1 ? list.getHeight() : 0);
        return -(child.getTop()) + firstVisiblePosition * child.getHeight() + topCoefficient;
    }

    /**
     * Refresh adapter
     */
    public void notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the header only once: a cover-height RelativeLayout holding the full-size cover image
     * and the favorite badge, added to the list as a header view. The list view must already exist
     * when this runs.
     */
    public ViewGroup getCoverView()
    {
        if (coverView == null)
        {
            // Header
            coverView = new RelativeLayout(TalnorioApplication.getAppContext());
            coverView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.player_cover_height)));
            thumbnailItem = new MediaItemView(TalnorioApplication.getAppContext());
            thumbnailItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            coverView.addView(thumbnailItem);

            // Sets a listener for the image view that zoom into image
            coverView.setOnClickListener(new View.OnClickListener()
            {

                @SuppressWarnings("unchecked")
                @Override
                public void onClick(final View view)
                {
                    // Zooms whichever item the cover view currently shows, so it follows later
                    // setCoverImage calls.
                    listener.zoomImage(view, thumbnailItem.getItem());

                }
            });

            // Sets the favorites icon
            favView = new ImageView(TalnorioApplication.getAppContext());
            favView.setImageResource(R.drawable.moments_favorite_blue);

            RelativeLayout.LayoutParams favLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            favLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // A margin of -2 pulls the badge 2 pixels above the header's top edge.
            favLP.topMargin = -2;
            favView.setLayoutParams(favLP);
            coverView.addView(favView);

            // Set header
            getListView().addHeaderView(coverView);
        }
        return coverView;
    }


    /**
     * Gives a regular tile its zoom click; setItemView calls it for every item except the sharing
     * tile, and subclasses can change this because it is protected.
     */
    protected void customizeView(final MediaItemView mediaView)
    {
        mediaView.setOnClickListener(new View.OnClickListener()
        {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v)
            {
                listener.zoomImage(mediaView, mediaView.getItem());
            }
        });
    }

    /**
     * Builds a standalone tile for one item with the player background colour and a zoom click on
     * that item.
     */
    protected MediaItemView getViewForItem(MediaItem mediaItem, Context context)
    {
        final MediaItemView innerView = new MediaItemView(context, mediaItem);
        innerView.setBackgroundColor(getResources().getColor(R.color.talnorio_background));

        innerView.setOnClickListener(new View.OnClickListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v)
            {
                listener.zoomImage(innerView, innerView.getItem());
            }
        });
        return innerView;
    }

    /**
     * Each adapter element is one row. The ListView wraps the adapter to add the header and
     * footer, so the positions given here count rows only.
     */
    private class TalnorioPlayerAdapter extends ArrayAdapter<List<MediaItem>>
    {
        private LayoutInflater inflater;

        public TalnorioPlayerAdapter(Context context, List<List<MediaItem>> objects)
        {
            super(context, 0, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns a row of images on the screen
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView = null;
            List<MediaItem> itemsInRow = getItem(position);

            // Small-moment rows are rebuilt on every call and ignore convertView. The rows share
            // the height left below the cover after spacing. Example: list 1000, cover 300,
            // spacing 10 and 3 rows give (1000 - 300 - 40) / 3 = 220.
            if (isSmallMoment)
            {
                LinearLayout mainLinear = new LinearLayout(getContext());
                // Spacers go before the first tile and after each tile, so the tiles are evenly
                // inset.
                mainLinear.addView(getHorizontalSpacing());
                int itemHeight = (getListView().getHeight() - getResources().getDimensionPixelSize(R.dimen.player_cover_height) - getResources().getDimensionPixelSize(R.dimen.gallery_spacing)*(getCount() + 1))/getCount();
                mainLinear.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                for (int i = 0; i < itemsInRow.size(); i++)
                {
                    MediaItem item = itemsInRow.get(i);
                    MediaItemView itemImageView = new GalleryMediaItemView(getContext());
                    setItemView(item, itemImageView);
                    itemImageView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    mainLinear.addView(itemImageView);
                    mainLinear.addView(getHorizontalSpacing());
                }

                rowView = mainLinear;
            }

            else
            {
                LinearLayout row;

                // A fresh row is inflated from the layout the factory picks for these items, and
                // its item_1..item_4 slots, where present, are kept in the row's tag for reuse.
                if (convertView == null)
                {
                    int factoryRowLayout = momentLineFactory.getView(itemsInRow, isSmallMoment);

                    row = (LinearLayout) inflater.inflate(factoryRowLayout, parent, false);

                    List<MediaItemView> mediaItemsViewsInRow = new LinkedList<MediaItemView>();

                    MediaItemView firstItem = (MediaItemView) row.findViewById(R.id.item_1);
                    if (firstItem != null)
                    {
                        mediaItemsViewsInRow.add(firstItem);
                    }
                    MediaItemView secondItem = (MediaItemView) row.findViewById(R.id.item_2);

                    if (secondItem != null)
                    {
                        mediaItemsViewsInRow.add(secondItem);
                    }
                    MediaItemView thirdItem = (MediaItemView) row.findViewById(R.id.item_3);
                    if (thirdItem != null)
                    {
                        mediaItemsViewsInRow.add(thirdItem);
                    }
                    MediaItemView fourthItem = (MediaItemView) row.findViewById(R.id.item_4);
                    if (fourthItem != null)
                    {
                        mediaItemsViewsInRow.add(fourthItem);
                    }
                    row.setTag(mediaItemsViewsInRow);
                }

                else
                {
                    row = (LinearLayout) convertView;
                }

                // The tag list is copied because slots are removed below as they are filled, and
                // the stored list must stay whole for the next reuse.
                List<MediaItemView> mediaItemsViewsInRow = new LinkedList<MediaItemView>((List<MediaItemView>) row.getTag());

                // Each item takes the first free slot with a matching orientation; if none
                // matches, it takes the first MIXED slot seen; otherwise it takes the first free
                // slot. Each slot is filled at most once. Example: a vertical item with slots
                // [HORIZONTAL, MIXED] gets the MIXED slot.
                for (MediaItem slide : itemsInRow)
                {
                    boolean found = false;
                    MediaItemView slideMediaItemView = null;
                    for (int j = 0; j < mediaItemsViewsInRow.size() && !found; j++)
                    {
                        checkingSlide: {
                            if (mediaItemsViewsInRow.get(j).getOrientation() == AbstractMediaItemView.Orientation.HORIZONTAL && slide.isHorizontal()
                                    || mediaItemsViewsInRow.get(j).getOrientation() == AbstractMediaItemView.Orientation.VERTICAL && !slide.isHorizontal())
                            {
                                slideMediaItemView = mediaItemsViewsInRow.get(j);
                                setItemView(slide, mediaItemsViewsInRow.get(j));
                                found = true;
                                // Removing j is harmless because found ends the loop at once; the
                                // labeled break only leaves the block.
                                mediaItemsViewsInRow.remove(j);
                                break checkingSlide;
                            }
                            // if no previous MediaItem match for mediaItem sent, and there is one item that is "mixed", keep it
                            else if (mediaItemsViewsInRow.get(j).getOrientation() == AbstractMediaItemView.Orientation.MIXED && slideMediaItemView == null)
                            {
                                slideMediaItemView = mediaItemsViewsInRow.get(j);
                            }
                        }

                    }

                    // if mediaItem wasn't set...
                    if (!found)
                    {
                        // Take the mixed if it exists
                        if (slideMediaItemView != null)
                        {
                            setItemView(slide, slideMediaItemView);
                            mediaItemsViewsInRow.remove(slideMediaItemView);

                        }
                        // take the first available
                        else
                        {
                            // The chosen row layout must have at least as many slots as the row
                            // has items, or this index fails.
                            setItemView(slide, mediaItemsViewsInRow.get(0));
                            mediaItemsViewsInRow.remove(0);
                        }
                    }
                }

                rowView = row;
            }

            return rowView;
        }

        /**
         * Binds one item to a slot. The sharing tile shows a random moment item under the share
         * overlay, and its click shares; other items get the zoom click and lose any extra child.
         * Both then load the bitmap.
         */
        private void setItemView(MediaItem item, MediaItemView mediaItemView)
        {
            if (item instanceof SharingTile)
            {
                // Pick a random non-video item to show behind the sharing tile
                List<MomentsItems> allItems = talnorio.getMomentItems();
                // Unseeded, so each bind of the sharing tile can show a different background item.
                Random rand = new Random();
                MediaItem itemToShow = allItems.get(rand.nextInt(allItems.size())).getItem();

                // Type 2 items are skipped. If every item in the moment is of type 2, the first
                // pick is kept, and it throws if the moment has no items.
                boolean hasNonVideo = false;
                for (MomentsItems momentItem : allItems)
                {
                    if (momentItem.getItem().getType().intValue() != 2)
                    {
                        hasNonVideo = true;
                        break;
                    }
                }
                // Stops because hasNonVideo guarantees at least one item that is not type 2; draws
                // repeat until one is found.
                while (hasNonVideo && itemToShow.getType().intValue() == 2)
                {
                    itemToShow = allItems.get(rand.nextInt(allItems.size())).getItem();
                }

                item = itemToShow;
                // A recycled slot may still hold an overlay from an earlier bind at child index 1.
                if (mediaItemView.getChildCount() > 1)
                {
                    // Remove share tile layout - shouldn't be there!
                    mediaItemView.removeViewAt(1);
                }
                View sharingView;
                // The landscape share layout is used in horizontal slots and the other layout in
                // all other slots.
                if (mediaItemView.getOrientation() == AbstractMediaItemView.Orientation.HORIZONTAL)
                {
                    sharingView = inflater.inflate(R.layout.moment_sharing_tile_landscape, mediaItemView, false);
                }
                else
                {
                    sharingView = inflater.inflate(R.layout.moment_sharing_tile, mediaItemView, false);
                }

                mediaItemView.addView(sharingView);

                // This replaces the slot's zoom listener; if the slot is later bound to a regular
                // item, customizeView puts the zoom click back.
                mediaItemView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        listener.shareTile();

                    }
                });
            }

            else
            {
                customizeView(mediaItemView);
                if (mediaItemView.getChildCount() > 1)
                {
                    // custom views may add a child (such as ghost)
                    mediaItemView.removeViewAt(1);
                }
            }

            // For the sharing tile, item now refers to the randomly chosen background item.
            AndroidImagesUtils.getBitmapForItem(mediaItemView, item);

        }


        @Override
        public int getViewTypeCount()
        {
            // getItemViewType must return values from 0 up to this count minus 1, including the
            // fixed 1 used for small moments.
            return momentLineFactory.getViewTypesCount();
        }

        @Override
        public int getItemViewType(int position)
        {
            if (isSmallMoment)
            {
                // All small rows share one type because they are built fresh and never reuse
                // convertView.
                return 1;
            }
            return momentLineFactory.getViewType(getItem(position), isSmallMoment);
        }

        /**
         * Builds a white gap as wide as gallery_spacing that fills the row's height.
         */
        protected View getHorizontalSpacing()
        {
            View res = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.gallery_spacing), LinearLayout.LayoutParams.MATCH_PARENT);
            res.setBackgroundColor(getResources().getColor(R.color.white));
            res.setLayoutParams(lp);
            return res;
        }
    }

    /**
     * The listener
     *
     */
    public interface PlayerFragmentListener
    {
        public void shareTile();
        public void zoomImage(View v, MediaItem item);
    }
}
