/*
 * Builds the list of sharing platforms and reports the user's pick to the host activity, which
 * must implement the listener interface because onAttach casts it. Facebook, email and SMS rows
 * are always present. Rows for several messaging apps are added only when a package-name search
 * over text-sharing activities finds them. A final "other" row expands into a grid of every
 * text-sharing app supplied by the host. Expansion appends a sentinel item that the list adapter
 * draws as the grid, using a separate view type so recycled rows and grids never mix.
 */
package com.talnorio.screens.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows the platforms available for sharing
 * 
 */
public class ChooseSharingPlatformFragment extends ListFragment {
	@SuppressWarnings("unused")
	private static final String TAG = "talnorio_sharing_platforms_fragment";

	/**
	 * Set in onAttach from the host activity; onViewCreated and every row's click handler depend
	 * on it.
	 */
	private ChooseSharingPlatformFragmentListner listener;

	/**
	 * Attempts to locate the Whatsapp package
	 * 
	 * @param packageManager
	 * @return
	 */
	public static ResolveInfo findWhatsappClient(PackageManager  packageManager) {
		// A null result keeps the WhatsApp row out of the list; the other find methods work the
		// same way for their apps.
		return findIntentForPackageName("com.whatsapp", packageManager);
	}

	/**
	 * Attempts to locate the Wechat package
	 * 
	 * @param packageManager
	 * @return
	 */
	public static ResolveInfo findWechatClient(PackageManager  packageManager) {
		return findIntentForPackageName("com.tencent.mm", packageManager);
	}

	/**
	 * Attempts to locate the Kakao package
	 * 
	 * @param packageManager
	 * @return
	 */
	public static ResolveInfo findKakaoClient(PackageManager  packageManager) {
		return findIntentForPackageName("com.kakao.talk", packageManager);
	}

	/**
	 * Attempts to locate the Odnoklassniki package
	 * 
	 * @param packageManager
	 * @return
	 */
	public static ResolveInfo findOdnoklassnikiClient(PackageManager  packageManager) {
		return findIntentForPackageName("ru.ok.android", packageManager);
	}

	/**
	 * Attempts to locate the QQ package
	 * 
	 * @param packageManager
	 * @return
	 */
	public static ResolveInfo findQQClient(PackageManager  packageManager) {
		return findIntentForPackageName("com.tencent.mobileqqi", packageManager);
	}
	
	/**
	 * Attempts to locate the Line package
	 * 
	 * @param packageManager
	 * @return
	 */
	public static ResolveInfo findLineClient(PackageManager  packageManager) {
		return findIntentForPackageName("jp.naver.line.android", packageManager);
	}

