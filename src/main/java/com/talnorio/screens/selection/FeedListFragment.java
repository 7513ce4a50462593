/*
 * Shows a shared timeline of remote groups in a list. Older entries are paged in from the server
 * and newer ones are added at the top, and Google+ and Facebook sign-in buttons are shown while no
 * account is present. Timeline requests run on a single-thread executor under the fragment's lock
 * and parse each JSON entry with readGroup. Adapter changes are posted back to the main thread
 * through handler. The adapter holds two marker rows: a loading row at the end, whose display
 * triggers loadMore, and an optional check-new row at the top, whose display triggers
 * checkForNewFlayvrs. Tapping a row fetches the group's full data, hands it to the shared
 * downloader for caching, and opens it through the host activity once enough images are ready.
 */
package com.talnorio.screens.selection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.widget.LoginButton;
import com.talnorio.account.TalnorioAccountHelper;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractLocalGroup;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.RemoteTalnorioGroup;
import com.talnorio.groupingdata.RemotePhotoMediaItem;
import com.talnorio.groupingdata.RemoteVideoMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.managers.UserManager;
import com.talnorio.screens.sharing.pojos.TalnorioFriend;
import com.talnorio.server.ServerUtils;
import com.talnorio.util.TalnorioHttpClient;
import com.talnorio.util.TalnorioProfileImageLoaderAsyncTask;
import com.talnorio.util.ImagesCache;
import com.talnorio.util.RemoteTalnorioDownloader;
import com.talnorio.util.RemoteThumbnailAsyncTask;
import com.talnorio.utilities.AnalyticsUtils;
import com.talnorio.utilities.AndroidUtils;
import com.talnorio.utilities.GeneralUtils;
import com.talnorio.views.DynamicRemoteWidget;
import com.talnorio.views.SquareImage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class FeedListFragment extends ListFragment implements RemoteTalnorioDownloader.DownloadImageDoneListener {
	protected static final String TAG = "talnorio_feed";

	/**
	 * Parses the "date" field in readGroup with the pattern yyyy-MM-dd HH:mm:ss in the default
	 * locale. readGroup is only reached from the timeline commands, which hold the fragment lock
	 * while they run.
	 */
	private SimpleDateFormat format;

	/**
	 * Dialog id passed to the activity's showDialog when Google Play services are not available.
	 */
	public static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

	/**
	 * Request code of the Play services error dialog; a RESULT_OK for it in onActivityResult
	 * triggers a new connect.
	 */
	public static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	
	/**
	 * Request code used when starting the sign-in resolution of the stored ConnectionResult.
	 */
	public static final int REQUEST_CODE_RESOLVE_ERR = 3;
	
	/**
	 * Bound to the main looper, so background threads can post adapter and view changes through
	 * it.
	 */
	private Handler handler;

	/**
	 * The wait dialog shown by loginInProcess. It is replaced, not stacked, when shown again, and
	 * it is dismissed by the timer, by loginProcessEnded or by the next loginInProcess.
	 */
	private ProgressDialog progressDialog;
	
	private RemoteTalnorioDownloader downloader;
	
	/**
	 * Ten-thread pool shared by the thumbnail and profile-image tasks. AsyncTasks started on it
	 * can load several images at once.
	 */
	private Executor imageLoaderExecutor;
	
	/**
	 * Single-thread executor for timeline requests, so page loads and new-item checks run one
	 * after another. loggedOut shuts it down and loggedIn replaces it. Until then every execute is
	 * rejected, and the rejection is swallowed.
	 */
	private ExecutorService timelineExecutor;
	
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	private TalnorioAccountHelper account;
	
	/**
	 * Shared bitmap cache. Profile images are looked up by TalnorioFriend and thumbnails by the
	 * media item's id.
	 */
	private ImagesCache cache = TalnorioApplication.getThumbnailCache();
	
	/**
	 * Time of the last sign-in button click. loginInProcess only shows its dialog within one
	 * minute of it.
	 */
	private DateTime lastRegisterTime;
	
	/**
	 * One timer thread runs all delayed work: the one-second retries while there is no user, the
	 * thirty-second re-polls and the dialog dismissal.
	 */
	private Timer timer;
	
	private View loginView;
	
	private FeedListListener listener;
	
	/**
	 * The row whose spinner is showing while a tapped group is being fetched. While it is set,
	 * further taps are ignored.
	 */
	private View selectedView;

	private static final int NUM_THREADS_IN_IMAGE_LOADER_POOL = 10;
	
	/**
	 * Runs once per fragment. setRetainInstance(true) keeps this instance across configuration
	 * changes, so the executors, timer and handler made here outlive the activity.
	 */
	public FeedListFragment() {
		super();
		this.setRetainInstance(true);
		handler = new Handler(Looper.getMainLooper());
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		downloader = RemoteTalnorioDownloader.getInstance();
		imageLoaderExecutor = Executors.newFixedThreadPool(NUM_THREADS_IN_IMAGE_LOADER_POOL);
		timelineExecutor = Executors.newSingleThreadScheduledExecutor();
		account = TalnorioAccountHelper.getInstance();
		timer = new Timer();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selection_feed_list, container, false);
		
		// Sign-in area that is hidden once an account id exists, and shown again by loggedOut.
		this.loginView = view.findViewById(R.id.feed_ask_login);
		
		SignInButton mSignInButton = (SignInButton) view.findViewById(R.id.gplus_sign_in_button);
		mSignInButton.setSize(SignInButton.SIZE_WIDE);
		mSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("gplus_clicked", "feed");
				ServerUtils.createAppEventAsync("gplus_clicked", "feed");
				
				HashMap<String, String> properties = new HashMap<String, String>();
				properties.put("login source", "feed");
				AnalyticsUtils.trackEventWithKISSForRegisterABTest("clicked google register", properties, true);

				TalnorioAccountHelper.LOGGEDIN_SOURCE = "feed";

	        	// Records the click time before signIn, so a loginInProcess call that follows soon
	        	// after will show the wait dialog.
	        	lastRegisterTime = new DateTime(System.currentTimeMillis());
				signIn(v);
			}
		});
		
		LoginButton authButton = (LoginButton)view.findViewById(R.id.facebook_sign_in_button);
		authButton.setReadPermissions(Arrays.asList("email"));
		authButton.setBackgroundResource(R.drawable.facebook_loginbutton_blue);
		authButton.setUserInfoChangedCallback(account);

		// LoginClickListener is an inner class of LoginButton, so it is built on the button
		// instance. requireNonNull throws at once if the layout has no Facebook button.
		// super.onClick at the end starts the button's own login flow after the tracking calls.
		authButton.setOnClickListener(Objects.requireNonNull(authButton).new LoginClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsUtils.trackEventWithGA("facebook_clicked", "feed");
						ServerUtils.createAppEventAsync("facebook_clicked", "feed");
						
						HashMap<String, String> properties = new HashMap<String, String>();
						properties.put("login source", "feed");
						AnalyticsUtils.trackEventWithKISSForRegisterABTest("clicked facebook register", properties, true);

						TalnorioAccountHelper.LOGGEDIN_SOURCE = "feed";
				        lastRegisterTime = new DateTime(System.currentTimeMillis());
				        super.onClick(v);
					}
				});
		
		if (TalnorioAccountHelper.getInstance().getUserAccountId() != null) {
			loginView.setVisibility(4);
		}
		else{
			AnalyticsUtils.trackEventWithGA("register_screen", "feed");
		}
			
		// listener is set in onAttach, which the fragment lifecycle runs before onCreateView. A
		// pull-to-refresh calls checkForNewFlayvrs, and setRefreshComplete is called on both the
		// new-items and no-new-items paths.
		mPullToRefreshAttacher = listener.getPullToRefreshAttacher();
		PullToRefreshLayout ptrLayout = (PullToRefreshLayout)view.findViewById(R.id.ptr_layout);
		ptrLayout.setPullToRefreshAttacher(mPullToRefreshAttacher, new uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener() {
			@Override
			public void onRefreshStarted(View view) {
				checkForNewFlayvrs();
			}

		});
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement FeedListListener. The cast is rethrown with a
			// message that names the activity.
			this.listener = (FeedListListener) activity;   
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FeedListListener");
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The new adapter holds only the loading marker, so its first row render calls loadMore
		// and fetches the first page.
		this.setListAdapter(new TalnorioListAdapter(this.getActivity()));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.getListView().setSelector(android.R.color.transparent);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Also run in onStart. Clears a spinner left on a row after returning from the opened
		// group.
		clearLoadingAnimation();
	}

	@Override
	public void onStart() {
		clearLoadingAnimation();
		super.onStart();
	}
	
	/**
	 * Turns the selected row back to its arrow and clears selectedView, which allows the next tap.
	 * postClearLoadingAnimation calls it on the main thread when the fetch fails.
	 */
	private void clearLoadingAnimation() {
		if( selectedView != null){
			selectedView.findViewById(R.id.loading).setVisibility(View.GONE);
			selectedView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
			selectedView = null;
		}
	}
	
	@Override
	public TalnorioListAdapter getListAdapter() {
		return (TalnorioListAdapter) super.getListAdapter();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Only one fetch at a time. Marker rows are skipped, and only RemoteTalnorioGroup items
		// start a fetch.
		if(selectedView == null){
			AbstractLocalGroup item = getListAdapter().getItem(position);
			if( !(item instanceof TalnorioListAdapter.StubCheckNewView) && !(item instanceof TalnorioListAdapter.StubLoadingView) && item instanceof RemoteTalnorioGroup){
				v.findViewById(R.id.loading).setVisibility(View.VISIBLE);
				v.findViewById(R.id.arrow).setVisibility(View.GONE);
				selectedView = v;			
				this.onTalnorioSelected((RemoteTalnorioGroup)item);
			}
		}
	}
	
	/**
	 * Rows are recycled, so the view's tag may hold the loader of a friend shown earlier. That
	 * task is cancelled before a cached bitmap is set or a new task is stored in the tag.
	 * executeOnExecutor needs API 11 (Honeycomb); older versions fall back to execute.
	 */
	private void loadImageToView(TalnorioFriend tag, ImageView view) {
		TalnorioProfileImageLoaderAsyncTask oldTask = (TalnorioProfileImageLoaderAsyncTask) view.getTag();
		if(oldTask != null){
			oldTask.cancel(false);
		}
		
		Bitmap cachedResult = cache.get(tag);
		if(cachedResult != null){
			view.setImageBitmap(cachedResult);
		}
		else {
			TalnorioProfileImageLoaderAsyncTask task = new TalnorioProfileImageLoaderAsyncTask(view);
			view.setTag(task);
			try {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(imageLoaderExecutor, tag);
				}
				else {
					task.execute(tag);
				}
			}
			catch (RejectedExecutionException e) { /* silent */}
		}
	}
	
	/**
	 * Does nothing for a null view. The placeholder color is set before the task starts, so a
	 * recycled row does not show the previous item's thumbnail while the new one loads.
	 */
	private void getFromCache(RemoteTalnorioGroup group, PhotoMediaItem photoMediaItem, ImageView imageView) {
		if(imageView != null){
			RemoteThumbnailAsyncTask oldTask = (RemoteThumbnailAsyncTask) imageView.getTag();
			if(oldTask != null){
				oldTask.cancel(false);
			}
	
			// Thumbnail cache key is the item id built in readGroup from the group token and the
			// file name.
			Bitmap cachedResult = cache.get(photoMediaItem.getItemId());
			if(cachedResult != null){
				imageView.setImageBitmap(cachedResult);
			}
			else if (getActivity() != null){
				RemoteThumbnailAsyncTask task = new RemoteThumbnailAsyncTask(imageView, group);
				imageView.setImageResource(R.color.empty_image_placeholder);
				imageView.setTag(task);
				try {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						task.executeOnExecutor(imageLoaderExecutor, (RemotePhotoMediaItem)photoMediaItem);
					}
					else {
						task.execute((RemotePhotoMediaItem)photoMediaItem);
					}
				}
				catch (RejectedExecutionException e) { /* silent */}
			}
		}
	}
	
	/**
	 * There is no limit on retries: while no user exists it reschedules itself every second.
	 * Called from the adapter each time the loading row is rendered.
	 */
	public void loadMore() {
		// without a user yet, retry in a second
		if(account.getUser() == null){
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					loadMore();
				}
			}, 1000);
		}
		else {
			try {
				timelineExecutor.execute(new LoadMoreFlayvrsCommand());
			}
			catch (RejectedExecutionException e) { /* silent */}
		}
	}
	
	/**
	 * Fetches the page of up to FEED_BATCH_SIZE groups older than the oldest group already listed,
	 * and appends them above the loading marker. An empty response removes the marker, so paging
	 * stops.
	 */
	private final class LoadMoreFlayvrsCommand implements Runnable {
		
		@Override
		public void run() {
			// The lock keeps this from overlapping a CheckForNewCommand, including one on an older
			// executor after loggedIn replaced it. Both read the adapter's ends as date cursors.
			synchronized(FeedListFragment.this) {
				if(getListAdapter().isFinishLoading()){
					Log.i(TAG, "loading was finished");
				}
				Log.i(TAG, "getting timeline for user");
				TalnorioHttpClient httpclient = new TalnorioHttpClient();
			    HttpPost httppost = new HttpPost("http://ws.photo-service.example/timeline/timeline");
			    
			    MultipartEntity reqEntity = new MultipartEntity();
			    
			    String lastTalnorioDate = null;
			    // The oldest listed group's shared date is the cursor. On an empty list no
			    // before_date is sent and the server's first page is requested.
			    RemoteTalnorioGroup item = getListAdapter().getLastGroup();
			    if(item != null) {
			    	lastTalnorioDate = item.getSharedDate();
			    }
			    
			    Log.d(TAG, "last_date: " + lastTalnorioDate);
			    
			    try {
			    	reqEntity.addPart("uuid", new StringBody(UserManager.getInstance().getUserId()));
			    	reqEntity.addPart("size", new StringBody(String.valueOf(FEED_BATCH_SIZE)));	
			    	if(lastTalnorioDate != null){
			    		reqEntity.addPart("before_date", new StringBody(lastTalnorioDate));	
			    	}
			    } catch (UnsupportedEncodingException e2) {
					/* silent */	
				}
			    httppost.setEntity(reqEntity);
			    
			    HttpResponse response;
				try {
					response = httpclient.executeWithRetries(httppost);
					HttpEntity entity = response.getEntity();
					InputStream instream = entity.getContent();
					String result= GeneralUtils.convertStreamToString(instream);
					instream.close();
					JSONObject json = new JSONObject(result);
					JSONArray flayvrs = json.getJSONArray("flayvrs");
					if(flayvrs.length() <= 0){
						handler.post(new Runnable() {
							public void run() {
								getListAdapter().finishLoading();
							}
						});
					}
					// Each group is added on the main thread. The latch makes this thread wait
					// until all posted adds have run, so the count sent in the app event includes
					// the whole page. For an empty array the count is zero and await returns at
					// once. This must never run on the main thread, or await would block the very
					// posts it waits for.
					final CountDownLatch latch=new CountDownLatch(flayvrs.length());
					for(int i = 0; i < flayvrs.length(); i++) {
						final RemoteTalnorioGroup group = readGroup(flayvrs.getJSONObject(i));
						handler.post(new Runnable() {
							public void run() {
								Log.d(TAG, "add: " + group.getSharingToken());
								getListAdapter().addTalnorio(group);
								latch.countDown();
							}
						});
					}
					latch.await();
					ServerUtils.createAppEventAsync("timeline_loaded", "" + getListAdapter().getTalnorioGroupsCount());
				} catch (Exception e) {
					addTimelineLoadingErrorMessageToAdapter();
					Log.e(TAG, e.getMessage(), e);
					Crashlytics.logException(e);
				}
			}
		}
	}
	
	/**
	 * Builds one list entry from a timeline JSON object. Required keys are token, photos, videos,
	 * date, title, has_title, location, shared_at and sharing_token; creator, tagged_friends and
	 * platforms are optional. A missing required key or an unparsable date throws, and the caller
	 * drops the whole response.
	 */
	private RemoteTalnorioGroup readGroup(JSONObject talnorioData) throws JSONException, MalformedURLException, ParseException {
            String token = talnorioData.getString("token");
            List<PhotoMediaItem> photoItems = new LinkedList<PhotoMediaItem>();

            JSONArray photosJson = talnorioData.getJSONArray("photos");
            for(int j = 0; j < photosJson.length(); j++){
                RemotePhotoMediaItem photo = new RemotePhotoMediaItem(
                                new URL(photosJson.getJSONObject(j).getString("url")),
                                new URL(photosJson.getJSONObject(j).getString("thumb_url")));
                // Every item's date is the parse time, not a server value.
                photo.setDate(new Date());
                String path = photo.getUrl().getPath();
                // Item id is the hash of token, a dash and the URL's file name. For token "ab" and
                // path "/p/x1.jpg" that is "ab-x1.jpg".hashCode(), so the same file name in two
                // groups gets different cache keys.
                photo.setItemId((token + "-" + path.substring(path.lastIndexOf('/') + 1)).hashCode());
                photoItems.add(photo);
            }
            // Sorted by the items' own ordering; the row's thumbnail picks below index into this
            // sorted list.
            Collections.sort(photoItems);

            List<VideoMediaItem> videoItems = new LinkedList<VideoMediaItem>();

            JSONArray videosJson = talnorioData.getJSONArray("videos");
            for(int j = 0; j < videosJson.length(); j++){
                RemoteVideoMediaItem video = new RemoteVideoMediaItem(
                                videosJson.getJSONObject(j).getString("url"),
                                new URL(videosJson.getJSONObject(j).getString("thumb_url")));
                video.setDate(new Date());
                String path = video.getImagePath();
                video.setItemId((token + "-" + path.substring(path.lastIndexOf('/') + 1)).hashCode());
                videoItems.add(video);
            }
            Collections.sort(videoItems);
                    
            TalnorioFriend creator = null;
            if(talnorioData.has("creator")){
                creator = getTalnorioFriendFromJson(talnorioData.getJSONObject("creator"));
            }

            List<TalnorioFriend> taggedUsers = new LinkedList<TalnorioFriend>();
            if( talnorioData.has("tagged_friends")) {
                JSONArray jsonTagged = talnorioData.getJSONArray("tagged_friends");
                for(int i = 0; i < jsonTagged.length(); i++) {
                    taggedUsers.add(getTalnorioFriendFromJson(jsonTagged.getJSONObject(i)));
                }
            }
            
			List<String> platforms = new LinkedList<String>();
			if(talnorioData.has("platforms")) {
				JSONArray jsonPlatforms = talnorioData.getJSONArray("platforms");
				for (int i = 0; i < jsonPlatforms.length(); i++) {
					platforms.add(jsonPlatforms.getString(i));
				}
			}
			
			RemoteTalnorioGroup group = new RemoteTalnorioGroup(photoItems, videoItems, token, taggedUsers, creator, platforms);
			// The server date is parsed with format and turned into display text. shared_at is
			// kept as the raw string used as the paging cursor.
			group.setDateStr(AndroidUtils.getDateStr(format.parse(talnorioData.getString("date"))));
			group.setTitle(talnorioData.getString("title"));
			// A JSON null read with getString comes back as the text "null", so it is turned into
			// an empty title here and an empty location below.
			if(group.getTitle() == null || group.getTitle().equals("null")){
				group.setTitle("");
			}
			group.setHasTitle(talnorioData.getBoolean("has_title"));
			group.setLocation(talnorioData.getString("location"));
			if(group.getLocation() == null || group.getLocation().equals("null")){
				group.setLocation("");
			}
			group.setSharedDate(talnorioData.getString("shared_at"));
			group.setSharingToken(talnorioData.getString("sharing_token"));
			return group;
	}

	/**
	 * Reads id, name and image; any of them missing throws JSONException.
	 */
	private TalnorioFriend getTalnorioFriendFromJson(JSONObject json) throws JSONException {
		TalnorioFriend creator = new TalnorioFriend(json.getString("id"), json.getString("name"), json.getString("image"));
		return creator;
	}
	
	/**
	 * Fetches a group's full data on a new thread and, when the status is "ok", builds a group and
	 * starts caching its images with this fragment as the done listener. A non-ok status or any
	 * exception only clears the row's spinner, through the main thread.
	 */
	public void onTalnorioSelected(final RemoteTalnorioGroup talnorio) {
		new Thread(new Runnable() {
			public void run() {
				Log.i(TAG, "get remote talnorio from server: " + talnorio.getSharingToken());
				TalnorioHttpClient httpclient = new TalnorioHttpClient();
				HttpPost httppost = new HttpPost("http://ws.photo-service.example/talnorio_canvases/get_talnorio_data_android");

				MultipartEntity reqEntity = new MultipartEntity();
				try {
					reqEntity.addPart("sharing_token", new StringBody(talnorio.getSharingToken()));
				} catch (UnsupportedEncodingException e2) {
					/* silent */
				}
				httppost.setEntity(reqEntity);

				HttpResponse response;
				try {
					response = httpclient.executeWithRetries(httppost);
					
					HttpEntity entity = response.getEntity();
					InputStream instream = entity.getContent();
					String result= GeneralUtils.convertStreamToString(instream);
					instream.close();
					JSONObject json = new JSONObject(result);
					if (json.has("status") && json.getString("status").equals("ok")) {
						List<PhotoMediaItem> items = new LinkedList<PhotoMediaItem>();
						JSONArray photos = json.getJSONArray("photos");
						for(int i = 0; i < photos.length(); i++){
							RemotePhotoMediaItem photo = new RemotePhotoMediaItem(new URL(photos.getJSONObject(i).getString("url")));
							photo.setDate(new Date());
							String path = photo.getUrl().getPath();
							// Unlike readGroup, ids here hash only the file name, with no token
							// prefix.
							photo.setItemId(path.substring(path.lastIndexOf('/') + 1).hashCode());
							items.add(photo);
						}
						Collections.sort(items);
						List<VideoMediaItem> videoItems = new LinkedList<VideoMediaItem>();
						// At most one video is read, and only when has_video is true.
						if(json.getBoolean("has_video")){
							RemoteVideoMediaItem item = new RemoteVideoMediaItem(json.getString("video_url"), new URL(json.getString("video_thumb")));
							item.setDate(new Date());
							String path = item.getImagePath();
							item.setItemId(path.substring(path.lastIndexOf('/') + 1).hashCode());
							videoItems.add(item);
						}
						TalnorioFriend creator = null;
						if(json.has("creator")){
							JSONObject creatorJson = json.getJSONObject("creator");
							creator = new TalnorioFriend(creatorJson.getString("id"), creatorJson.getString("name"), creatorJson.getString("image"));						
						}
						
						List<TalnorioFriend> taggedUsers = new LinkedList<TalnorioFriend>();
						if(json.has("tagged_users")){
							JSONArray taggedUsersJson = json.getJSONArray("tagged_users");
							for(int i = 0;i < taggedUsersJson.length(); i++){
								JSONObject taggedUserJson = taggedUsersJson.getJSONObject(i);
								taggedUsers.add(new TalnorioFriend(taggedUserJson.getString("id"), taggedUserJson.getString("name"), taggedUserJson.getString("image")));
							}						}
						// Platforms come from the feed entry that was tapped, not from this
						// response.
						RemoteTalnorioGroup group = new RemoteTalnorioGroup(items, videoItems, json.getString("token"), taggedUsers, creator, talnorio.getPlatforms());
						if (json.getBoolean("is_fb_user")) {
							group.setFbUserId(json.getString("fb_user_id"));
							group.setFbUserName(json.getString("fb_user_name"));
						}
						group.setToken(json.getString("token"));
						group.setDateStr(json.getString("date"));
						group.setTitle(json.getString("title"));
						group.setLocation(json.getString("location"));
						group.setSharingToken(talnorio.getSharingToken());
						group.setMessage(json.getString("message"));
						// The downloader calls finishLoading for each cached image; the group is
						// opened from there.
						downloader.startCaching(group, FeedListFragment.this);
					}
					else {
						postClearLoadingAnimation();
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					postClearLoadingAnimation();
				}	
	
			}
		}).start();
	}
	
	/**
	 * Clearing must touch views, so the call is posted to the main thread from the fetch thread.
	 */
	private void postClearLoadingAnimation() {
		handler.post(new Runnable() {
			public void run() {
				clearLoadingAnimation();
			}
		});
	}
	
	@Override
	public void finishLoading(RemoteTalnorioGroup group, PhotoMediaItem item, int index) {
		if((group.getPhotoItems().size() < 8 && index == group.getPhotoItems().size()) || (group.getPhotoItems().size() >= 8 && index == 8)){
			Log.d(TAG, "download done");
			listener.openRemoteTalnorio(group);
		}
	}
	
	/**
	 *	Shows a wait dialog if a registration was started within the last minute; it is dismissed after ten seconds.
	 **/
	public void loginInProcess(){
		// Example: after a click at time t, a call at t+40s shows the dialog; a call at t+70s does
		// nothing.
		if((lastRegisterTime != null) && (lastRegisterTime.plusMinutes(1).isAfter(System.currentTimeMillis()))){
			if (progressDialog != null){
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(getActivity(), "",	getString(R.string.please_wait_popup_text), true);
			
			// Dismisses this dialog after ten seconds even if loginProcessEnded is never called.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}, 10000);
		}
	}
	
	public void loginProcessEnded(){
		if ((progressDialog != null) ){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * A new executor is needed because loggedOut shut the old one down. The fresh adapter starts
	 * with its loading row, which loads the first page when it is rendered, and checkForNewFlayvrs
	 * also starts a new-items check.
	 */
	public void loggedIn() {
		timelineExecutor = Executors.newSingleThreadScheduledExecutor();
		if(getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					loginView.setVisibility(4);
					setListAdapter(new TalnorioListAdapter(FeedListFragment.this.getActivity()));
					checkForNewFlayvrs();
				}
			});
		}
	}
	
	public void loggedOut() {
		if(getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					loginView.setVisibility(View.VISIBLE);
					// Clearing also removes the marker rows, so no paging or checking starts from
					// row rendering until a new adapter is set.
					getListAdapter().clear();
				}
			});
		}
		// Any queued timeline command is dropped, and later execute calls are rejected and
		// ignored.
		timelineExecutor.shutdownNow();
		AnalyticsUtils.trackEventWithGA("register_screen", "feed");
	}
	
	public void checkForNewFlayvrs() {
		checkForNewFlayvrs(CheckForNewCommand.DEFAULT_NUM_ATTEMPTS);
	}

	/**
	 * counter bounds the one-second retries while no user exists. Starting at 10, it checks up to
	 * ten times and stops when a retry would pass 0. The thirty-second re-poll keeps the same
	 * counter, so it does not use up attempts.
	 */
	public void checkForNewFlayvrs(final int counter) {
		if(counter == 0) {
			return;
		}

		if(account.getUser() == null) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					checkForNewFlayvrs(counter - 1);
				}
			}, 1000);
			return;
		}
		try {
			timelineExecutor.execute(new CheckForNewCommand(counter));
		}
		catch (RejectedExecutionException e) { /* silent */}
	}
	
	/**
	 * Asks the server whether groups newer than the newest listed one exist. If so, it loads them
	 * at the top. If not, and the check-new row is still showing, it polls again every thirty
	 * seconds until that row is removed.
	 */
	private final class CheckForNewCommand implements Runnable {
		private final static int DEFAULT_NUM_ATTEMPTS = 10;
		private int counter;

		public CheckForNewCommand(int counter) {
			this.counter = counter;
		}

		@Override
		public void run() {
			synchronized(FeedListFragment.this) {
				String lastTalnorioDate = null;
				// The newest listed group's shared date is sent as last_date. With no groups the
				// field is left out.
				RemoteTalnorioGroup item = getListAdapter().getFirstGroup();
				if(item != null) {
					lastTalnorioDate = item.getSharedDate();
				}

				Log.i(TAG, "check for new flayvrs since: " + lastTalnorioDate);
				TalnorioHttpClient httpclient = new TalnorioHttpClient();
				HttpPost httppost = new HttpPost("http://ws.photo-service.example/timeline/has_new_flayvrs");

				MultipartEntity reqEntity = new MultipartEntity();
				try {
					reqEntity.addPart("uuid", new StringBody(UserManager.getInstance().getUserId()));
					if(lastTalnorioDate != null){
						reqEntity.addPart("last_date", new StringBody(lastTalnorioDate));
					}
				} catch (UnsupportedEncodingException e2) {
					/* silent */
				}
				httppost.setEntity(reqEntity);

				HttpResponse response;
				try {
					response = httpclient.executeWithRetries(httppost);
					HttpEntity entity = response.getEntity();
					InputStream instream = entity.getContent();
					String result= GeneralUtils.convertStreamToString(instream);
					instream.close();
					JSONObject json = new JSONObject(result);
					int newFlayvrs = json.getInt("new_flayvrs");
					if(newFlayvrs > 0){
						// Called on the timeline executor thread, not the main thread.
						// loadNewFlayvrs then runs on the same thread, still inside the lock.
						listener.newFlayvrsInFeed();
						loadNewFlayvrs();
					}else {
						handler.post(new Runnable() {
							public void run() {
								mPullToRefreshAttacher.setRefreshComplete();
								// still waiting for new items: check again later
								if (!FeedListFragment.this.getListAdapter().isFinishCheckingNew()) {
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											checkForNewFlayvrs(counter);
										}
									}, 30000);
								}
							}
						});
					}
					ServerUtils.createAppEventAsync("timeline_loaded", "" + getListAdapter().getTalnorioGroupsCount());
				} catch (Exception e) {
					addTimelineLoadingErrorMessageToAdapter();
					Log.e(TAG, e.getMessage(), e);
					Crashlytics.logException(e);
				}	
			}
		}

		/**
		 * Fetches groups newer than the newest listed one and inserts each at the top. The finally
		 * block always ends the pull-to-refresh and removes the check-new row, even on failure.
		 */
		public void loadNewFlayvrs() {
			Log.i(TAG, "loading new flayvrs to timeline");
			String lastTalnorioDate = null;
			RemoteTalnorioGroup item = getListAdapter().getFirstGroup();
			if(item != null) {
				lastTalnorioDate = item.getSharedDate();
			}

			TalnorioHttpClient httpclient = new TalnorioHttpClient();
			HttpPost httppost = new HttpPost("http://ws.photo-service.example/timeline/timeline");

			MultipartEntity reqEntity = new MultipartEntity();
			try {
				reqEntity.addPart("uuid", new StringBody(UserManager.getInstance().getUserId()));
				if(lastTalnorioDate != null){
					reqEntity.addPart("after_date", new StringBody(lastTalnorioDate));
				}
			} catch (UnsupportedEncodingException e2) {
				/* silent */	
			}
			httppost.setEntity(reqEntity);

			HttpResponse response;
			try {
				response = httpclient.executeWithRetries(httppost);
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				String result= GeneralUtils.convertStreamToString(instream);
				instream.close();
				JSONObject json = new JSONObject(result);
				JSONArray flayvrs = json.getJSONArray("flayvrs");

				// Walks the array backwards because each group is inserted at index 0. For a
				// response [A, B, C], C goes in first, then B, then A, so the list starts with A,
				// B, C in response order.
				for(int i = flayvrs.length() - 1; i >= 0; i--) {
					final RemoteTalnorioGroup group = readGroup(flayvrs.getJSONObject(i));
					handler.post(new Runnable() {
						public void run() {
							Log.d(TAG, "adding group " + group.getSharingToken());
							getListAdapter().addNew(group);
						}
					});
				}
			} catch (Exception e) {
				addTimelineLoadingErrorMessageToAdapter();
				Log.e(TAG, e.getMessage(), e);
				Crashlytics.logException(e);
			} finally {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshAttacher.setRefreshComplete();
						getListAdapter().finishCheckingNew();
					}
				});
			}
		}
	}
	
	/**
	 * Does nothing once the fragment is detached. Otherwise it clears the list and shows the error
	 * text on the UI thread.
	 */
	private void addTimelineLoadingErrorMessageToAdapter() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				getListAdapter().timelineLoadingError();
			}
		});
	}
	
	
	/**
	 * Without Play services, it shows the activity dialog and stops. Otherwise it starts the
	 * stored connection resolution only for the Google+ button and only while not connected. A
	 * failed resolution intent falls back to connect.
	 */
	public void signIn(View view) {
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getActivity());
		if (available != ConnectionResult.SUCCESS) {
			ServerUtils.createAppEventAsync("gplus_play_services_unavailable");
			this.getActivity().showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
			return;
		}
		
		int id = view.getId();
		if (id == R.id.gplus_sign_in_button && !account.isConnected()) {
			if(account.getConnectionResult() != null) {
				try {
					account.getConnectionResult().startResolutionForResult(this.getActivity(), REQUEST_CODE_RESOLVE_ERR);
				} catch (IntentSender.SendIntentException e) {
					// Try connecting again.
					account.connect();
				}
			}
		}
	}

	/**
	 * Returns null when Play services are available. For a recoverable error it returns the Play
	 * services dialog, whose result comes back with REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES;
	 * otherwise it returns a plain cancelable message.
	 */
	public Dialog createLoginDialog(int id) {
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getActivity());
		if (available == ConnectionResult.SUCCESS) {
			return null;
		}
		if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
			return GooglePlayServicesUtil.getErrorDialog(available, this.getActivity(), REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
		}
		else {
			return new AlertDialog.Builder(this.getActivity()).setMessage("Unkown error").setCancelable(true).create();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Only a successful result for the two sign-in request codes reconnects, and not while a
		// connection exists or is in progress.
		if ((requestCode == REQUEST_CODE_RESOLVE_ERR || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) && responseCode == Activity.RESULT_OK) {
			if (!account.isConnected() && !account.isConnecting()) {
				account.connect();
			}
		}
	}
	
	/**
	 * Puts the check-new row at the top with the upload message and scrolls to the top. Rendering
	 * that row starts checkForNewFlayvrs, which keeps polling until new groups arrive.
	 */
	public void talnorioShared() {
		if(getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					getListAdapter().startCheckingNew(getResources().getString(R.string.uploaded_talnorio_on_shared_timeline_message));
					getListView().setSelectionAfterHeaderView();
				}
			});
		}
	}

	public void talnorioAddedToTimeline() {
		if(getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					getListAdapter().startCheckingNew(getResources().getString(R.string.saved_to_timeline_talnorio_on_shared_timeline_message));
					getListView().setSelectionAfterHeaderView();
				}
			});
		}
	}
	
	/**
	 * Removes every row whose token matches. Matches are collected first, so removing them does
	 * not shift the indices of the scanning loop.
	 */
	public void talnorioUnshared(TalnorioGroup talnorio) {	
		List<RemoteTalnorioGroup> itemsToRemove = new LinkedList<RemoteTalnorioGroup>();
		for(int i=0; i < getListAdapter().getCount(); i++) {
			RemoteTalnorioGroup item = getListAdapter().getItem(i);
			if(item.getToken() != null && item.getToken().equals(talnorio.getToken())) {
				itemsToRemove.add(item);
			}
		}
		for (RemoteTalnorioGroup itemToRemove : itemsToRemove) {
			getListAdapter().remove(itemToRemove);
		}
		getListAdapter().notifyDataSetChanged();		
	}
	
	/**
	 * Holds remote groups plus two marker items. The loading marker is kept last while more pages
	 * may exist, and the check-new marker sits first while new items are awaited. Rendering a
	 * marker row triggers the matching server request.
	 */
	private class TalnorioListAdapter extends ArrayAdapter<RemoteTalnorioGroup> {
		/**
		 * Maps a platform name to its sharing icon. Platforms not listed here are skipped when
		 * icons are drawn.
		 */
		private Map<String, Integer> icons = new HashMap<String, Integer>();

		private StubLoadingView loadingItem;

		private StubCheckNewView checkNewItem;
		
		public TalnorioListAdapter(Context context) {
			super(context, 0, new LinkedList<RemoteTalnorioGroup>());
			icons.put("whatsapp", R.drawable.sharing_icon_whatsapp);
			icons.put("twitter", R.drawable.sharing_icon_twitter);
			icons.put("facebook", R.drawable.sharing_icon_fb);
			icons.put("gplus", R.drawable.sharing_icon_gplus);
			checkNewItem = new StubCheckNewView();
			loadingItem = new StubLoadingView();
			// The loading marker is the initial and only item.
			this.add(loadingItem);
		}
		
		@Override
		public void add(RemoteTalnorioGroup object) {
			Log.d(TAG, "Add item in " + getCount());
			super.add(object);
		}
		
		/**
		 * While the loading marker is still present, inserts just before it so it stays last. For
		 * [g1, loading], getCount() - 1 is 1, giving [g1, g2, loading]. Once loading has finished,
		 * it appends.
		 */
		public void addTalnorio(RemoteTalnorioGroup talnorio) {
			if(isFinishLoading()){
				this.add(talnorio);
			}
			else {
				this.insert(talnorio, getCount() - 1);
			}
		}
		
		/**
		 * Each new group also removes the check-new row; removing it when it is already gone is
		 * harmless.
		 */
		public void addNew(RemoteTalnorioGroup object) {
			Log.d(TAG, "Add new talnorio in #0");
			finishCheckingNew();
			this.insert(object, 0);
		}
		
		/**
		 * Skipped when the fragment has no view. Otherwise it removes the loading marker, which
		 * stops further paging, and sets textView1 to the empty-timeline message.
		 */
		public void finishLoading() {
			if(FeedListFragment.this.getView() != null) {
				this.remove(loadingItem);
				TextView textView = (TextView)FeedListFragment.this.getView().findViewById(R.id.textView1);
				textView.setText(getResources().getString(R.string.empty_shared_timeline_message));
				notifyDataSetChanged();
			}
		}
		
		public void finishCheckingNew() {
			this.remove(checkNewItem);
			notifyDataSetChanged();
		}
		
		public void startCheckingNew(String message) {
			checkNewItem.setMessage(message);
			this.insert(checkNewItem, 0);
		    notifyDataSetChanged();

		}

		/**
		 * Clears every item, markers included, so neither paging nor checking restarts from row
		 * rendering.
		 */
		public void timelineLoadingError() {
			this.clear();
			TextView textView = (TextView)FeedListFragment.this.getView().findViewById(R.id.textView1);
			textView.setText(getResources().getString(R.string.timeine_loading_error_message));
			notifyDataSetChanged();
		}
		
		/**
		 * Each marker row starts its request every time it is rendered, so scrolling to the
		 * loading row fetches the next page. The check-new message is set only when its row is
		 * inflated.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View widget = convertView;
			AbstractLocalGroup group = getItem(position);
			if(group instanceof StubLoadingView) {
				if (widget == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					widget = inflater.inflate(R.layout.feed_loading, parent, false);
				}
				loadMore();		
			}
			else if(group instanceof StubCheckNewView) {
				if (widget == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					widget = inflater.inflate(R.layout.feed_check_new_flayvrs, parent, false);
					TextView messageTextView = (TextView)widget.findViewById(R.id.feed_check_new_message);
					messageTextView.setText(((StubCheckNewView) group).getMessage());
				}
				checkForNewFlayvrs();
			}
			else{				
				TalnorioGroup talnorio = (TalnorioGroup)group;
				widget = getTalnorioWidget(position, convertView, parent, widget, (RemoteTalnorioGroup) talnorio);
			}
			return widget;
		}
		
		/**
		 * Binds a group row. A recycled view that is selectedView keeps its spinner only if its
		 * tag is still this group, and shows its arrow otherwise. The tag is then set to the group
		 * being bound.
		 */
		private View getTalnorioWidget(final int position, View convertView, ViewGroup parent, View widget, RemoteTalnorioGroup group) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				widget = inflater.inflate(R.layout.talnorio_remote_widget, parent, false);
			}
			else if(convertView == selectedView){
				if(selectedView.getTag() == group){
					selectedView.findViewById(R.id.arrow).setVisibility(View.GONE);
					selectedView.findViewById(R.id.loading).setVisibility(View.VISIBLE);					
				}
				else{
					convertView.findViewById(R.id.loading).setVisibility(View.GONE);
					convertView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);					
				}
			}
			widget.setTag(group);
			TextView title = (TextView) widget.findViewById(R.id.talnorioWidgetTitle);
			TextView location = (TextView) widget.findViewById(R.id.talnorioWidgetLocation);
			// With a title, the title shows in upper case and the location and date go on two
			// lines below it. Without one, the date takes the title slot.
			if(group.hasTitle()) {
				title.setText(group.getTitle().toUpperCase());
				location.setText(group.getLocation() + "\n" + group.getDateStr());
			}
			else {
				title.setText(group.getDateStr());
				location.setText(group.getLocation());
			}
			
			List<ImageView> taggedViews = new LinkedList<ImageView>();
			if (widget instanceof DynamicRemoteWidget) {
				DynamicRemoteWidget singleLine = (DynamicRemoteWidget)widget;
				List<Pair<PhotoMediaItem, SquareImage>> items = singleLine.setItems(group.getPhotoItems());
				for (Pair<PhotoMediaItem, SquareImage> pair : items) {
					getFromCache(group, pair.first, pair.second);
				}
				taggedViews = singleLine.getImagesDataView();
			}
			else {
				List<PhotoMediaItem> items = group.getPhotoItems();
				ImageView thumb1 = (ImageView) widget.findViewById(R.id.thumImage1);
				// Takes four thumbnails spread through the sorted photos. With 9 photos the
				// indices are 8, 6, 3 and 0.
				getFromCache(group, items.get(items.size() - 1), thumb1);
				
				ImageView thumb2 = (ImageView) widget.findViewById(R.id.thumImage2);
				getFromCache(group, items.get((2 * items.size()) / 3), thumb2);
				
				ImageView thumb3 = (ImageView) widget.findViewById(R.id.thumImage3);
				getFromCache(group, items.get(items.size() / 3), thumb3);
				
				ImageView thumb4 = (ImageView) widget.findViewById(R.id.thumImage4);
				getFromCache(group, items.get(0), thumb4);
				
				int[] taggedViewsA = new int[] { R.id.feed_tag1, R.id.feed_tag2, R.id.feed_tag3, R.id.feed_tag4, R.id.feed_tag5, R.id.feed_tag6};
				for (int i = 0; i < taggedViewsA.length; i++) {
					taggedViews.add((ImageView) widget.findViewById(taggedViewsA[i]));
				}
				
			}
			int i = 0;
			// "talnorio" is removed only from this copy, to decide which branch runs. With
			// ["talnorio", "twitter"] the twitter icon fills slot 0. With only ["talnorio"],
			// tagged friends' avatars are shown instead.
			List<String> platforms = new ArrayList<String>(group.getPlatforms());
			platforms.remove("talnorio");
			if(platforms.size() > 0 ) {
				for (String platform : group.getPlatforms()) {
					if (i == taggedViews.size()) {
						break;
					}
					ImageView view = taggedViews.get(i);
					// Platforms without an icon take no slot. Any profile loader left on the
					// recycled view is cancelled before the icon is set.
					if (icons.get(platform) != null) {
						TalnorioProfileImageLoaderAsyncTask oldTask = (TalnorioProfileImageLoaderAsyncTask) view.getTag();
						if(oldTask != null){
							oldTask.cancel(false);
						}
						view.setImageResource(icons.get(platform));
						i++;
					}
				}
			}
			else {
				for (TalnorioFriend tag : group.getTaggedUsers()) {
					if (i == taggedViews.size()) {
						break;
					}
					ImageView view = taggedViews.get(i);
					loadImageToView(tag, view);
					i++;
				}
			}
			
			// Clears the slots that were not filled, and cancels their leftover loaders, so
			// recycled rows show no stale avatars.
			for(; i < taggedViews.size() ; i++) {
				ImageView view = taggedViews.get(i);
				TalnorioProfileImageLoaderAsyncTask oldTask = (TalnorioProfileImageLoaderAsyncTask) view.getTag();
				if(oldTask != null){
					oldTask.cancel(false);
				}
				view.setImageResource(android.R.color.transparent);
			}
			
			if (group.getCreator() != null) {
				TextView name = (TextView) widget.findViewById(R.id.feed_creator_name);
				TalnorioFriend user = TalnorioAccountHelper.getInstance().getUser();
				// The current user's own groups show a fixed creator label instead of the
				// creator's name.
				if (user != null && user.getAccountId().equals(group.getCreator().getAccountId())) {
					name.setText(R.string.self_shared_creator_name);
				}
				else {
					name.setText(group.getCreator().getValue());					
				}

				ImageView view = (ImageView) widget.findViewById(R.id.feed_creator_image);
				loadImageToView(group.getCreator(), view);
			}
			
			TextView photos = (TextView) widget.findViewById(R.id.widget_photo_counter);
			photos.setText(""+group.getPhotoItems().size());
			TextView video = (TextView) widget.findViewById(R.id.widget_video_counter);
			video.setText(""+ group.getVideoItems().size());
			
			return widget;
		}
		
		/**
		 * One view type for group rows plus one per marker, so ListView only hands getView a
		 * recycled view of the same kind.
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// 1 for the loading marker, 2 for the check-new marker and 0 for group rows.
			return (this.getItem(position) instanceof StubLoadingView) ? 1 : ((this.getItem(position) instanceof StubCheckNewView) ? 2 : 0);
		}
		
		/**
		 * Newest real group, skipping markers; null when there are no groups. Its shared date is
		 * the cursor for new-item requests.
		 */
		public RemoteTalnorioGroup getFirstGroup() {
			for(int i = 0; i < getCount(); i++){
				RemoteTalnorioGroup item = getItem(i);
				if(!(item instanceof StubLoadingView) && !(item instanceof StubCheckNewView)){
					return item;
				}				
			}
			return null;
		}
		
		/**
		 * Oldest real group, skipping markers; null when there are no groups. Its shared date is
		 * the cursor for the next older page.
		 */
		public RemoteTalnorioGroup getLastGroup() {
			for(int i = getCount()-1; i >= 0; i-- ){
				RemoteTalnorioGroup item = getItem(i);
				if(!(item instanceof StubLoadingView) && !(item instanceof StubCheckNewView)){
					return item;
				}				
			}
			return null;

		}
		
		/**
		 * Subtracts a marker at the first position and one at the last. For [g1, g2, loading], 3
		 * becomes 2.
		 */
		public int getTalnorioGroupsCount(){
			int talnorioGroupsCount = getCount();
			if(talnorioGroupsCount > 0) {
				RemoteTalnorioGroup group = (RemoteTalnorioGroup)getItem(0);
				if(group instanceof StubLoadingView || group instanceof StubCheckNewView){
					talnorioGroupsCount--;
				}
			}
			if(talnorioGroupsCount > 1) {
				RemoteTalnorioGroup group = (RemoteTalnorioGroup)getItem(talnorioGroupsCount - 1);
				if(group instanceof StubLoadingView || group instanceof StubCheckNewView){
					talnorioGroupsCount--;
				}
			}
			return talnorioGroupsCount;
		}

		/**
		 * True for an empty list or when the last item is not the loading marker.
		 */
		public boolean isFinishLoading() {
			return (getCount() == 0) || (!(getItem(getCount() - 1) instanceof StubLoadingView));
		}

		/**
		 * True for an empty list or when the first item is not the check-new marker.
		 */
		public boolean isFinishCheckingNew() {
			return (getCount() == 0) ? true : !(getItem(0) instanceof StubCheckNewView);
		}
		
		/**
		 * Marker for the bottom loading row. It extends RemoteTalnorioGroup so it can live in the
		 * same adapter list.
		 */
		private class StubLoadingView extends RemoteTalnorioGroup {
		    private static final long serialVersionUID = 1L;
			
			public StubLoadingView() {
				super(null);
			}
		}
		
		/**
		 * Marker for the top check-new row. It carries the message shown on that row.
		 */
		private class StubCheckNewView extends RemoteTalnorioGroup {
			private String message;
			private static final long serialVersionUID = 1L;

			public StubCheckNewView() {
				super(null);
				// Reads resources through the fragment, so the adapter must be built while the
				// fragment is attached.
				message = FeedListFragment.this.getResources().getString(R.string.uploaded_talnorio_on_shared_timeline_message);
			}
			
			@Override
			public void setMessage(String message) {
				this.message = message;
			}

			@Override
			public String getMessage() {
				return message;
			}
		}
	}
	
	/**
	 * Must be implemented by the host activity; onAttach enforces this. newFlayvrsInFeed is called
	 * from the timeline executor thread.
	 */
	public interface FeedListListener{
		public void loginToFacebook();

		public PullToRefreshAttacher getPullToRefreshAttacher();
		
		public void newFlayvrsInFeed();
		
		public void openRemoteTalnorio(RemoteTalnorioGroup talnorio);

		void openLoginScreen();
	}
	
	/**
	 * Page size sent as "size" with each older-page request.
	 */
	private static final int FEED_BATCH_SIZE = 500;

}
