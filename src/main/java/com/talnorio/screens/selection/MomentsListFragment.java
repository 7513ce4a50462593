/*
 * Shows the moments stored in the local database as a RecyclerView and lets the user open, edit,
 * share, favorite, hide and merge them. refreshListItems picks either classifier-based best
 * moments or all moments of the chosen folders, newest first. It then starts a background thread
 * that names moments without a location through a geocoding web service and reloads through
 * setAssets, which moves the work back onto the main thread. A pinch across two adjacent rows
 * drives MergeGesture, which leads to a title dialog, a database transaction in mergeMoments and
 * the animateRemoval slide. onAttach requires the host activity to implement
 * MomnetsListFragmentListener, and onViewCreated creates the adapter that most other methods
 * depend on.
 */
package com.talnorio.screens.selection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.HintsManager;
import com.talnorio.myrollshared.data.ClassifierThreshold;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentDao;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.events.MomentChangedEvent;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.myrollshared.utils.DefaultAnimatorListener;
import com.talnorio.myrollshared.views.MultiListenersRecycleView;
import com.talnorio.views.moments.MomentsListWidget;
import com.talnorio.views.moments.MomentsWidgetListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to MomentsListAdapter as its widget listener. Row actions go to the host activity through
 * listener or are announced on the default EventBus.
 */
@SuppressWarnings ("unused")
public class MomentsListFragment extends Fragment implements MomentsWidgetListener
{
  private static final String TAG = "talnorio_moment_list";
  // Empty-state view. checkEmpty shows it only for the unfiltered list; tapping it asks the
  // activity to open the album chooser.
  private View noFlayvrsView;
  private MultiListenersRecycleView list;
  // Same object as the RecyclerView's adapter once onViewCreated runs. getMomentsAdapter reads
  // this field, while getListAdapter asks the view.
  private MomentsListAdapter adapter;

  // Host activity, cast in onAttach. It serves row actions, folder ids and filter notifications,
  // and is checked for null only in the background geocoding thread.
  MomnetsListFragmentListener listener;
  // Created in onCreateView. refreshListItems attaches or detaches it depending on whether the
  // best-moments hint is still due, and removeHintListener stops it without detaching it.
  private MultiListenersRecycleView.StoppableOnScrollListener hintListener;

  public MomentsListFragment()
  {
    // Retain this fragment across configuration changes
    setRetainInstance(true);
  }


  public boolean adsLoaded = false;