	/**
	 * Attempts to locate the required sharing platform using its package name
	 * 
	 * @param p
	 * @param packageManager
	 * @return
	 */
	protected static ResolveInfo findIntentForPackageName(String p, PackageManager  packageManager) {
		// Queries activities that can take a text/plain intent, matching only the default
		// category, and returns the first whose package name starts with p, or null when none
		// does. The match is by prefix, so "com.whatsapp" would also accept "com.whatsapp.w4b".
		// The outer loop runs once, since the array holds only p.
		String[] targetApps = new String[] {p};
		Intent shareIntent = new Intent();
		shareIntent.setType("text/plain");
		List<ResolveInfo> resInfos = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

		ResolveInfo rv = null;		
		for (int i = 0; i < targetApps.length; ++i) {
			for (ResolveInfo resInfo : resInfos) {
				String packageName = resInfo.activityInfo.packageName;
				if (packageName != null && packageName.startsWith(targetApps[i])) {
					rv = resInfo;
					break;
				}
			}

			if (rv != null) break;
		}

		return rv;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sharing_platforms_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Row order follows insertion: the three fixed platforms, then detected apps in the order
		// checked, then the expandable row, which must stay last because expanding appends the
		// grid right after it.
		List<Platform> items = new LinkedList<Platform>();
		items.add(new Platform(R.drawable.sharing_shareflow_fb, getResources().getString(R.string.sharing_facebook), Html.fromHtml(getResources().getString(R.string.sharing_facebook_desc)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.shareFacebook();
			}			
		}));
		items.add(new Platform(R.drawable.sharing_shareflow_mail, getResources().getString(R.string.sharing_email), Html.fromHtml(getResources().getString(R.string.sharing_email_desc)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.shareEmail();
			}			
		}));
		items.add(new Platform(R.drawable.sharing_shareflow_sms, getResources().getString(R.string.sharing_sms), Html.fromHtml(getResources().getString(R.string.sharing_sms_desc)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.shareSms();
			}			
		}));

		// Add the Whatsapp icon if Whatsapp is installed
		if (findWhatsappClient(getActivity().getPackageManager()) != null) {
			items.add(new Platform(R.drawable.sharing_shareflow_whatsapp, getResources().getString(R.string.sharing_whatsapp), Html.fromHtml(getResources().getString(R.string.sharing_whatsapp_desc)), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.shareWhatsapp();
				}
			}));
		}

		// Add the Wechat icon if Wechat is installed
		final ResolveInfo wechatClient = findWechatClient(getActivity().getPackageManager());
		if (wechatClient != null) {
			// Detected apps are titled with their installed application label rather than a string
			// resource.
			items.add(new Platform(R.drawable.sharing_shareflow_wechat, wechatClient.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString(), Html.fromHtml(getResources().getString(R.string.sharing_email_desc)), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.shareWechat(wechatClient);
				}
			}));
		}

		// Add the Kakaotalk icon if Kakaotalk is installed
		final ResolveInfo kakaoClient = findKakaoClient(getActivity().getPackageManager());
		if (kakaoClient != null) {
			items.add(new Platform(R.drawable.sharing_shareflow_kakaotalk, kakaoClient.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString(), Html.fromHtml(getResources().getString(R.string.sharing_email_desc)), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.shareKakao(kakaoClient);
				}
			}));
		}

		// Add the Odnoklassniki icon if Odnoklassniki is installed
		final ResolveInfo odnClient = findOdnoklassnikiClient(getActivity().getPackageManager());
		if (odnClient != null) {
			items.add(new Platform(R.drawable.sharing_shareflow_odnoklassniki, odnClient.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString(), Html.fromHtml(getResources().getString(R.string.sharing_email_desc)), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.shareOdnoklassniki(odnClient);
				}
			}));
		}

		// Add the QQ icon if QQ is installed
		final ResolveInfo odnQQ = findQQClient(getActivity().getPackageManager());
		if (odnQQ != null) {
			items.add(new Platform(R.drawable.sharing_shareflow_qq, odnQQ.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString(), Html.fromHtml(getResources().getString(R.string.sharing_email_desc)), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.shareQQ(odnQQ);
				}
			}));
		}

		// Add the Line icon if Line is installed
		final ResolveInfo odnLine = findLineClient(getActivity().getPackageManager());
		if (odnLine != null) {
			items.add(new Platform(R.drawable.sharing_shareflow_line, odnLine.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString(), Html.fromHtml(getResources().getString(R.string.sharing_email_desc)), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.shareLine(odnLine);
				}
			}));
		}
		
		// Expandable item
		items.add(new Platform(R.drawable.sharing_shareflow_other, getResources().getString(R.string.sharing_other), Html.fromHtml(getResources().getString(R.string.sharing_other_desc)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's flag decides the direction; v is the row view, whose tag holds the
				// chevron the animation rotates.
				if (getListAdapter().isExapnded()) {
					getListAdapter().minimize(v);
				} else {
					getListAdapter().expand(v);
				}
			}			
		}));

		// The list of other apps is fetched once here, so apps installed while the screen is open
		// do not appear until the view is rebuilt.
		setListAdapter(new PlatformsListAdapter(TalnorioApplication.getAppContext(), items, listener.getOtherAppsList()));	

		View footer = new View(TalnorioApplication.getAppContext());		
		getListView().addFooterView(footer);		
	}

	@Override
	public PlatformsListAdapter getListAdapter() {
		return (PlatformsListAdapter)super.getListAdapter();
	}

	/**
	 * Adapter for the list of sharing platforms
	 * 
	 * 
	 */
	private class PlatformsListAdapter extends ArrayAdapter<Platform> {
		private Context context;
		private LayoutInflater inflater;
		
		/**
		 * True while othersItem is in the adapter; only expand and minimize change it.
		 */
		private boolean isExapnded;

		/**
		 * The item in the list that is responsible for displaying all other sharing platforms
		 */
		private Platform othersItem;
		
		/**
		 * Apps shown in the grid; copied into a grid adapter each time a new grid view is
		 * inflated.
		 */
		private List<ResolveInfo> othersPlatforms;

		public PlatformsListAdapter(Context context, List<Platform> values, List<ResolveInfo> othersPlatforms) {
			super(context, -1, values);
			this.context = context;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			isExapnded = false;
			// Sentinel entry standing for the grid; Platform does not override equals, so
			// comparisons match only this instance, and its null fields are never bound to a list
			// row.
			othersItem = new Platform(-1, null, null, null);	
			
			this.othersPlatforms = othersPlatforms;		
		}

		public void minimize(final View v) {
			// Rotates the chevron back to 0 over 100 ms and removes the sentinel;
			// ArrayAdapter.remove notifies the list by default, so the grid disappears at once.
			ObjectAnimator animator = ObjectAnimator.ofFloat(((PlatformListViewHolder)v.getTag()).chevron, "rotation", 0);
			animator.setDuration(100l);
			animator.start();
			remove(othersItem);
			isExapnded = false;
		}

		public void expand(final View v) {
			// Appends the sentinel after the "other" row, then scrolls by the row's top offset so
			// the row moves up and the grid below it comes into view; a row whose top is at 400
			// pixels scrolls 400 pixels over 100 ms.
			ObjectAnimator animator = ObjectAnimator.ofFloat(((PlatformListViewHolder)v.getTag()).chevron, "rotation", 90);
			animator.setDuration(100l);
			animator.start();
			add(othersItem);
			getListView().smoothScrollBy(v.getTop(), 100);	
			isExapnded = true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			Platform item = getItem(position);
			View rootView = convertView;

			// Only the sentinel becomes a grid; the view-type split guarantees convertView here is
			// null or a grid made by this same branch.
			if (item.equals(othersItem)) {
				// Grid of the other sharing apps
				if (rootView == null) {
					GridView gridView = (GridView)inflater.inflate(R.layout.share_platforms_list_expand, parent, false);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							PlatformsGridAdapter adapter = (PlatformsGridAdapter)parent.getAdapter();
							ResolveInfo resolveInfo = adapter.getItem(position);

							otherAppSelected(resolveInfo);
						}
					});
					PlatformsGridAdapter adapter = new PlatformsGridAdapter(context);
					gridView.setAdapter(adapter);
					
					// The grid is filled only when first inflated; a recycled grid keeps the apps
					// it already holds, which come from the same list.
					for (ResolveInfo rv : othersPlatforms) {
						adapter.add(rv);
					}
					
					rootView = gridView;
				}
			} else {
				// List view item
				if (rootView == null) {
					rootView = inflater.inflate(R.layout.share_platforms_list_item, parent, false);

					PlatformListViewHolder holder = new PlatformListViewHolder();
					holder.icon = (ImageView)rootView.findViewById(R.id.sharing_platform_icon);
					holder.name = (TextView)rootView.findViewById(R.id.sharing_platform_name);
					holder.desc = (TextView)rootView.findViewById(R.id.sharing_platform_desc);
					holder.chevron = rootView.findViewById(R.id.sharing_platform_chevron);

					rootView.setTag(holder);
				}

				// Rows are rebound on every call because a recycled view may have shown another
				// platform.
				PlatformListViewHolder holder = (PlatformListViewHolder)rootView.getTag();
				holder.icon.setImageResource(item.getIcon());
				holder.name.setText(item.getName());
				holder.desc.setText(item.getDesc());
				// The listener goes on the row view itself, so the expand handler receives this
				// view and can read the holder from its tag.
				rootView.setOnClickListener(item.getListener());

				// If the expand button is expanded
				if (isExapnded &&  position == getCount()-2) {
					ViewHelper.setRotation(holder.chevron, 90);
				} else {
					ViewHelper.setRotation(holder.chevron, 0);
				}
			}

			return rootView;
		}

		public boolean isExapnded() {
			return isExapnded;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is the grid and type 0 a normal row, matching the two types declared in
			// getViewTypeCount.
			return getItem(position).equals(othersItem) ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}
	
	/**
	 * Holds the data for a sharing platform
	 */
	private class Platform {
		int icon;
		CharSequence desc;
		String name;
		View.OnClickListener listener;

		public Platform (int icon, String name, CharSequence desc, View.OnClickListener listener) {
			this.icon = icon;
			this.desc = desc;
			this.name = name;
			this.listener = listener;
		}

		public CharSequence getDesc() {
			return desc;
		}

		public int getIcon() {
			return icon;
		}

		public String getName() {
			return name;
		}

		public View.OnClickListener getListener() {
			return listener;
		}
	}
	
	private class PlatformsGridAdapter extends ArrayAdapter<ResolveInfo> {

		private LayoutInflater inflater;

		public PlatformsGridAdapter(Context context) {
			super(context, -1);

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ResolveInfo resolveInfo = getItem(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_platforms_list_expand_item, parent, false);
				PlatformGridViewHolder holder = new PlatformGridViewHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.sharing_platform_icon);
				holder.name = (TextView)convertView.findViewById(R.id.sharing_platform_name);
				convertView.setTag(holder);
			}

			PlatformGridViewHolder holder = (PlatformGridViewHolder)convertView.getTag();
			// Label and icon are loaded from the package manager on every bind.
			holder.name.setText(resolveInfo.activityInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString());
			holder.icon.setImageDrawable(resolveInfo.activityInfo.applicationInfo.loadIcon(getContext().getPackageManager()));
			return convertView;
		}
	}
	
	/**
	 * View Holder for a list row
	 * 
	 */
	private class PlatformListViewHolder {
		ImageView icon;
		TextView name;
		TextView desc;
		View chevron;
	}
	
	/**
	 * View Holder for a grid row
	 * 
	 */
	private class PlatformGridViewHolder {
		ImageView icon;
		TextView name;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// Throws ClassCastException if the host activity does not implement the listener.
		listener = (ChooseSharingPlatformFragmentListner)getActivity();
	}
	
	/**
	 * Delegate activities for callbacks
	 * 
	 */
	public interface ChooseSharingPlatformFragmentListner {
		void shareFacebook();
		void shareEmail();
		void shareSms();
		void shareWhatsapp();
		void shareOther(ResolveInfo resolveInfo);
		void shareWechat(ResolveInfo resolveInfo);
		void shareKakao(ResolveInfo resolveInfo);
		void shareOdnoklassniki(ResolveInfo resolveInfo);
		void shareQQ(ResolveInfo resolveInfo);
		void shareLine(ResolveInfo resolveInfo);
		List<ResolveInfo> getOtherAppsList();
	}
	
	private void otherAppSelected(ResolveInfo resolveInfo) {
		// Called from the grid's item click with the tapped app's ResolveInfo.
		listener.shareOther(resolveInfo);
	}
}
