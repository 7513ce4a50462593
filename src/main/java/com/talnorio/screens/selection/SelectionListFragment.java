/*
 * Shows media groups as rows of a retained list fragment, with three row kinds: talnorio groups
 * drawn as grid or line widgets with four thumbnails, unflayvred groups drawn as expandable grids,
 * and a too-few row that opens an album chooser. The host activity, cast to
 * OnTalnorioSelectedListener in onAttach, receives row selections, item focus, album-chooser
 * requests and a listReady call from onCreateView. The adapter starts from a copy of the manager's
 * group list, and callers then add or clear groups and call notifyDataSetChanged. Thumbnails come
 * from the shared cache, or from a ThumbnailAsyncTask kept in the ImageView's tag.
 */
package com.talnorio.screens.selection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.fragments.MessageDialog;
import com.talnorio.grouping.MediaGrouperManager;
import com.talnorio.groupingdata.AbstractLocalGroup;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.TooFewFlayvrsGroup;
import com.talnorio.groupingdata.UnflayvredGroup;
import com.talnorio.util.ImagesCache;
import com.talnorio.util.ThumbnailAsyncTask;
import com.talnorio.utilities.AnalyticsUtils;
import com.talnorio.views.DynamicSelectionWidget;
import com.talnorio.views.SquareImage;
import com.talnorio.views.UnflayvrItemView;
import com.talnorio.views.UnflayvrWidget;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

public class SelectionListFragment extends ListFragment {

	private OnTalnorioSelectedListener listener;
	private ImagesCache cache;
	private View noFlayvrsView;
	/**
	 * Row that shows the loading spinner after a talnorio click; while it is non-null every list
	 * click is ignored, until clearLoadingAnimation resets it.
	 */
	private View selectedView;

	/**
	 * Groups whose widget was expanded when that widget was recycled for another row, so the group
	 * is shown expanded again when it is next bound.
	 */
	private Set<UnflayvredGroup> expandedUnflayvrs = new HashSet<UnflayvredGroup>();
	
