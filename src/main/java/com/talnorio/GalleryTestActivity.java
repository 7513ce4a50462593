/*
 * Lists media-store video thumbnails with their metadata and, when one is tapped, plays that video
 * in an overlay. loadImages queries an image-thumbnail cursor and a video cursor and hands both to
 * LoadImagesFromSDCard. That task decodes and scales each thumbnail off the UI thread and
 * publishes it, and onProgressUpdate adds it to ImageAdapter on the UI thread. Item clicks go to
 * onVideoClick, which looks up the stored ID in the video table, fills the caption, fades the
 * overlay in and starts playback. closeBigImg fades both overlays out. The image query matches
 * only a thumbnail row whose _ID is -1.
 */
package com.talnorio;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.Video.Media;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.talnorio.talnorio.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * displays a list of the image and video thumbnails from the media store
 */
public class GalleryTestActivity extends Activity implements OnItemClickListener{

    /**
     * Its child views are LinearLayouts whose first child is an ImageView, as getView builds them;
     * onDestroy relies on that shape.
     */
    private ListView sdcardImages;
    private ImageAdapter imageAdapter;

    private TextView text;
    /**
     * Despite its name, this is the LinearLayout overlay; the ImageView inside it is the field
     * image.
     */
    private LinearLayout imageView;
    private ImageView image;
    