  @SuppressWarnings ("AccessStaticViaInstance")
  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
  {
    // Always inflate your view normally!
    View v = inflater.inflate(R.layout.selection_moments_list, container, false);

    noFlayvrsView = v.findViewById(R.id.no_flayvrs);
    noFlayvrsView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        listener.openAlbumChooser("no moments");
      }
    });

    list = (MultiListenersRecycleView) v.findViewById(R.id.moments_list);

    // Scroll listener constructed with 2. Its onSearch shows the smart-mode hint anchored to the
    // activity's smart_mode view, so the activity must be a ProjectActivity.
    hintListener = new ScrollingSearchListener(2)
    {
      @Override protected void onSearch()
      {
        View v = getActivity().findViewById(R.id.smart_mode);
        HintsManager.getInstance().showHint((ProjectActivity) getActivity(), HintsManager.HINT_TYPE.SMART_MODE_BEST_MOMENTS, v);
      }
    };
    return v;
  }


  // Reloads without scrolling to any moment.
  public void refreshListItems(Set<Long> folders)
  {
    refreshListItems(folders, null);
  }

  // Rebuilds the adapter contents from the database for the given folder ids, optionally scrolls,
  // and refreshes the view. It does nothing before onViewCreated has set an adapter on the list.
  public void refreshListItems(Set<Long> folders, Moment momentToScrollTo)
  {
    if (getListAdapter() == null)
    {
      return;
    }

    // Smart filtering applies when no folders are given or the first folder has source 1
    boolean inFacebook = true;
    // Only the first folder of the set is inspected. A null or empty set leaves smart filtering
    // possible.
    if (folders != null && folders.size() > 0)
    {
      if (DBManager.getInstance().getDaoSession().getFolderDao().load(folders.iterator().next()).getSource().intValue() != 1)
      {
        inFacebook = false;
      }
    }

    List<ClassifierThreshold> classifierThresholds = DBManager.getInstance().getDaoSession().getClassifierThresholdDao().loadAll();
    boolean smartFilterFlayvrs = false;
    // Smart filtering needs all of these: a qualifying folder, both preference modes on, at least
    // one classifier threshold row, and a best-directory score on that first row. The first row's
    // bad score is then the cutoff.
    if (inFacebook == true && PreferencesManager.isHideBadMomentsModeOn() && PreferencesManager.isSmartModeOnAndAvailable() && classifierThresholds.size() > 0 && classifierThresholds.get(0).getBestDirectoryScore() != null)
    {
      smartFilterFlayvrs = true;
    }
    if (smartFilterFlayvrs == true)
    {
      // Best moments come from DaoHelper, queried with 7 and the bad-score threshold for the same
      // folders.
      List<Moment> bestGroups = DaoHelper.getBestMoments(7, classifierThresholds.get(0).getBadScore(), folders);
      getMomentsAdapter().setItems(bestGroups);
      locateMoments(bestGroups);
    }
    else
    {
      // Plain mode loads every moment, newest start date first. It restricts them to the folder
      // ids only when a set was passed.
      QueryBuilder<Moment> qb = DBManager.getInstance().getDaoSession().getMomentDao().queryBuilder();
      if (folders != null)
      {
        qb.where(MomentDao.Properties.FolderId.in(folders));
      }
      qb.orderDesc(MomentDao.Properties.StartDate);
      List<Moment> moments = qb.build().list();
      getMomentsAdapter().setItems(moments);
      // Both branches start background geocoding of the list just loaded, which may later trigger
      // another refresh through setAssets.
      locateMoments(moments);
    }
    // The hint listener is attached only while HintsManager still wants the best-moments hint
    // shown.
    if (HintsManager.getInstance().shouldShowHint(HintsManager.HINT_TYPE.SMART_MODE_BEST_MOMENTS))
    {
      list.addOnScrollListener(hintListener);
    }
    else
    {
      list.removeOnScrollListener(hintListener);

    }
    if (momentToScrollTo != null)
    {
      // Scrolls by the date of the moment's first item, not by the moment itself, so the moment
      // needs at least one item.
      scrollTo((MediaItem) momentToScrollTo.getAllItems().get(0));
    }
    getListAdapter().notifyDataSetChanged();
  }

  // Only the best-moments hint type has an effect. The listener is stopped but stays attached to
  // the list.
  public void removeHintListener(HintsManager.HINT_TYPE type)
  {
    if (type == HintsManager.HINT_TYPE.SMART_MODE_BEST_MOMENTS)
    {
      hintListener.setStopped(true);
    }
  }


  @Override public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    // The adapter starts empty and is filled by the refresh below. It must be set on the list
    // first, because refreshListItems returns early while the list has no adapter.
    adapter = new MomentsListAdapter(this, getActivity(), new LinkedList<>());
    list.setAdapter(adapter);
    list.setLayoutManager(new LinearLayoutManager(getActivity()));

    list.addItemDecoration(new RecyclerView.ItemDecoration()
    {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
      {
        // Add a top margin to every item except the first one
        int mSpace = getResources().getDimensionPixelSize(R.dimen.activity_list_spacing);
        if (parent.getChildPosition(view) != 0)
        {
          outRect.top = mSpace;
        }
      }
    });

    // Loads the activity's current folders. The listener is already set, since onAttach runs
    // before the view is created.
    refreshListItems(listener.getFolders());

    final ScaleGestureDetector detector = new ScaleGestureDetector(getActivity(), new MergeGesture());
    // Every touch feeds the scale detector first. While a pinch is in progress the event is
    // consumed, so the RecyclerView does not scroll during a merge gesture.
    list.setOnTouchListener(new View.OnTouchListener()
    {
      @Override public boolean onTouch(View v, MotionEvent event)
      {
        detector.onTouchEvent(event);
        if (detector.isInProgress())
        {
          return true;
        }
        return v.onTouchEvent(event);
      }
    });

    // Initial empty-state check. Unlike checkEmpty, it ignores which filter is active.
    if (getListAdapter().getItemCount() == 0)
    {
      noFlayvrsView.setVisibility(View.VISIBLE);
    }
    else
    {
      noFlayvrsView.setVisibility(View.GONE);
    }

  }


  @Override public void onDestroy()
  {
    if (getListAdapter() != null)
    {
      adapter = null;
    }

    super.onDestroy();
  }

  // Reads the adapter from the RecyclerView, so it returns null until onViewCreated sets one.
  // refreshListItems and checkEmpty treat that null as "not ready".
  public MomentsListAdapter getListAdapter()
  {
    return (MomentsListAdapter) list.getAdapter();
  }

  public MomentsListAdapter getMomentsAdapter()
  {
    return adapter;
  }

  // Open, edit and share forward the row's moment to the activity. Favorite and hide instead post
  // a MomentChangedEvent.
  @Override public void onEdit(MomentsListWidget momentWidget)
  {
    final Moment momentToExport = momentWidget.getMoment();
    listener.onEditTalnorioSelected(momentToExport);
  }

  @Override public void onFavorite(MomentsListWidget momentWidget)
  {
    // The favorite change is only announced on the default EventBus with the Favorite type; the
    // moment is not modified here.
    EventBus.getDefault().post(new MomentChangedEvent(momentWidget.getMoment(), MomentChangedEvent.Type.Favorite));
  }


  // Hiding a visible moment asks for confirmation first, while unhiding a hidden one happens at
  // once. Both paths flip isHidden, update the widget, animate the neighbouring rows, post a
  // Hidden event and track a distinct analytics event.
  @Override public void onHide(final MomentsListWidget momentWidget)
  {
    final Moment moment = momentWidget.getMoment();
    if (moment.getIsHidden() == false)
    {
      final MessageDialog hideConfirmation = new MessageDialog();
      hideConfirmation.setMsg(getResources().getString(R.string.hide_popup_text));
      hideConfirmation.setNegetiveListener(new DialogInterface.OnClickListener()
      {
        @Override public void onClick(DialogInterface dialog, int which)
        {
          AnalyticsUtils.trackEventWithKISS("canceled hiding a moment");
        }
      });
      hideConfirmation.setPositiveText(getActivity().getString(R.string.hide_positive_popup));
      hideConfirmation.setPositiveListener(new DialogInterface.OnClickListener()
      {
        @Override public void onClick(DialogInterface dialog, int which)
        {
          moment.setIsHidden(!moment.getIsHidden());
          momentWidget.setHidden();

          // The positions of the neighbouring rows are recorded before the event is posted. The
          // slide itself is built on the next draw.
          animateRemoval(momentWidget);

          EventBus.getDefault().post(new MomentChangedEvent(moment, MomentChangedEvent.Type.Hidden));
          AnalyticsUtils.trackEventWithKISS("hid a moment");
        }
      });
      hideConfirmation.show(getActivity().getSupportFragmentManager(), "hide_dialog");
      AnalyticsUtils.trackEventWithKISS("chose to hide a moment");
    }
    else
    {
      moment.setIsHidden(!moment.getIsHidden());
      momentWidget.setHidden();

      animateRemoval(momentWidget);

      EventBus.getDefault().post(new MomentChangedEvent(moment, MomentChangedEvent.Type.Hidden));
      AnalyticsUtils.trackEventWithKISS("unhid a moment");
    }
  }

  // Slides the rows that stay on screen from their old positions to their new ones after a row
  // disappears. It does not remove the row itself; it depends on the layout having changed by the
  // next draw.
  private void animateRemoval(final MomentsListWidget viewToRemove)
  {
    // Maps each adapter item id to its row's top pixel before the change. Keying by id rather than
    // position lets rows be matched after positions shift.
    final HashMap<Long, Integer> mItemIdTopMap = new HashMap<>();
    final int firstVisiblePosition = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    for (int i = 0; i < list.getChildCount(); ++i)
    {
      final View child = list.getChildAt(i);
      if (child != viewToRemove)
      {
        // Child index i of the RecyclerView is adapter position firstVisiblePosition + i.
        long itemId = firstVisiblePosition + i;
        mItemIdTopMap.put(getListAdapter().getItemId((int) itemId), child.getTop());
      }
    }

    // After the next layout pass, animate the remaining items from their old positions
    final ViewTreeObserver observer = list.getViewTreeObserver();
    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
    {
      @Override public boolean onPreDraw()
      {
        // Removes itself first, so the animation is set up only once, on the first draw after
        // animateRemoval.
        observer.removeOnPreDrawListener(this);

        // Animate moving the moments up
        AnimatorSet animSet = new AnimatorSet();
        List<Animator> animators = new LinkedList<>();

        int firstVisiblePosition = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        for (int i = 0; i < list.getChildCount(); ++i)
        {
          final View child = list.getChildAt(i);
          final long itemId = getListAdapter().getItemId(firstVisiblePosition + i);
          Integer startTop = mItemIdTopMap.get(itemId);
          int top = child.getTop();
          if (startTop != null)
          {
            // Example: a row whose top was 600 and is now 400 gets a delta of 200. It starts drawn
            // 200 pixels lower and slides up to its new place.
            if (startTop != top)
            {
              int delta = startTop - top;
              ObjectAnimator ani;
              ani = ObjectAnimator.ofFloat(child, "translationY", delta, 0);
              animators.add(ani);
            }
          }
          else
          {
            // animate in from off-screen
            int childHeight = child.getHeight();
            // Rows with no recorded top were not on screen before. They enter from one row height
            // below, or from above when they are the first child.
            int startTranslationY = childHeight;
            if (i <= 0)
            {
              startTranslationY = -startTranslationY;  // animating in from the top, not the bottom
            }
            int delta = startTranslationY;
            ObjectAnimator ani;
            ani = ObjectAnimator.ofFloat(child, "translationY", delta, 0);
            animators.add(ani);
          }
        }

        // All slides run together for 1000 ms. The list is disabled while they play and re-enabled
        // when they end.
        animSet.playTogether(animators);
        animSet.setDuration(1000);
        animSet.addListener(new DefaultAnimatorListener()
        {
          @Override public void onAnimationStart(Animator animation)
          {
            list.setEnabled(false);
          }

          @Override public void onAnimationEnd(Animator animation)
          {
            // Need to restore the opacity of the scrap view
            ViewHelper.setAlpha(viewToRemove.getView(), (float) 1.0);

            list.setEnabled(true);
          }
        });
        animSet.start();

        // Returning true lets this draw proceed with the start positions already applied.
        return true;
      }
    });
  }

  @Override public void onShare(MomentsListWidget momentWidget)
  {
    final Moment momentToExport = momentWidget.getMoment();
    listener.onShareTalnorioSelected(momentToExport);
  }


  /**
   * A moment without a place is named by the geocoding lookup of its first located item, in the
   * background; the list reloads when a name was found.
   */
  private void locateMoments(final List<Moment> moments)
  {
    // A new plain thread per call, so moments are looked up and saved off the main thread. The
    // reload is handed back through setAssets.
    new Thread(new Runnable()
    {
      @Override public void run()
      {
        boolean located = false;
        for (Moment moment : moments)
        {
          if (moment.hasLocation())
          {
            continue;
          }
          for (MediaItem item : moment.getAllItems())
          {
            if (item.getLatitude() != null && item.getLongitude() != null)
            {
              List<Address> addresses = getFromLocation(item.getLatitude(), item.getLongitude(), 1);
              if (addresses != null && addresses.size() > 0)
              {
                // The first line of the first result becomes the location, and the moment is saved
                // immediately.
                moment.setLocation(addresses.get(0).getAddressLine(0));
                moment.update();
                located = true;
              }
              // Only the first item with both coordinates is tried for each moment. If its lookup
              // finds nothing, the moment stays unnamed for this pass.
              break;
            }
          }
        }
        // One refresh for the whole pass, and only if some moment was named. That refresh runs
        // locateMoments again on the freshly loaded list.
        if (located && listener != null)
        {
          setAssets(listener.getFolders());
        }
      }
    }).start();
  }

  // Returns null when the request or parsing fails, and an empty list when the status is not OK.
  // The response is read as UTF-8. The service's address is the setting
  // "talnorio.geocode.url" (system property), Google's by default.
  private List<Address> getFromLocation(double lat, double lng, int maxResult)
  {
    // Coordinates are formatted with Locale.ENGLISH, so the decimal separator is a dot. %f gives
    // six decimals, e.g. 32.1 and 34.8 become latlng=32.100000,34.800000. The language parameter
    // is the default locale's country code.
    String address = String.format(Locale.ENGLISH, System.getProperty("talnorio.geocode.url", "https://maps.googleapis.com") + "/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=false&language=" + Locale.getDefault().getCountry(), lat, lng);
    HttpGet httpGet = new HttpGet(address);
    HttpClient client = new DefaultHttpClient();
    HttpResponse response;
    StringBuilder stringBuilder = new StringBuilder();

    List<Address> retList = null;

    try
    {
      // Blocking network call, reached only from the thread started in locateMoments.
      response = client.execute(httpGet);
      HttpEntity entity = response.getEntity();
      stringBuilder.append(EntityUtils.toString(entity, "UTF-8"));

      JSONObject jsonObject = new JSONObject();
      jsonObject = new JSONObject(stringBuilder.toString());

      // A JSONException thrown inside the results loop below returns the addresses collected up to
      // that point, not null.
      retList = new ArrayList<>();

      if ("OK".equalsIgnoreCase(jsonObject.getString("status")))
      {
        JSONArray results = jsonObject.getJSONArray("results");
        for (int i = 0; i < results.length(); i++)
        {
          JSONObject result = results.getJSONObject(i);
          Log.d("debug", result.getString("formatted_address"));
          Log.d("debug", result.getJSONArray("types").toString());
          String indiStr = result.getString("formatted_address");
          Address addr = new Address(Locale.getDefault());
          addr.setAddressLine(0, indiStr);
          retList.add(addr);
        }
      }

    }
    catch (ClientProtocolException e)
    {
      Log.e("debug", "Error calling Google geocode webservice.", e);
    }
    catch (IOException e)
    {
      Log.e("debug", "Error calling Google geocode webservice.", e);
    }
    catch (JSONException e)
    {
      Log.e("debug", "Error parsing Google geocode webservice response.", e);
    }

    return retList;

  }

  @Override
  public void onClick(MomentsListWidget momentWidget)
  {
    final Moment moment = momentWidget.getMoment();
    listener.onTalnorioSelected(moment);
  }

  // Merges the data first, then plays a 300 ms animation: the lower row fades out and both rows
  // settle back to zero translation and rotation. Only after it ends is the All event posted and
  // the gap closed with animateRemoval on the lower row.
  protected void mergeGroups(final MomentsListWidget momentGrouping1, final MomentsListWidget momentGrouping2)
  {
    final Moment tmpMoment = momentGrouping1.getMoment();
    mergeMoments(tmpMoment, momentGrouping2.getMoment());

    final View topFrame = momentGrouping1.findViewById(R.id.moment_widget_merge_frame);
    final View bottomFrame = momentGrouping2.findViewById(R.id.moment_widget_merge_frame);

    AnimatorSet animSet = new AnimatorSet();
    animSet.playTogether(
                         ObjectAnimator.ofFloat(momentGrouping2, "alpha", (float) 1.0, 0),
                         ObjectAnimator.ofFloat(topFrame, "alpha", 0),
                         ObjectAnimator.ofFloat(momentGrouping1, "translationY", 0),
                         ObjectAnimator.ofFloat(momentGrouping1, "rotation", 0),
                         ObjectAnimator.ofFloat(momentGrouping2, "rotation", 0)

                        );

    animSet.addListener(new Animator.AnimatorListener()
    {
      @Override public void onAnimationCancel(Animator animation)
      {
      }

      @Override public void onAnimationEnd(Animator animation)
      {
        // The lower row's translation is reset here because the animation does not cover it.
        // Restoring the top frame's alpha before hiding it leaves the frame opaque for the next
        // time it is shown.
        ViewHelper.setTranslationY(momentGrouping2, 0);
        ViewHelper.setAlpha(topFrame, 1);

        topFrame.setVisibility(View.INVISIBLE);
        bottomFrame.setVisibility(View.INVISIBLE);

        EventBus.getDefault().post(new MomentChangedEvent(tmpMoment, MomentChangedEvent.Type.All));

        // animateRemoval ends by re-enabling the list, which closes the disabled state started in
        // onScaleEnd.
        animateRemoval(momentGrouping2);
      }

      @Override public void onAnimationRepeat(Animator animation)
      {
      }

      @Override public void onAnimationStart(Animator animation)
      {
      }
    });
    animSet.setDuration(300);
    animSet.start();
  }

  // Moves all items of moment2, the lower row of the pinch, into moment1 and deletes moment2. The
  // merged moment takes moment2's start date, and takes moment2's location only when moment1 has
  // none.
  protected void mergeMoments(Moment moment1, Moment moment2)
  {
    final List<MomentsItems> momentItems = moment2.getMomentItems();
    // Items are re-pointed in memory first and saved inside the transaction below.
    for (MomentsItems item : momentItems)
    {
      item.setMoment(moment1);
    }

    moment1.getMomentItems().addAll(momentItems);
    moment1.setStartDate(moment2.getStartDate());
    moment1.clearDateStr();

    final Moment firstMoment = moment1;
    final Moment secondMoment = moment2;
    if (!moment1.hasLocation() && moment2.hasLocation())
    {
      moment1.setLocation(moment2.getLocation());
    }

    // One transaction covers the item updates, the merged moment's update and the deletion of
    // moment2, so they are committed or rolled back together.
    DBManager.getInstance().getDaoSession().runInTx(new Runnable()
    {

      @Override public void run()
      {
        for (MomentsItems item : momentItems)
        {
          item.update();
        }
        firstMoment.update();
        secondMoment.delete();
      }
    });


  }

  // The activity must implement MomnetsListFragmentListener; otherwise attaching fails with a
  // ClassCastException that names the activity.
  @Override public void onAttach(Activity activity)
  {
    super.onAttach(activity);

    // First make sure the Activity implements our callback interface.
    try
    {
      listener = (MomnetsListFragmentListener) activity;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString() + " must implement OnURLSelectedListener");
    }
  }

  // Callbacks the host activity provides. allList, favoriteList and hiddenList report a filter
  // switch, getFolders supplies the folder ids for every reload, and the rest receive moments
  // chosen in the rows.
  public interface MomnetsListFragmentListener
  {
    public void allList();

    public void favoriteList();

    public void hiddenList();

    public void openAlbumChooser(String reason);

    public Set<Long> getFolders();

    public void onTalnorioSelected(Moment talnorio);

    public void onEditTalnorioSelected(Moment talnorio);

    public void onShareTalnorioSelected(Moment talnorio);
  }


  void setAssets(final Set<Long> folders)
  {
    setAssets(folders, null);
  }


  // Callable from any thread. On the main thread it reloads and runs checkEmpty directly.
  // Elsewhere it reposts itself to the fragment's view so the work happens on the main thread, and
  // it is dropped when the fragment has no view.
  void setAssets(final Set<Long> folders, final Moment moment)
  {
    if (Looper.getMainLooper().getThread() == Thread.currentThread())
    {
      refreshListItems(folders, moment);

      checkEmpty();
    }
    else
    {
      if (getView() != null)
      {
        getView().post(new Runnable()
        {
          @Override public void run()
          {
            setAssets(folders, moment);
          }
        });
      }
    }
  }


  // An empty favorites or hidden list shows a non-cancelable dialog that returns to all moments,
  // instead of the empty-state view.
  private void checkEmpty()
  {
    if (getListAdapter() == null)
    {
      return;
    }

    if (getMomentsAdapter().getCurrList() == MomentsListAdapter.MomentList.ALL && getListAdapter().getItemCount() == 0)
    {
      noFlayvrsView.setVisibility(View.VISIBLE);
    }
    else
    {
      noFlayvrsView.setVisibility(View.GONE);

      if (getMomentsAdapter().getCurrList() == MomentsListAdapter.MomentList.FAVORITES && getListAdapter().getItemCount() == 0)
      {
        MessageDialog dialog = new MessageDialog();

        dialog.setMsg(getResources().getString(R.string.no_favorite_moments_message));
        dialog.setPositiveListener(new DialogInterface.OnClickListener()
        {
          @Override public void onClick(DialogInterface dialog, int which)
          {
            // Pressing the button and the following dismiss both call filterAll. The second call
            // does nothing, because filterAll acts only while the current list is not ALL.
            filterAll();
          }
        });

        dialog.setDismissListener(new DialogInterface.OnDismissListener()
        {
          @Override public void onDismiss(DialogInterface arg0)
          {
            filterAll();
          }
        });

        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "empty_favorite_list");

      }

      else if (getMomentsAdapter().getCurrList() == MomentsListAdapter.MomentList.HIDDEN && getListAdapter().getItemCount() == 0)
      {
        MessageDialog dialog = new MessageDialog();
        dialog.setMsg(getActivity().getString(R.string.no_hidden_moments_message));
        dialog.setPositiveListener(new DialogInterface.OnClickListener()
        {
          @Override public void onClick(DialogInterface dialog, int which)
          {
            filterAll();
          }
        });

        dialog.setDismissListener(new DialogInterface.OnDismissListener()
        {
          @Override public void onDismiss(DialogInterface arg0)
          {
            filterAll();
          }
        });

        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "empty_hidden_list");

      }
    }
  }


  // Replaces the adapter's items one by one and notifies once at the end. Unlike refreshListItems,
  // it runs no database query or geocoding.
  public void setItems(List<Moment> list)
  {
    getMomentsAdapter().clear();

    for (Moment moment : list)
    {
      getMomentsAdapter().add(moment);
    }
    getMomentsAdapter().notifyDataSetChanged();
  }

  // Returns the moment whose row is at least half visible at the top, or null when no rows are
  // laid out. Example: a 200-pixel row with top -80 passes (-80 > -100), so its moment is
  // returned; at top -120 the next position's moment is returned.
  public Moment getFirstMoment()
  {
    if (list.getChildCount() == 0)
    {
      return null;
    }
    View firstView = list.getChildAt(0);
    int pos = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    if (firstView.getTop() > 0 - firstView.getHeight() / 2)
    {

      return getMomentsAdapter().getItem(pos);
    }
    else
    {
      return getMomentsAdapter().getItem(pos + 1);
    }
  }

  // Unlike getFirstMoment, the first row counts only when its top is strictly below the list's top
  // edge; otherwise the second child is returned.
  public View getFirstView()
  {
    if (list.getChildCount() == 0)
    {
      return null;
    }
    View firstView = list.getChildAt(0);
    if (firstView.getTop() > 0)
    {
      return firstView;
    }
    else
    {
      return list.getChildAt(1);
    }
  }

  // Scans positions from the start, stops at the first moment whose end date lies before the
  // item's date, and picks the last moment passed. Example with end times 30, 20, 10 and an item
  // at 25: position 0 passes, position 1 ends at 20, which is before 25, so position 0 is chosen.
  // Moments without an end date never stop the scan, and an empty list scrolls to 0.
  public void scrollTo(MediaItem mediaItem)
  {
    int pos = 0;
    for (int i = 0; i < getListAdapter().getItemCount(); i++)
    {
      Moment moment = getMomentsAdapter().getItem(i);
      if (moment.getEndDate() != null && moment.getEndDate().compareTo(mediaItem.getDate()) < 0)
      {
        break;
      }
      pos = i;
    }

    list.scrollToPosition(pos);
  }

  // Each filter method acts only when switching to a different list. It then refreshes the view,
  // updates the empty state and informs the activity.
  public void filterAll()
  {
    if (getMomentsAdapter().getCurrList() != MomentsListAdapter.MomentList.ALL)
    {
      getMomentsAdapter().removeFilter();
      getListAdapter().notifyDataSetChanged();
      listener.allList();
      checkEmpty();
    }
  }

  public void filterFavorites()
  {
    if (getMomentsAdapter().getCurrList() != MomentsListAdapter.MomentList.FAVORITES)
    {
      getMomentsAdapter().filterFavorite();
      getListAdapter().notifyDataSetChanged();
      checkEmpty();
      listener.favoriteList();
    }
  }

  public void filterHidden()
  {
    if (getMomentsAdapter().getCurrList() != MomentsListAdapter.MomentList.HIDDEN)
    {
      getMomentsAdapter().filterHidden();
      getListAdapter().notifyDataSetChanged();
      checkEmpty();
      listener.hiddenList();
    }
  }

  // Tracks a two-finger pinch between adjacent rows. The pinch's top and bottom are focusY minus
  // and plus half the span; origin1 and origin2 hold these at the start, so each row follows its
  // own finger.
  private final class MergeGesture implements ScaleGestureDetector.OnScaleGestureListener
  {
    private MomentsListWidget firstWidget;
    private MomentsListWidget secondWidget;
    private float origin1;
    private float origin2;

    @Override public void onScaleEnd(ScaleGestureDetector detector)
    {
      // The list stays disabled until an animation re-enables it: either dismissMerge's animation,
      // or animateRemoval after a completed merge.
      list.setEnabled(false);
      float top = detector.getFocusY() - detector.getCurrentSpan() / 2;
      float bottom = detector.getFocusY() + detector.getCurrentSpan() / 2;
      if (top + top - origin1 + firstWidget.getHeight() * 3 / 4 > bottom + bottom - origin2)
      {
        Moment moment1 = firstWidget.getMoment();
        Moment moment2 = secondWidget.getMoment();

        // Moments from different folders are not merged. The error dialog's button springs the
        // rows back.
        if (moment1.getFolderId().equals(moment2.getFolderId()) == false)
        {
          MessageDialog dialog = new MessageDialog();
          dialog.setMsg(getResources().getString(R.string.merge_error_message));
          dialog.setPositiveListener(new DialogInterface.OnClickListener()
          {
            @Override public void onClick(DialogInterface dialog, int which)
            {
              // The fields are cleared inside the click handler, after dismissMerge has read them.
              dismissMerge(firstWidget, secondWidget);
              firstWidget = null;
              secondWidget = null;
            }
          });
          dialog.setCancelable(false);
          dialog.show(getActivity().getSupportFragmentManager(), "merge_error");
        }
        else
        {
          handleMerge(firstWidget, secondWidget);

          firstWidget = null;
          secondWidget = null;
        }
      }
      else
      {
        dismissMerge(firstWidget, secondWidget);

        firstWidget = null;
        secondWidget = null;
      }
    }


    /**
     * A gesture starts only in the unfiltered list, when the top pinch point falls inside one row
     * and the bottom point inside the child right after it. Returning false ignores the pinch.
     */
    @Override public boolean onScaleBegin(ScaleGestureDetector detector)
    {
      firstWidget = null;
      secondWidget = null;
      if (getMomentsAdapter().getCurrList() != MomentsListAdapter.MomentList.ALL)
      {
        return false;
      }
      for (int i = 0; i < list.getChildCount(); i++)
      {
        View child = list.getChildAt(i);
        if (child instanceof MomentsListWidget)
        {
          MomentsListWidget comp = (MomentsListWidget) child;

          if (comp.getTop() < detector.getFocusY() - detector.getCurrentSpan() / 2 && comp.getTop() + comp.getHeight() > detector.getFocusY() - detector.getCurrentSpan() / 2)
          {
            firstWidget = comp;
            origin1 = detector.getFocusY() - detector.getCurrentSpan() / 2;
          }
          if (comp.getTop() < detector.getFocusY() + detector.getCurrentSpan() / 2 && comp.getTop() + comp.getHeight() > detector.getFocusY() + detector.getCurrentSpan() / 2)
          {
            if (i != 0 && list.getChildAt(i - 1) == firstWidget)
            {
              secondWidget = comp;
              origin2 = detector.getFocusY() + detector.getCurrentSpan() / 2;
            }
          }
        }
      }

      if (firstWidget != null && secondWidget != null)
      {
        return true;
      }

      return false;
    }


    @Override public boolean onScale(ScaleGestureDetector detector)
    {
      float top = detector.getFocusY() - detector.getCurrentSpan() / 2;
      float bottom = detector.getFocusY() + detector.getCurrentSpan() / 2;
      ViewHelper.setTranslationY(firstWidget, top - origin1);
      ViewHelper.setTranslationY(secondWidget, bottom - origin2);
      // Merge test, also used in onScaleEnd. With origin1 100, origin2 500 and row height 300 (3/4
      // gives 225 in integer math), the start state gives 100+0+225=325, which is not above 500.
      // Pinching to top 200 and bottom 380 gives 525 against 380-120=260, so the merge frames
      // appear.
      if (top + top - origin1 + firstWidget.getHeight() * 3 / 4 > bottom + bottom - origin2)
      {
        firstWidget.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.VISIBLE);
        secondWidget.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.VISIBLE);
      }
      else
      {
        firstWidget.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.INVISIBLE);
        secondWidget.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.INVISIBLE);
      }


      return true;
    }

  }

  // Asks for the merged title before merging. The field is prefilled with moment1's title, else
  // moment2's, else a date range from moment2's start to moment1's end. Cancel springs the rows
  // back, and Merge calls mergeGroups.
  protected void handleMerge(final MomentsListWidget firstComp, final MomentsListWidget secondComp)
  {
    final Moment moment1 = firstComp.getMoment();
    final Moment moment2 = secondComp.getMoment();
    MessageDialog dialog = new MessageDialog();
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.selection_moments_merge_dialog, null, false);
    String title2 = null;
    final EditText title = (EditText) layout.findViewById(R.id.selection_moments_merge_title);
    if (moment1.hasTitle())
    {
      title.setText(moment1.getTitle());
    }
    else if (moment2.hasTitle())
    {
      title.setText(moment2.getTitle());
    }
    else
    {
      title2 = AndroidUtils.getDateStr(moment2.getStartDate(), moment1.getEndDate(), true);
      title.setText(title2);
    }
    final String preFilledTitle = title2;

    dialog.setView(layout);
    dialog.setCancelable(false);
    dialog.setNegetiveListener(new DialogInterface.OnClickListener()
    {
      @Override public void onClick(DialogInterface dialog, int which)
      {
        dismissMerge(firstComp, secondComp);
        AnalyticsUtils.trackEventWithKISS("canceled merging moments");
      }
    });
    dialog.setPositiveText(getResources().getString(R.string.merge_moments_dialog_merge));
    dialog.setPositiveListener(new DialogInterface.OnClickListener()
    {
      @Override public void onClick(DialogInterface dialog, int which)
      {
        String titleStr = title.getText().toString();
        // A title is saved only when the field is non-empty and differs from the generated date
        // range. preFilledTitle is null when a title was copied, so keeping moment2's "Beach" sets
        // moment1's title to "Beach".
        if (titleStr.equals("") == false && titleStr.equals(preFilledTitle) == false)
        {
          moment1.setTitle(titleStr);
        }
        mergeGroups(firstComp, secondComp);
        AnalyticsUtils.trackEventWithKISS("merged moments");
      }
    });
    dialog.show(getActivity().getSupportFragmentManager(), "merge_dialog");

  }

  // Springs both rows back over 500 ms and re-enables the list when done, hiding the merge frames
  // at once. It does nothing if either row is null.
  protected void dismissMerge(MomentsListWidget firstComp, MomentsListWidget secondComp)
  {
    if (firstComp == null || secondComp == null)
    {
      return;
    }
    AnimatorSet animSet = new AnimatorSet();
    animSet.playTogether(
                         ObjectAnimator.ofFloat(firstComp, "translationY", 0),
                         ObjectAnimator.ofFloat(secondComp, "translationY", 0),
                         ObjectAnimator.ofFloat(firstComp, "rotation", 0),
                         ObjectAnimator.ofFloat(secondComp, "rotation", 0)

                        );

    animSet.setDuration(500);
    animSet.addListener(new DefaultAnimatorListener()
    {
      @Override public void onAnimationEnd(Animator animation)
      {
        list.setEnabled(true);
      }
    });
    animSet.start();
    firstComp.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.INVISIBLE);
    secondComp.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.INVISIBLE);
  }

  // Offers a plain-text invitation through the system chooser and shows a toast when no app can
  // handle it.
  public void inviteFriend()
  {
    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
    sendIntent.setType("text/plain");

    CharSequence subject = getActivity().getText(R.string.invite_friend_subject);
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

    CharSequence message = getActivity().getText(R.string.invite_friend_body);
    sendIntent.putExtra(Intent.EXTRA_TEXT, message);

    try
    {
      getActivity().startActivity(Intent.createChooser(sendIntent, getActivity().getString(R.string.invite_a_friend_chooser_title)));
    }
    catch (ActivityNotFoundException ex)
    {
      Toast.makeText(getActivity(), getActivity().getString(R.string.send_mail_chooser_error), Toast.LENGTH_SHORT).show();
    }
  }


}