	public SelectionListFragment() {
		super();
		// Retaining the instance keeps selectedView, expandedUnflayvrs and the cache across
		// configuration changes, while onAttach reassigns the listener to the new activity.
		this.setRetainInstance(true);
		cache = TalnorioApplication.getThumbnailCache();
		Log.d("talnorio_debug", "SelectionListFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_selection, container, false);
		noFlayvrsView = v.findViewById(R.id.no_flayvrs);
		setListAdapter(new TalnorioListAdapter(getActivity()));
		// listReady runs after the adapter is set, so any addTalnorio or clearData it leads to
		// finds an adapter, and the empty-view check below sees the count after it.
		listener.listReady();
		if (getListAdapter().getCount() == 0) {
			noFlayvrsView.setVisibility(View.VISIBLE);
		} else {
			noFlayvrsView.setVisibility(View.INVISIBLE);
		}
		Log.d("talnorio_debug", "onCreateView");
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnTalnorioSelectedListener.
			listener = (OnTalnorioSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnURLSelectedListener");
		}
		Log.d("talnorio_debug", "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("talnorio_debug", "onCreate");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A transparent selector hides the list's default pressed highlight on rows.
		getListView().setSelector(android.R.color.transparent);
		Log.d("talnorio_debug", "onViewCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing here and in onStart resets a row left loading once the user comes back from the
		// opened talnorio.
		clearLoadingAnimation();
	}

	@Override
	public void onStart() {
		clearLoadingAnimation();
		super.onStart();
	}

	/**
	 * Restores the arrow on the row left loading when a talnorio was opened, and allows clicks
	 * again.
	 */
	private void clearLoadingAnimation() {
		if (selectedView != null) {
			selectedView.findViewById(R.id.loading).setVisibility(View.GONE);
			selectedView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
			selectedView = null;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Clicks are ignored while a selected talnorio is still loading.
		if (selectedView == null) {
			AbstractLocalGroup item = ((TalnorioListAdapter)getListAdapter()).getItem(position);
			if(item instanceof TalnorioGroup) {
				// The row is marked loading and stored before the listener is told, so a second
				// click during loading is dropped.
				v.findViewById(R.id.loading).setVisibility(View.VISIBLE);
				v.findViewById(R.id.arrow).setVisibility(View.GONE);
				selectedView = v;
				listener.onTalnorioSelected((TalnorioGroup)item);
			} else if(v instanceof UnflayvrWidget) {
				UnflayvrWidget w = (UnflayvrWidget)v;
				if(!w.isExpanded()) {
					w.expand();
					openUnflayvrDialogIfNeeded();
				}
			}
		}
	}

	public void notifyDataSetChanged() {
		// INVISIBLE rather than GONE keeps the empty-list view's space in the layout.
		if (getListAdapter().getCount() == 0) {
			noFlayvrsView.setVisibility(View.VISIBLE);
		} else {
			noFlayvrsView.setVisibility(View.INVISIBLE);
		}
		((TalnorioListAdapter)this.getListAdapter()).notifyDataSetChanged();
	}

	/**
	 * ArrayAdapter's add and clear refresh the list themselves, but the empty-list view changes
	 * only when notifyDataSetChanged here is called.
	 */
	public void addTalnorio(AbstractLocalGroup talnorio) {
		((TalnorioListAdapter)this.getListAdapter()).add(talnorio);
	}

	public void clearData() {
		((TalnorioListAdapter)this.getListAdapter()).clear();
	}

	private class TalnorioListAdapter extends ArrayAdapter<AbstractLocalGroup> {

		public TalnorioListAdapter(Context context) {
			// The manager's list is copied into a LinkedList, so add and clear change only this
			// copy; resource 0 is passed because every row is built by the getView methods below.
			super(context, 0, new LinkedList<AbstractLocalGroup>(MediaGrouperManager.getInstance().getFlayvrs()));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			AbstractLocalGroup f = getItem(position);
			if(f instanceof TalnorioGroup) {
				v = getTalnorioWidget(position, convertView, parent, v, (TalnorioGroup)f);
			} else if(f instanceof UnflayvredGroup) {
				v = getUnflayvrWidget(position, convertView, parent, v, (UnflayvredGroup)f);
			} else if(f instanceof TooFewFlayvrsGroup){
				// The too-few row shows no per-group data, so a recycled view is returned
				// unchanged and its click listener is attached only once, at inflation.
				if(convertView == null) {
					LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.talnorio_too_few_flayvrs_widget, parent, false);
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							listener.openAlbumChooser();
							
						}
					});
				}
			}
			return v;
		}

		private View getTalnorioWidget(int position, View convertView, ViewGroup parent, View v, final TalnorioGroup f) {
			
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Type 0 inflates the grid layout and type 1 the line layout; since recycled views
				// come back by type, a convertView always has the layout its position expects.
				if (getItemViewType(position) == 0) {
					v = vi.inflate(R.layout.talnorio_grid_widget, parent, false);
				} else {
					v = vi.inflate(R.layout.talnorio_line_widget, parent, false);
				}
			} else {
				// A recycled view may be the row left loading; it keeps the spinner only if it is
				// rebound to the same group, else the arrow is restored, while selectedView still
				// points at it.
				if (convertView == selectedView) {
					if (selectedView.getTag() == f) {
						selectedView.findViewById(R.id.arrow).setVisibility(View.GONE);
						selectedView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
					} else {
						convertView.findViewById(R.id.loading).setVisibility(View.GONE);
						convertView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
					}
				}
			}
			// The tag records the bound group, so the check above can tell whether the loading row
			// still shows the selected talnorio.
			v.setTag(f);

			TextView title = (TextView) v.findViewById(R.id.talnorioWidgetTitle);
			TextView location = (TextView) v.findViewById(R.id.talnorioWidgetLocation);
			// Titled groups show the title in upper case and location and date on two lines;
			// untitled ones show the date as the title.
			if (f.hasTitle()) {
				title.setText(f.getTitle().toUpperCase());
				location.setText(f.getLocation() + "\n" + f.getDateStr());
			} else {
				title.setText(f.getDateStr());
				location.setText(f.getLocation());
			}

			// Load the images.
			if (v instanceof DynamicSelectionWidget) {
				DynamicSelectionWidget w = (DynamicSelectionWidget)v;
				// setItems returns the photo and image pairs the widget lays out, and each image
				// is then loaded.
				List<Pair<PhotoMediaItem, SquareImage>> l = w.setItems(f.getPhotoItems());
				for (Pair<PhotoMediaItem, SquareImage> p : l) {
					getFromCache(p.first, p.second);
				}
			} else {
				List<PhotoMediaItem> list = f.getPhotoItems();
				List<PhotoMediaItem> relevant = new LinkedList<PhotoMediaItem>();
				// A score of -1 means the photos are not rated.
				if(list.get(0).getScore().doubleValue() != -1.0) {
					relevant.addAll(list);
					Collections.sort(relevant, new Comparator<PhotoMediaItem>() {
						@Override
						public int compare(PhotoMediaItem lhs, PhotoMediaItem rhs) {
							Double lrank = lhs.getScore();
							Double rrank = rhs.getScore();

							if (lrank.doubleValue() == -1.0 || rrank.doubleValue() == -1.0) {
								return rhs.getDate().compareTo(lhs.getDate());
							}
							// Each interaction adds 0.1: a score of 0.5 with three interactions
							// ranks as 0.8, ahead of 0.75 with none, since the order is
							// descending.
							lrank += f.getInteracitons(lhs).size() * 0.1;
							rrank += f.getInteracitons(rhs).size() * 0.1;

							return rrank.compareTo(lrank);
						}
					});
					// Four thumbnails are always filled: two photos [a, b] become [a, b, a, b],
					// three [a, b, c] become [a, b, c, a], and four or more keep the top four.
					if (relevant.size() < 3) {
						relevant.add(relevant.get(0));
						relevant.add(relevant.get(1));
					} else if (relevant.size() < 4) {
						relevant.add(relevant.get(0));
					} else {
						relevant = relevant.subList(0, 4);
					}
				} else {
					// Unrated photos are sampled across the list from last to first: with 9 photos
					// the indices are 8, 6, 3 and 0.
					relevant.add(list.get(list.size() - 1));
					relevant.add(list.get(list.size() * 2 / 3));
					relevant.add(list.get(list.size() / 3));
					relevant.add(list.get(0));
				}
				ImageView img1 = (ImageView) v.findViewById(R.id.thumImage1);
				getFromCache(relevant.get(0), img1);
				ImageView img2 = (ImageView) v.findViewById(R.id.thumImage2);
				getFromCache(relevant.get(1), img2);
				ImageView img3 = (ImageView) v.findViewById(R.id.thumImage3);
				getFromCache(relevant.get(2), img3);
				ImageView img4 = (ImageView) v.findViewById(R.id.thumImage4);
				getFromCache(relevant.get(3), img4);
			}

			// Load the numbers.
			TextView photoCountText = (TextView)v.findViewById(R.id.widget_photo_counter);
			// The counters show every photo and video in the group, not only the four thumbnails.
			photoCountText.setText(f.getPhotoItems().size() + "");
			TextView videoCountText = (TextView)v.findViewById(R.id.widget_video_counter);
			videoCountText.setText(f.getVideoItems().size() + "");
			return v;
		}

