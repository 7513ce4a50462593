/*
 * Shows a swipeable full-screen gallery of photo and video items, which arrive as a serializable
 * list under ITEMS with a start index under STATE_POSITION, or come back from saved state. Photo
 * pages load through the image loader, using a displayer that rotates each bitmap by the
 * orientation of the item stored in the view's tag. Video pages show a cached or asynchronously
 * built thumbnail and a play button that opens VideoActivity. The action bar hides itself two
 * seconds after creation or after it is shown, and a tap toggles it. On finish, the result code is
 * the current item's index among the photos, and onDestroy reports how long the gallery was open.
 */
package com.talnorio.screens.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.util.TalnorioDefaultActivity;
import com.talnorio.util.ThumbnailAsyncTask;
import com.talnorio.utilities.AnalyticsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryActivity extends TalnorioDefaultActivity {

	/**
	 * The pager's current item drives the menu title, the saved position and the result set in
	 * finish.
	 */
	protected ViewPager contentView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created in onCreateOptionsMenu; onPageSelected writes to it, so it must exist before a page
	 * change is reported.
	 */
	protected MenuItem itemsIndex;
	protected DisplayImageOptions options;
	public static final String ITEMS = "ITEMS";
	protected ArrayList<AbstractMediaItem> items;

	/**
	 * Set at the end of onCreate and read in onDestroy to measure the viewing time.
	 */
	private long openGalleryTime;

	public static final String STATE_POSITION = "STATE_POSITION";

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		// Saved state wins over the intent extras, so after recreation the same list and position
		// are used.
		if (savedInstanceState != null)
		{
			items = (ArrayList<AbstractMediaItem>) savedInstanceState.getSerializable(ITEMS);
		}
		else
		{
			if (getIntent().getExtras() != null)
			{
				List<AbstractMediaItem> extraItems = (List<AbstractMediaItem>) getIntent().getExtras().getSerializable(ITEMS);
				// The extras list is copied into an ArrayList so it can be put back into the saved
				// Bundle as a Serializable; missing extras leave items null.
				items = extraItems != null ? new ArrayList<AbstractMediaItem>( extraItems ) : null;
			}
		}
		setContentView(R.layout.activity_gallery);

		// Bundle.getInt returns 0 for a missing key, so the first page is the default either way.
		int pagerPosition = 0;
		if (savedInstanceState != null)
		{
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		else
		{
			if (getIntent().getExtras() != null)
			{
				pagerPosition = getIntent().getExtras().getInt(STATE_POSITION);
			}
		}

		// IN_SAMPLE_POWER_OF_2 decodes at a power-of-two downsample, and resetViewBeforeLoading
		// clears a reused view before the new image arrives; the fade lasts 300 ms.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.displayer(new MyFadeInBitmapDisplayer( 300 ) )
		.build();

		contentView = (ViewPager) findViewById( R.id.pager );
		ImagePagerAdapter adapter = new ImagePagerAdapter( items );
		contentView.setAdapter( adapter );
		contentView.setCurrentItem(pagerPosition);
		contentView.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
		{
			public void onPageScrolled(int p1, float p2, int p3)
			{
			}

			public void onPageSelected(int position)
			{
				// The title is 1-based: with 5 items, selecting position 2 shows "3", the "of"
				// string, then "5".
				itemsIndex.setTitle( ( position + 1 ) + " " + getString( R.string.of ) + " " + items.size() );
			}

			public void onPageScrollStateChanged(int p1)
			{
			}
		} );
		openGalleryTime = System.currentTimeMillis();
	}

	public void onDestroy( )
	{
		super.onDestroy();
		long closeGalleryTime = System.currentTimeMillis();
		// The duration is sent in whole seconds: 2500 ms becomes 2.5, which Math.round turns into
		// 3.
		AnalyticsUtils.trackEventWithGA( "gallery_view_duration", Math.round( ( closeGalleryTime - openGalleryTime ) / 1000.0 ) );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		switch ( item.getItemId( ) )
		{
			// Up goes through the overridden finish, so the result code is set on this path too.
			case android.R.id.home:
				finish( );
				return true;
			default:
				return super.onOptionsItemSelected( item );
		}
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(ITEMS, items);
		// The saved position is read back as pagerPosition in onCreate.
		outState.putInt( STATE_POSITION, contentView.getCurrentItem() );
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Built from the pager's current item, so the title is correct at once, before any page
		// change.
		itemsIndex = menu.add((contentView.getCurrentItem()+1) + " " + getString( R.string.of ) + " " + items.size() );
		itemsIndex.setShowAsActionFlags( MenuItem.SHOW_AS_ACTION_ALWAYS );
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void finish( )
	{
		// Photos keep the order they have in items, with videos left out.
		LinkedList< PhotoMediaItem > photos = new LinkedList< PhotoMediaItem >();
		for( AbstractMediaItem item : items )
		{
			if( item instanceof PhotoMediaItem )
			{
				photos.add( (PhotoMediaItem) item );
			}
		}

		// The result code is the selected item's position among the photo items only
		AbstractMediaItem selectedItem = items.get( contentView.getCurrentItem() );
		// When the activity is embedded in a parent, the result is set on the parent instead.
		if( getParent( ) == null )
		{
			// Example: items [photo A, video B, photo C] with page 2 open gives photos [A, C] and
			// result 1; for a video page that equals no photo, indexOf gives -1.
			setResult( photos.indexOf( selectedItem ) );
		}
		else
		{
			getParent( ).setResult( photos.indexOf( selectedItem ) );
		}
		super.finish( );
	}
	private static final int AUTO_HIDE_DELAY_MILLIS = 2000;
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		public void run() {
			getSupportActionBar().hide();
		}
	};
	/**
	 * Removing first leaves at most one pending hide, so each call restarts the two-second
	 * countdown.
	 */
	private void delayedHide(int delayMillis) {
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Starts the first auto-hide once creation has finished.
		delayedHide(AUTO_HIDE_DELAY_MILLIS);
	}

	PhotoViewAttacher.OnViewTapListener tapListener = new PhotoViewAttacher.OnViewTapListener()
	{
		@Override
		public void onViewTap( View view, float x, float y )
		{
			// Hiding takes effect at once; showing also schedules a new auto-hide, so the bar
			// never stays up for good after a tap.
			if( getSupportActionBar().isShowing( ) )
			{
				getSupportActionBar().hide();
			}
			else
			{
				getSupportActionBar().show();
				delayedHide(AUTO_HIDE_DELAY_MILLIS);
			}
		}
	};

	/**
	 * Builds page views on demand; each page's object is its own root layout, which
	 * isViewFromObject compares against.
	 */
	private class ImagePagerAdapter extends PagerAdapter
	{

		private List<AbstractMediaItem> items;
		private LayoutInflater inflater;

		ImagePagerAdapter( List< AbstractMediaItem > items )
		{
			this.items = items;
			inflater = getLayoutInflater( );
		}

		@Override
		public void destroyItem( ViewGroup container, int position, Object object )
		{
			// The object is the layout returned by instantiateItem, so removing it removes the
			// whole page.
			View view = (View) object;
			( (ViewPager) container ).removeView( view );
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object instantiateItem( ViewGroup view, int position )
		{
			AbstractMediaItem item = items.get( position );
			if( item instanceof PhotoMediaItem )
				return getImageView( view, (PhotoMediaItem) item );
			else if( item instanceof VideoMediaItem )
				return getVideoView( view, (VideoMediaItem) item );
			// Items that are neither photos nor videos get no view and a null page object.
			return null;
		}

		private Object getImageView( ViewGroup view, PhotoMediaItem item )
		{
			// Inflated with attachToRoot false and then added to the pager by hand at index 0.
			View imageLayout = inflater.inflate( R.layout.item_pager_image, view, false );

			PhotoView imageView   = (PhotoView) imageLayout.findViewById( R.id.image );
			imageView.setOnViewTapListener( tapListener );
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById( R.id.loading );

			TextView properties = (TextView) imageLayout.findViewById( R.id.property_text );
			// Lists the item's attributes, one per line, in the page's property text view.
			StringBuilder builder = new StringBuilder( "id: " + item.getItemId( ) + "\n" );
			builder.append( "path: " + item.getImagePath( ) + "\n" );
			builder.append( "id: " + item.getItemId( ) + "\n" );
			builder.append( "date: " + item.getDate( ) + "\n" );
			builder.append( "blury: " + item.getBlurry( ) + "\n" );
			builder.append( "colorful: " + item.getColorful( ) + "\n" );
			builder.append( "dark: " + item.getDark( ) + "\n" );
			builder.append( "score: " + item.getScore( ) + "\n" );

			builder.append( "has faces: " + item.hasFaces( ) + "\n" );

			properties.setText( builder.toString( ) );

			String img = "file://" + item.getImagePath( );
			// The displayer reads the item from the tag to apply its orientation
			imageView.setTag( item );
			imageLoader.displayImage( img, imageView, options, new SimpleImageLoadingListener( )
			{
				@Override
				public void onLoadingStarted( String imageUri, View view )
				{
					// The spinner stays visible until loading either completes or fails; both
					// paths hide it.
					spinner.setVisibility( View.VISIBLE );
				}

				@Override
				public void onLoadingFailed( String imageUri, View view, FailReason failReason )
				{
					switch( failReason )
					{
					default:
						spinner.setVisibility( View.GONE );
					}
				}

				@Override
				public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
				{
					spinner.setVisibility( View.GONE );
				}
			} );
			( (ViewPager) view ).addView( imageLayout, 0 );
			return imageLayout;
		}

		private Object getVideoView( ViewGroup view, final VideoMediaItem item )
		{
			// Video pages reuse the PhotoView for the thumbnail, so tapping still toggles the
			// action bar.
			View imageLayout = inflater.inflate( R.layout.item_pager_video, view, false );
			final PhotoView imageView = (PhotoView) imageLayout.findViewById( R.id.image );
			imageView.setOnViewTapListener( tapListener );

			final ImageView play = (ImageView) imageLayout.findViewById( R.id.video_play );
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v )
				{
					Intent intent = new Intent( getBaseContext( ), VideoActivity.class );
					// The item travels in the intent under the "ITEM_SELECTED" key for
					// VideoActivity to read.
					intent.putExtra( "ITEM_SELECTED", item );
					startActivity( intent );
				}
			});

			ThumbnailAsyncTask oldTask = ( ThumbnailAsyncTask ) imageView.getTag( );
			if( oldTask != null )
			{
				// cancel(false) lets a task that is already running finish, but marks it as
				// cancelled.
				oldTask.cancel( false );
			}

			// The thumbnail cache is keyed by item id; a hit is shown at once without starting a
			// task.
			Bitmap cachedResult = TalnorioApplication.getThumbnailCache( ).get( item.getItemId( ) );
			if( cachedResult != null )
			{
				imageView.setImageBitmap( cachedResult );
			}
			else
			{
				ThumbnailAsyncTask task = new ThumbnailAsyncTask( getContentResolver( ), imageView );
				// Clears the view so that no earlier bitmap shows while the task runs.
				imageView.setImageBitmap( null );
				// Keeping the task in the tag lets a later call find it and cancel it.
				imageView.setTag( task );
				try
				{
					// If the executor refuses the task, the exception is swallowed and the
					// thumbnail stays blank.
					task.execute( item );
				}
				catch( RejectedExecutionException e ){};
			}

			( (ViewPager) view ).addView( imageLayout, 0 );
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject( View view, Object object )
		{
			return view.equals( object );
		}
	}

	/**
	 * Rotates each photo by its item's orientation and then applies the fade.
	 */
	public class MyFadeInBitmapDisplayer extends FadeInBitmapDisplayer
	{
		public MyFadeInBitmapDisplayer( int durationMillis )
		{
			super( durationMillis );
		}

		// Rotates the bitmap by the item's orientation before fading it in
		@Override
		public Bitmap display( Bitmap bitmap, ImageView imageView )
		{
			// Stays null if rotation runs out of memory, so in that case nothing is returned to
			// the loader.
			Bitmap result = null;
			PhotoMediaItem item = ( PhotoMediaItem )imageView.getTag( );
			// Only a positive orientation is applied: with 90, a 400x300 bitmap comes out 300x400;
			// 0 or less skips rotation.
			if( item.getOrientation( ) > 0 )
			{
				try
				{
					Matrix matrix = new Matrix( );
					matrix.postRotate( item.getOrientation( ) );
					Bitmap finalBitmap = Bitmap.createBitmap( bitmap , 0 , 0 , bitmap.getWidth( ) , bitmap.getHeight( ) , matrix, true );
					// The unrotated source is recycled once its rotated copy exists, and the copy
					// replaces it.
					bitmap.recycle( );
					bitmap = finalBitmap;
				}
				catch( OutOfMemoryError ex )
				{
					return result;
				}
			}
			try
			{
				result = super.display( bitmap, imageView );
			}
			catch ( IllegalStateException x )
			{
				Log.e( "debug", x.getMessage( ), x );
				// If the fade throws, the error is logged and the bitmap, rotated if needed, is
				// returned without the fade.
				result = bitmap;
			}
			return result;
		}
	}
}