    private VideoView video;
    private TextView videoText;
    private LinearLayout videoView;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_test_gallery);

        setupViews();

        // The spinner stays visible until onPostExecute hides it.
        setProgressBarIndeterminateVisibility(true);
        loadImages();
    }

    /** Cleanup */
    @SuppressWarnings("deprecation")
	@Override
    protected void onDestroy() {
        super.onDestroy();

        ListView grid = sdcardImages;
        // getChildCount counts only the row views that exist now, not every adapter item.
        int count = grid.getChildCount();

        ImageView v;

        for( int i = 0; i < count; i++ ) {
            // The casts assume the row layout from getView. Each thumbnail drawable's callback is
            // cleared so the drawable no longer refers back to its view.
            v = (ImageView) ((LinearLayout) grid.getChildAt(i)).getChildAt(0);
            ((BitmapDrawable)v.getDrawable()).setCallback(null);
        }
    }

    private void setupViews(){
        image = (ImageView) findViewById(R.id.imgView);
        image.setScaleType(ImageView.ScaleType.FIT_XY  );
        image.setAdjustViewBounds(true);
        text = (TextView) findViewById(R.id.imgText);
        imageView = (LinearLayout) findViewById(R.id.bigImgView);
        // A 1 ms fade to alpha 0 hides the overlay almost at once; it stays in the layout, just
        // invisible.
        ViewPropertyAnimator.animate(imageView).setDuration(1).alpha(0);
        
        video = (VideoView) findViewById(R.id.videoView);
        videoText = (TextView) findViewById(R.id.videoText);
        videoView = (LinearLayout) findViewById(R.id.bigVideoView);
        ViewPropertyAnimator.animate(videoView).setDuration(1).alpha(0);
        
        sdcardImages = (ListView) findViewById(R.id.sdcard);
        // The activity itself gets item clicks, through onItemClick.
        sdcardImages.setOnItemClickListener(this);


        imageAdapter = new ImageAdapter(getApplicationContext());

        sdcardImages.setAdapter(imageAdapter);
    }

    private void loadImages() {
    	  String[] projection ={Thumbnails._ID,Thumbnails.IMAGE_ID};
    	  // The selection _ID=-1 is written into the string, so no selection arguments are passed.
    	  CursorLoader load= new CursorLoader(this, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,projection,Thumbnails._ID + "=" + "-1",null,null);
    	  // Calling loadInBackground directly runs the query on the calling thread and returns the
    	  // cursor at once, without a LoaderManager.
    	  Cursor imgCursor= load.loadInBackground();
    	  
    	//ビデオ取得
    	  String[] videoProjection =  { Media._ID, Media.DATE_TAKEN, Media.BUCKET_DISPLAY_NAME, Media.LATITUDE, 
    			  Media.LONGITUDE };
    	  // Sorted by DATE_TAKEN ascending, so videos are added oldest first.
    	  CursorLoader videoLoad= new CursorLoader(this, Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, Media.DATE_TAKEN);
    	  Cursor videoCursor= videoLoad.loadInBackground();

    	  // The cursors are passed in order: doInBackground treats index 0 as images and index 1
    	  // as videos, and it closes both.
    	  new LoadImagesFromSDCard().execute(imgCursor,videoCursor);
    }

    /**
     * Add image(s) to adapter and update layout
     */
    private void addImage(LoadedImage... value) {
        for (LoadedImage image : value) {
            imageAdapter.addPhoto(image);
            // The adapter is notified after each item; since each publish carries one item, that
            // is once per thumbnail.
            imageAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
        // Every click is handled as a video; onImgClick is not reached from here.
        onVideoClick(parent, v, position, id);
	}
    
    /**
     * Does the same lookup as onVideoClick, but against the image table; it decodes the full file
     * into image and fades the image overlay in.
     */
    public void onImgClick(AdapterView<?> parent, View v, int position, long id){
    	  ImageAdapter adapter = (ImageAdapter) sdcardImages.getAdapter();
      	  // The argument is the stored imgId, which is the IMAGE_ID for image items and the media
      	  // _ID for video items.
      	  String[] selectionArgs={""+((LoadedImage) adapter.getItem(position)).getImgId()};
      	  
    	  String[] projection =  { Media._ID, Media.DATE_TAKEN, Media.BUCKET_DISPLAY_NAME, 
    			  Media.LATITUDE, Media.LONGITUDE,MediaStore.MediaColumns.DATA };
    	  // The ? placeholder is bound to selectionArgs[0].
    	  String selection = Media._ID + "=?";
    	  CursorLoader load= new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,selection,selectionArgs,Media.DATE_TAKEN);
    	  Cursor imgCursor= load.loadInBackground();

    	  // An empty result (an ID no longer in the store) has no row to read, so it is skipped.
    	  if(imgCursor!=null && imgCursor.moveToFirst()){
    		  // This repeats the move already done by moveToFirst.
    		  imgCursor.moveToPosition(0);
    		  int dataColumn = imgCursor
    				    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
    		  
    		  // Locale.US keeps the digits and format fixed; DATE_TAKEN is in milliseconds since
    		  // the epoch, so 0 would format as 01/01/1970 00:00:00 in UTC.
    		  SimpleDateFormat simpleDataFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
    		  String imgTime = "DATE_TAKEN: "+simpleDataFormat.format(new Date(imgCursor.getLong(imgCursor.getColumnIndexOrThrow(Media.DATE_TAKEN))));
        	  String imgBucket = " BUCKET_DISPLAY_NAME: "+imgCursor.getString(imgCursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
        	  // getString returns null for a missing latitude or longitude, and concatenation then
        	  // shows the word "null".
        	  String imgLatitude = " LATITUDE: "+imgCursor.getString(imgCursor.getColumnIndexOrThrow(Media.LATITUDE));
        	  String imgLongitude = " LONGITUDE: "+imgCursor.getString(imgCursor.getColumnIndexOrThrow(Media.LONGITUDE));
        	  text.setText(imgTime+imgBucket+imgLatitude+imgLongitude);
    		  String imagePath = imgCursor.getString(dataColumn);
    	
    		  // decodeFile returns null when the file cannot be decoded, and setImageBitmap(null)
    		  // then leaves the view empty.
    		  Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
    		  image.setImageBitmap(myBitmap);

    		  
    		  ViewPropertyAnimator.animate(imageView).setDuration(1000).alpha(1);
    	  }
    		  
    }
    
    public void onVideoClick(AdapterView<?> parent, View v, int position, long id){
    	  ImageAdapter adapter = (ImageAdapter) sdcardImages.getAdapter();
      	  String[] selectionArgs={""+((LoadedImage) adapter.getItem(position)).getImgId()};
    	  String[] projection =  { Media._ID, Media.DATE_TAKEN, Media.BUCKET_DISPLAY_NAME, 
    			  Media.LATITUDE, Media.LONGITUDE ,MediaStore.MediaColumns.DATA };
    	  String selection = Media._ID + "=?";
    	  // Queries the video table, where the stored ID is the video's own _ID.
    	  CursorLoader load= new CursorLoader(this, Media.EXTERNAL_CONTENT_URI, projection,selection,selectionArgs,Media.DATE_TAKEN);
    	  Cursor imgCursor= load.loadInBackground();
    	  if(imgCursor!=null && imgCursor.moveToFirst()){
    		  imgCursor.moveToPosition(0);
    		  int dataColumn = imgCursor
    				    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
    		  
    		  SimpleDateFormat simpleDataFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
    		  String imgTime = "DATE_TAKEN: "+simpleDataFormat.format(new Date(imgCursor.getLong(imgCursor.getColumnIndexOrThrow(Media.DATE_TAKEN))));
        	  String imgBucket = " BUCKET_DISPLAY_NAME: "+imgCursor.getString(imgCursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
        	  String imgLatitude = " LATITUDE: "+imgCursor.getString(imgCursor.getColumnIndexOrThrow(Media.LATITUDE));
        	  String imgLongitude = " LONGITUDE: "+imgCursor.getString(imgCursor.getColumnIndexOrThrow(Media.LONGITUDE));
        	  videoText.setText(imgTime+imgBucket+imgLatitude+imgLongitude);
    		  String videoPath = imgCursor.getString(dataColumn);
    		  // The path is set before start, and VideoView begins playing once the file is
    		  // prepared.
    		  video.setVideoPath(videoPath);
        	  ViewPropertyAnimator.animate(videoView).setDuration(1000).alpha(1);
    		  video.start();
    	  }
    		  
    }

    /**
     * The View parameter matches the form of a layout onClick handler. Both overlays are faded out
     * whichever one is showing, and playback is stopped.
     */
    public void closeBigImg(View view){
    	ViewPropertyAnimator.animate(imageView).setDuration(1000).alpha(0);
    	ViewPropertyAnimator.animate(videoView).setDuration(1000).alpha(0);
    	video.stopPlayback();

    }
    
    
    /** The Class ImageAdapter. */
    private class ImageAdapter extends BaseAdapter{

        /** The photos. */
        private ArrayList<LoadedImage> photos = new ArrayList<LoadedImage>();
        /**
         * Application context, used only to build the row views.
         */
        private Context mContext;

        /**
         * Instantiates a new image adapter.
         *
         * @param localContext
         *            the local context
         */
        public ImageAdapter(Context localContext) {
            mContext = localContext;

        }

        /**
         * Adds the photo.
         *
         * @param photo
         *            the photo
         */
        public void addPhoto(LoadedImage photo) {
            // Items are shown in the order they were added, so a position from getItem matches the
            // order of publishing.
            photos.add(photo);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout;
            ImageView imageView;
            TextView textView;
            // A new row is built only when no recycled view is given; a recycled row is assumed to
            // be the same LinearLayout with the ImageView at index 0 and the TextView at index 1.
            if (convertView == null) {
                layout = new LinearLayout(mContext);
                imageView = new ImageView(mContext);

                textView = new TextView(mContext);

                layout.addView(imageView);
                layout.addView(textView);
            } else {
                layout = (LinearLayout) convertView;
                imageView = (ImageView) layout.getChildAt(0);
                textView = (TextView) layout.getChildAt(1);
            }

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(2, 2, 2, 2);
            // The bitmap and text are set on every call, because a recycled row may still show
            // another item.
            imageView.setImageBitmap(photos.get(position).getBitmap());

            textView.setText(photos.get(position).getMetadata());

            return layout;
        }
    }

    /**
     * The Class LoadedImage.
     */
    private static class LoadedImage {
        /**
         * Holds the 70x70 copy made in doInBackground.
         */
        Bitmap mBitmap;
        private String metadata;
        /**
         * For image rows this is IMAGE_ID and for video rows it is the video _ID; the click
         * handlers use it as the selection argument.
         */
        private int imgId;

        /**
         * Instantiates a new loaded image.
         *
         * @param bitmap
         *            the bitmap
         */
        LoadedImage(Bitmap bitmap,String metadata,int imgId) {
            mBitmap = bitmap;
            this.metadata=metadata;
            this.imgId=imgId;
        }

        public Bitmap getBitmap(){
            return mBitmap;
        }
        
        public String getMetadata(){
        	return metadata;
        }


		public int getImgId() {
			return imgId;
		}
       
      }

    /**
     * Async task for loading the thumbnails from the media store.
     *
     */
    // Reduce the image and add them to the adapter
    class LoadImagesFromSDCard extends AsyncTask<Cursor, LoadedImage, Object> {


        @Override
        protected Object doInBackground(Cursor... cursers) {

            //画像のメタデータ取得
            Cursor image = cursers[0];
            int idColumnIndex = image.getColumnIndexOrThrow(Thumbnails._ID);
            int imgCount = image.getCount();

          
            for (int i = 0; i < imgCount; i++) {
            	
            	image.moveToPosition(i);
            	// This is the thumbnail row's own _ID, used to open the thumbnail; the IMAGE_ID
            	// passed to LoadedImage is read separately.
            	int imgId = image.getInt(idColumnIndex);
            	
            	StringBuilder metadata = new StringBuilder();
            	Uri uri = Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "" + imgId);
            	InputStream sdcard;
				try {
					// A missing entry makes openInputStream throw FileNotFoundException, an
					// IOException, so that item is skipped.
					sdcard = getContentResolver().openInputStream(uri);
						Bitmap bitmap = BitmapFactory.decodeStream(sdcard);
		    			if(bitmap !=null)	{ 
		    				// Each bitmap is scaled to exactly 70x70 whatever its aspect ratio,
		    				// with filtering on; the full-size bitmap is then recycled.
		    				Bitmap bit = Bitmap.createScaledBitmap(bitmap, 70, 70, true);
		    				bitmap.recycle();
		    				if(bit!=null){
		    					// The metadata builder is still empty here, so image items carry
		    					// no caption.
		    					publishProgress(new LoadedImage(bit,metadata.toString(),image.getInt(image.getColumnIndexOrThrow(Thumbnails.IMAGE_ID))));
		    					
		    				}
		    			}
				} catch (IOException e) {
				}
            }
            image.close();
            
            //ビデオメタデータ取得
            Cursor video = cursers[1];
            // Thumbnails._ID and Media._ID are both the "_id" column, so this reads the video's
            // _ID.
            idColumnIndex = video.getColumnIndexOrThrow(Thumbnails._ID);
            imgCount = video.getCount();
          
            for (int i = 0; i < imgCount; i++) {
            	
            	video.moveToPosition(i);
            	int imgId = video.getInt(idColumnIndex);
            	
            	StringBuilder metadata = new StringBuilder();
            	
        		SimpleDateFormat simpleDataFormat = null;
        		  // This formatter uses the default locale and time zone.
        		  simpleDataFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        		  metadata.append(" DATE_TAKEN: "+simpleDataFormat.format(new Date(video.getLong(video.getColumnIndexOrThrow(Media.DATE_TAKEN)))));
            	  metadata.append(" BUCKET_DISPLAY_NAME: "+video.getString(video.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME)));
        		  metadata.append(" LATITUDE: "+video.getString(video.getColumnIndexOrThrow(Media.LATITUDE)));
        		  metadata.append(" LONGITUDE: "+video.getString(video.getColumnIndexOrThrow(Media.LONGITUDE)));

            	
            			 // Looks up the thumbnail row that belongs to the video's media ID; a video
            			 // with no thumbnail row is left out of the list.
            			 Cursor thumb = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
            					 new String[]{MediaStore.Video.Thumbnails._ID}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
            					 new String[]{"" + imgId}, null);
            			 // -1 means no thumbnail row was found, and the continue below skips such
            			 // a video.
            			 int thumbId = -1;
            			 if(thumb!=null){
            				 // Only the first matching thumbnail row is used.
            				 if(thumb.moveToFirst()) thumbId = thumb.getInt(0);
            				 thumb.close();
            			 }
            			 if(thumbId<0) continue;
            			 Uri uri = Uri.withAppendedPath(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, "" + thumbId);
            			 InputStream sdcard = null;
            			 try {
            					 sdcard = getContentResolver().openInputStream(uri);
            						Bitmap bitmap = BitmapFactory.decodeStream(sdcard);
    				    			if(bitmap !=null)	{ 
    				    				Bitmap bit = Bitmap.createScaledBitmap(bitmap, 70, 70, true);
    				    				bitmap.recycle();
    				    				if(bit!=null){
    				    					// The video _ID is stored, not the thumbnail ID, so
    				    					// onVideoClick can query the video table with it.
    				    					publishProgress(new LoadedImage(bit,metadata.toString(),imgId));
    				    					
    				    				}
    				    			}
            			 } catch (IOException e) {
            			 } finally {
            				 // The finally block closes the stream whether decoding succeeded or
            				 // threw.
            				 if(sdcard!=null){
            					 try {
            						 sdcard.close();
            					 } catch (IOException e) {
            					 }
            				 }
            			 }
            }
            video.close();
            // The result is not used; onPostExecute only hides the spinner.
            return null;
        }


        @Override
        public void onProgressUpdate(LoadedImage... value) {
            // Runs on the UI thread, so the adapter is changed there and not from the worker.
            addImage(value);
        }

        @Override
        protected void onPostExecute(Object result) {
            setProgressBarIndeterminateVisibility(false);
        }
    }

}