		private View getUnflayvrWidget(int position, View convertView, ViewGroup parent, View v, UnflayvredGroup f) {
			
			final UnflayvrWidget unflayvrWidget;
			if (convertView == null) {
				unflayvrWidget = new UnflayvrWidget(getContext());
				unflayvrWidget.getOpenView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!unflayvrWidget.isExpanded()) {
							unflayvrWidget.expand();
							openUnflayvrDialogIfNeeded();
						} else {
							unflayvrWidget.minimize();
						}
					}
				});
			} else {
				unflayvrWidget = (UnflayvrWidget)convertView;
				// The tag still holds the widget's previous group, so its expanded state is saved
				// before the widget is rebound.
				if(unflayvrWidget.isExpanded()) {
					expandedUnflayvrs.add((UnflayvredGroup)unflayvrWidget.getTag());
				} else {
					expandedUnflayvrs.remove((UnflayvredGroup)unflayvrWidget.getTag());
				}
				
			}
			List<AbstractMediaItem> media = new LinkedList<AbstractMediaItem>(f.getPhotoItems());
			media.addAll(f.getVideoItems());
			// Media are sorted by their natural order, and the last item becomes the top item
			// shown on the collapsed widget.
			Collections.sort(media);
			unflayvrWidget.setItems(media);
			// A fresh GridAdapter is made on each bind, so the grid always lists this group's
			// media.
			unflayvrWidget.setGridAdapter(new GridAdapter(f, getContext(), media));
			unflayvrWidget.setTag(f);
			AbstractMediaItem item = media.get(media.size() - 1);
			UnflayvrItemView topItem = unflayvrWidget.getTopItem();
			topItem.setItem(item);
			getFromCache(item, topItem.getImageView());
			// A group with a single item is always shown expanded.
			if(expandedUnflayvrs.contains(f) || media.size() == 1) {
				unflayvrWidget.expand();
			} else {
				unflayvrWidget.minimize();
			}
			return unflayvrWidget;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the four values getItemViewType returns.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Talnorio groups alternate between type 0 (grid layout) and 1 (line layout) by
			// position, so neighbouring rows use different layouts. Unflayvred groups are type 2
			// and the too-few row is type 3. The four types must match getViewTypeCount, or
			// recycled views of the wrong kind would be handed back.
			return getItem(position) instanceof UnflayvredGroup ? 2 : (getItem(position) instanceof TooFewFlayvrsGroup ? 3 : position % 2);
		}
	}

	public interface OnTalnorioSelectedListener {
		public void onTalnorioSelected(TalnorioGroup talnorio);
		public void focusOnUnflayvrItem(UnflayvredGroup group, AbstractMediaItem item);
		public void listReady();
		public void openAlbumChooser();
	}
	
	public class GridAdapter extends ArrayAdapter<AbstractMediaItem> {
		
		/**
		 * Sent back with the clicked item so the listener knows which group it belongs to.
		 */
		private UnflayvredGroup group;
		
		public GridAdapter(UnflayvredGroup group,Context context,
				List<AbstractMediaItem> objects) {
			super(context, 0, objects);
			this.group = group;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UnflayvrItemView v;
			if(convertView == null) {
				v = new UnflayvrItemView(getContext());
			} else {
				v = (UnflayvrItemView)convertView;
			}
			v.setItem(getItem(position));
			getFromCache(getItem(position), v.getImageView());
			// The listener is set on every bind, so a recycled view reports the position it now
			// shows.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.focusOnUnflayvrItem(group, getItem(position));
				}
			});
			return v;
		}
	}
	
	protected void openUnflayvrDialogIfNeeded() {
		// The dialog appears at most once, since the application flag is set right after it is
		// shown.
		if(!TalnorioApplication.isUnflayvrPoped()) {
			MessageDialog dialog = new MessageDialog();
			dialog.setTitle(getString(R.string.unflayvr_popup_title));
			dialog.setMsg(getString(R.string.unflayvr_popup_text));
			dialog.show(getActivity().getSupportFragmentManager(), "unflayvr_dialog");
			AnalyticsUtils.trackEventWithGA("unflayvr_popup");
			TalnorioApplication.setUnflayvrPoped();
		}
	
	}

	private void getFromCache(AbstractMediaItem item, ImageView img) {
		if(img != null) {
			// The ImageView's tag holds its pending load; cancelling it without interrupting keeps
			// an earlier load from overwriting the image now bound.
			ThumbnailAsyncTask task = ((ThumbnailAsyncTask)img.getTag());
			if(task != null) {
				task.cancel(false);
			}
			Bitmap bitmap = cache.get(item.getItemId());
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			} else {
				// A thumbnail load needs the activity's content resolver, so with no activity
				// attached the image is left as it was.
				if(getActivity() != null) {
					task = new ThumbnailAsyncTask(getActivity().getContentResolver(), img);
					img.setImageResource(R.color.empty_image_placeholder);
					img.setTag(task);
					try {
						// If the executor refuses the task, the image keeps the placeholder
						// colour.
						task.execute(item);
					} catch(RejectedExecutionException e) {
						
					}
				}
			}
		}
	}
}
