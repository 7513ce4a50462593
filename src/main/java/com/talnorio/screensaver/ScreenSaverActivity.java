/*
 * Runs a lock-screen screen saver that shows the date, battery state, a photo carousel and, when
 * allowed, a native ad. onCreate may finish at once. Otherwise it builds the views, registers a
 * battery receiver, fills the battery views from the sticky battery intent, and sets up the
 * carousel and swipe-to-dismiss. onStart/onStop start and cancel a Timer that refreshes the date
 * each minute. EventBus delivers ad display and removal events. The receiver and the EventBus
 * registration are both released in onDestroy.
 */
package com.talnorio.screensaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.ads.CustomizableFacebookAd;
import com.talnorio.ads.FacebookAdData;
import com.talnorio.events.DisplayAd;
import com.talnorio.events.PhotoOpenedInGalleryEvent;
import com.talnorio.events.RemoveAd;
import com.talnorio.talnorio.R;
import com.talnorio.managers.ScreenSaverDisplayManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.screensaver.battery.BatteryInfo;
import com.talnorio.screensaver.battery.BatteryInfoSharedPref;
import com.talnorio.screensaver.photos.CarouselPagerAdapter;
import com.talnorio.tracking.Screens;
import com.talnorio.util.MyRollUtils;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class ScreenSaverActivity extends ProjectActivity {

    /**
     * The pattern gives hours and minutes, the full month name and a two-digit year.
     */
    private static final String TITLE_TIME_FORMAT = "HH:mm MMMMMMM yy";
    public ViewPager pager;
    public CarouselPagerAdapter adapter;
    private TextView chargingTime;
    private TextView batteryLevel;
    private TextView dateTextView;
    /**
     * Created in startDateUpdateTimer from onStart, then cancelled and set to null in onStop.
     */
    private Timer timer;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Makes sure the delayed jump to the second page happens only once per activity instance.
     */
    private boolean isPagerLoaded = false;
    private CustomizableFacebookAd facebookAd;
    private View adPlaceHolder;
    private ImageView powerIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This action marks the saver as activated and enabled; setEnabled(true) also writes
        // activated again.
        if ("SCREEN_SAVER_ACTIVATED".equals(getIntent().getAction())) {
            ScreenSaverSharedPref sharedPref = new ScreenSaverSharedPref();
            sharedPref.setActivated(true);
            sharedPref.setEnabled(true);
            mAppTracker.setBooleanDimension(4, true);
        }
        // Finishing here and returning skips all view setup. Android then goes straight to
        // onDestroy, where broadcastReceiver is still null, so nothing is unregistered.
        if (!ScreenSaverDisplayManager.getInstance().shouldDisplaySaverScreen()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_screen_saver_layout);
        // Lets the window appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        dateTextView = (TextView) findViewById(R.id.upper_date);
        chargingTime = (TextView) findViewById(R.id.charging_time);
        batteryLevel = (TextView) findViewById(R.id.current_battery_status);
        facebookAd = (CustomizableFacebookAd) findViewById(R.id.facebook_ad_view);
        adPlaceHolder = findViewById(R.id.ad_placeholder);
        powerIcon = (ImageView) findViewById(R.id.power_icon);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Repaints the battery views on each ACTION_BATTERY_CHANGED broadcast while the activity
        // lives.
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                DebugLog.d("ScreenSaverActivity.BroadcastReceiver.onReceive(): " + intent.getAction());
                updateViewOnNewBatteryState(intent);
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the last sticky battery intent. This fills the views
        // straight away instead of waiting for the next broadcast.
        Intent batteryStatus = getApplication().registerReceiver(null, ifilter);

        updateViewOnNewBatteryState(batteryStatus);

        // The swipe hint image's background must be an AnimationDrawable; it is started once here.
        AnimationDrawable swipeAnim = (AnimationDrawable) ((ImageView) findViewById(R.id.swipe_to_dismiss_image_view)).getBackground();
        swipeAnim.start();
        initGalleryViewPager();
        initSwipeDismissBehavior();

        // Ads load only when MyRollUtils allows them and the screen is not low density.
        if (MyRollUtils.shouldDisplayAds(this)) {
            if (!isLdpi(getApplicationContext())) {
                loadFacebookAd();
            }
        }
    }

    private boolean isLdpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW;
    }

    private void loadFacebookAd() {
        DebugLog.d("ScreenSaverActivity.loadFacebookAd()");
        if (facebookAd == null) {
            DebugLog.d("ScreenSaverActivity.loadFacebookAd(): facebook ad view not found. Not loading ad.");
            return;
        }

        // The activity registers before the load starts, so a DisplayAd or RemoveAd event is not
        // missed; the ad view is filled only when a DisplayAd event arrives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        DebugLog.d("ScreenSaverActivity.loadFacebookAd(): loading facebook ad.");
        NativeAd ad = new NativeAd(getApplicationContext(), getApplicationContext().getString(R.string.fb_native_ad_id_screen_saver));
        FacebookAdData adData = new FacebookAdData(ad);
        adData.loadNativeAd();
    }

    private void initGalleryViewPager() {
        List<MediaItem> itemList = getImagesFromUserStorage();
        // With no images the method returns early, and pager and adapter stay null; onResume and
        // the swipe behavior both check for that.
        if (itemList.isEmpty()) {
            DebugLog.d("ScreenSaverActivity.initGalleryViewPager(): no images found for display.");
            return;
        }

        pager = (ViewPager) findViewById(R.id.myviewpager);
        // Negative page margin so the neighbouring pages show beside the current one
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half the screen width, rounded down to a multiple of two: 1080 px gives 1080 / 4 = 270,
        // times 2 = 540, so the page margin is -540.
        int pagerMargin = metrics.widthPixels / 4 * 2;
        pager.setPageMargin(-pagerMargin);
        // Keeps up to four pages on each side of the current one alive, so the overlapping
        // neighbours are already drawn.
        pager.setOffscreenPageLimit(4);
        adapter = new CarouselPagerAdapter(this, itemList);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The adapter is both the data source and the page-change listener, so it tracks the
        // current page that openItemInGallery uses.
        pager.addOnPageChangeListener(adapter);
        Button openInGallery = (Button) findViewById(R.id.buttonOpenInGallery);
        openInGallery.setVisibility(itemList.size() > 0 ? View.VISIBLE : View.GONE);
        openInGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEventWithKISS("tapped pic from charging screen");
                adapter.openItemInGallery();
            }
        });
    }

    private void initSwipeDismissBehavior() {
        View mScreenLayout = findViewById(R.id.screen_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mScreenLayout.getLayoutParams();
        // Dragging the screen layout from start to end dismisses it, and dismissal finishes the
        // activity.
        SwipeDismissBehavior<CoordinatorLayout> behavior = new SwipeDismissOnlyOnViewBehavior<CoordinatorLayout>();
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
        behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override
            public void onDismiss(View view) {
                finish();
            }

            @Override
            public void onDragStateChanged(int state) {

            }
        });
        layoutParams.setBehavior(behavior);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The date is shown at once on start; the timer then refreshes it on minute boundaries.
        setToolbarTitleDate();
        startDateUpdateTimer();
        startUpdateBatteryTimeLeft();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAppTracker.trackScreen(Screens.SCREENSAVER);
        // Only when the carousel was built: after one second it animates to the second page, and
        // the flag stops this from repeating on later resumes.
        if (!isPagerLoaded && pager != null && adapter != null && adapter.getCount() > 0) {
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(1, true);
                    isPagerLoaded = true;
                }
            }, 1000);
        }
        // Registration is repeated here because loadFacebookAd may not have run; it is undone only
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // The timer stops while the activity is hidden; onStart creates a new one.
        stopDateUpdateTimer();
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish in onCreate, where the receiver was never
        // created.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void stopDateUpdateTimer() {
        timer.cancel();
        timer = null;
    }

    private void setToolbarTitleDate() {
        // Timer tasks run on the Timer's own thread, so setting the text is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat(TITLE_TIME_FORMAT, Locale.getDefault());
                String stringDate = sdf.format(date);
                dateTextView.setText(stringDate);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_close) {
            finish();
            return true;
        }

        // Disabling clears both the enabled and (through setEnabled) activated flags before
        // closing.
        if (id == R.id.action_disable) {
            ScreenSaverSharedPref sharedPref = new ScreenSaverSharedPref();
            sharedPref.setEnabled(false);
            mAppTracker.setBooleanDimension(4, false);
            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    private void startDateUpdateTimer() {
        timer = new Timer();
        final long repeatInMillis = 1000 * 60; // every minute.
        // update the date at the beginning of the next minute.
        final long delay = repeatInMillis - (Calendar.getInstance().get(Calendar.SECOND) * 1000);
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               setToolbarTitleDate();
                           }
                       },
                delay,
                repeatInMillis);
    }

    private String formatTime(long timeInMinutes) {
        // For 135 minutes: hours = 2 and minutes = 15, giving the hours string for 2, a space,
        // then the minutes string for 15. For 45 minutes only the minutes string is used.
        int hours = (int) (timeInMinutes / 60);
        int minutes = (int) (timeInMinutes % 60);
        String timeStr = "";
        if (hours > 0) {
            timeStr += getString(R.string.battery_time_hours, hours) + " ";
        }
        timeStr += getString(R.string.battery_time_minutes, minutes);
        return timeStr;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.screen_saver_menu, menu);
        return true;
    }

    private void startUpdateBatteryTimeLeft() {
    }

    /**
     * The charging estimate takes priority when positive. Otherwise, a non-zero plugged value
     * shows the full state with the level text forced to one hundred. Otherwise the discharge
     * estimate is shown and the power icon hidden.
     */
    private void updateViewOnNewBatteryState(Intent intent) {
        BatteryInfo batteryInfo = getBatteryInfo(intent);
        long chargeMinutes = batteryInfo.getChargeTimeMinutes();
        batteryLevel.setText(String.valueOf(batteryInfo.getLevel()));
        if (chargeMinutes > 0) {
            powerIcon.setVisibility(View.VISIBLE);
            chargingTime.setText(getString(R.string.charging_time_left,
                    formatTime(chargeMinutes)));
        } else if (batteryInfo.pluggedStatus != 0) {
            powerIcon.setVisibility(View.VISIBLE);
            chargingTime.setText(R.string.battery_full);
            batteryLevel.setText(R.string.one_hundred);
        } else {
            powerIcon.setVisibility(View.GONE);
            chargingTime.setText(getString(R.string.discharging_time_left,
                    formatTime(batteryInfo.getDischargingTime())));
        }
    }

    @NonNull
    private BatteryInfo getBatteryInfo(Intent intent) {
        // Defaults are used when an extra is absent; voltage is read as an int and widened to
        // float.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        float voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

        return new BatteryInfo(new BatteryInfoSharedPref(), status, plugged, level, scale, temperature, voltage, health, technology);
    }

    /**
     * Gathers the ids of all presentation folders and asks the first folder for its not-deleted
     * photos across those ids. A null or empty folder list yields an empty list.
     */
    private List<MediaItem> getImagesFromUserStorage() {
        List<MediaItem> itemList = new ArrayList<>();
        List<Folder> folders = ScreenSaverDisplayManager.getInstance().getPresentationFolders();
        if (folders != null && folders.size() > 0) {
            ArrayList<Long> allIds = new ArrayList<>();
            for (Folder folder : folders) {
                allIds.add(folder.getId());
            }
            itemList.addAll(folders.get(0).getNotDeletedPhotosList(allIds));
        }
        return itemList;
    }

    @Subscribe
    public void onEvent(DisplayAd displayAd) {
        DebugLog.d("ScreenSaverActivity.onEvent() - DisplayAd");

        // If ads are no longer allowed when the event arrives, the placeholder is hidden and no ad
        // is shown.
        if (!MyRollUtils.shouldDisplayAds(getApplicationContext())) {
            adPlaceHolder.setVisibility(View.GONE);
            return;
        }

        // The placeholder is swapped for the ad view only when a native ad is actually present.
        if (facebookAd != null && displayAd != null && displayAd.getNativeAd() != null) {
            DebugLog.d("ScreenSaverActivity.onEvent() - displaying facebook ad view");
            adPlaceHolder.setVisibility(View.GONE);
            facebookAd.init(this, R.layout.native_ad_screen_saver, displayAd.getNativeAd());
            facebookAd.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEvent(RemoveAd removeAd) {
        DebugLog.d("ScreenSaverActivity.onEvent() - RemoveAd");
        if (facebookAd != null) {
            DebugLog.d("ScreenSaverActivity.onEvent() - hiding facebook ad view");
            // INVISIBLE keeps the ad's layout space, unlike GONE.
            facebookAd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Closes the screen saver once a photo has been opened in the gallery.
     */
    public void onEvent(PhotoOpenedInGalleryEvent photo) {
        DebugLog.d("ScreenSaverActivity.onEvent()");
        finish();
    }

    /**
     * An inner, non-static class so it can read the activity's pager.
     */
    public class SwipeDismissOnlyOnViewBehavior<V extends View> extends SwipeDismissBehavior<V> {

        private boolean canSwipeDismissView;

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
            // Each intercepted touch decides whether a swipe may dismiss. Touches inside the
            // pager's visible area are left to paging, while touches elsewhere, or with no pager,
            // may dismiss.
            Rect globalVisibleRect = new Rect();
            if (pager != null && pager.getGlobalVisibleRect(globalVisibleRect)) {
                canSwipeDismissView = !globalVisibleRect.contains((int) event.getX(), (int) event.getY());
            } else {
                canSwipeDismissView = true;
            }
            return super.onInterceptTouchEvent(parent, child, event);
        }

        @Override
        public boolean canSwipeDismissView(@NonNull View child) {
            // Returns the decision made by the most recent intercepted touch.
            return canSwipeDismissView;
        }
    }
}
