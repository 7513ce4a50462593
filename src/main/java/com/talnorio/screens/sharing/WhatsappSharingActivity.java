/*
 * Sets up the WhatsApp sharing flow. The overrides supply the title, button text and background,
 * the platform and tracking labels and a preview fragment, and report no edit fragment and no
 * upload. shareOnPlatform takes the items selected in the preview, turns local items straight into
 * file Uris and downloads the rest in a background action. It then sends every Uri in one
 * ACTION_SEND_MULTIPLE intent aimed at the installed WhatsApp package. The cast in shareOnPlatform
 * expects preview to hold a WhatsappPreviewFragment.
 */
package com.talnorio.screens.sharing;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.tracking.Screens;

import java.io.File;
import java.util.ArrayList;

public class WhatsappSharingActivity extends SharingActivity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		// Records a screen view each time the activity comes back to the foreground, not only when
		// it is first created.
		mAppTracker.trackScreen(Screens.MOMENT_SHARING_WHATSAPP);
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		super.init(savedInstanceState);
	}

	@Override
	protected String getPlatformName()
	{
		// Read from resources, so the shown name follows the device locale, unlike the fixed
		// identifier returned by getPlatform.
		return getResources().getString(R.string.sharing_whatsapp_title);
	}

	@Override
	protected int getSharingButtonText()
	{
		return R.string.sharing_button_whatsapp;
	}

	@Override
	protected String getPlatform()
	{
		return "whatsapp";
	}

	@Override
	protected PreviewFragment getPreviewFragment()
	{
		return new WhatsappPreviewFragment();
	}

	@Override
	protected AbstractSharingEditFragment getEditingFragment()
	{
		return null;
	}

	@Override
	protected boolean shouldUpload()
	{
		return false;
	}

	@Override
	protected Drawable getSharingButtonBack()
	{
		return getResources().getDrawable(R.drawable.sharing_button_whatsapp);
	}

	@Override
	protected void shareOnPlatform(boolean pShareStoryOnServer)
	{
		// Both lists are final so the background Runnable below can read them and add to them;
		// uris gets the local items now and the downloaded ones later.
		final ArrayList<Uri> uris = new ArrayList<Uri>();
		final ArrayList<MediaItem> downloadItems = new ArrayList<MediaItem>();

		for (MediaItem item : ((WhatsappPreviewFragment) preview).getSelected())
		{
			// Source 1 items are local files; everything else has to be downloaded first
			if (item.getSource().intValue() == 1)
			{
				uris.add(Uri.fromFile(new File(item.getPath())));
			}
			else
			{
				downloadItems.add(item);
			}
		}

		final Intent whatsappIntent = new Intent();
		// Aims the intent at the installed WhatsApp package, so it goes straight to that app
		// rather than to a chooser.
		ResolveInfo whatsappClient = ChooseSharingPlatformFragment.findWhatsappClient(getPackageManager());
		whatsappIntent.setPackage(whatsappClient.activityInfo.packageName);
		whatsappIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		whatsappIntent.setType("image/*");

		// If there is any remote item, the intent is sent only after every download has finished;
		// for example, 2 local items and 1 remote item show the loading dialog, download that one
		// item and then send 3 Uris.
		if (downloadItems.size() > 0)
		{
			final FragmentManager manager = getSupportFragmentManager();
			final SharingLoadingFragment loadingFragment = new SharingLoadingFragment();
			Bundle bundle = new Bundle();
			bundle.putString("LOADING_TEXT", getString(R.string.picasa_sharing_loading));
			loadingFragment.setArguments(bundle);
			loadingFragment.show(manager, "loading");
			TalnorioApplication.runAction(new Runnable()
			{

				@Override
				public void run()
				{
					for (MediaItem item : downloadItems)
					{
						// Downloads run one after another inside the background action, so remote
						// items follow all local ones in the shared list.
						Uri uri = AndroidImagesUtils.dowanlodRemoteItemToFile(item);
						uris.add(uri);
					}
					loadingFragment.dismiss();
					whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					// Request code 2000 is the same on both paths, and the session manager is told
					// about the share only after the intent has been started.
					startActivityForResult(whatsappIntent, 2000);
					ProjectApp.getAppSessionInfoManager().whatsappShared();
				}
			});
		}
		else
		{
			// Every item is local here, so the intent is sent at once on the calling thread with
			// no loading dialog.
			whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			
			startActivityForResult(whatsappIntent, 2000);
			ProjectApp.getAppSessionInfoManager().whatsappShared();
		}
	}

	@NonNull
	@Override
	protected String getLabelForTracking()
	{
		return "whatsapp";
	}

}
