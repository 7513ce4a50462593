package com.talnorio.screens.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.avast.android.utils.android.UIUtils;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.screens.ProjectFragment;
import com.talnorio.screens.adapters.GridAppAdapter;
import com.talnorio.screens.model.Platform;
import com.talnorio.util.GridSpacingItemDecoration;
import com.talnorio.views.SharePlatformItemView;

import eu.inmite.android.fw.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewSharingFragment extends ProjectFragment implements GridAppAdapter.IOtherAppShareListener {

    @BindView(R.id.layout_root)
    LinearLayout vLayoutRoot;

    @BindView(R.id.recycler_view)
    RecyclerView vRecyclerView;

    private Moment mMoment;

    private PackageManager mPackageManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long momentId = getArguments().getLong("MOMENT_ID");
        mMoment = DBManager.getInstance().getDaoSession().getMomentDao().load(momentId);
        // Kept for the comparator in getOtherAppsList, which loads app labels through it.
        mPackageManager = getContext().getPackageManager();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_sharing_fragment, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = ((ProjectActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.title_activity_sharing);

        List<ResolveInfo> resolveInfos = getOtherAppsList();
        // Order matters. Duplicates are dropped before platforms claim entries, so a platform gets
        // the surviving activity of its package. Anything inflatePlatforms removes never reaches
        // the grid adapter.
        filtrateResolveInfos(resolveInfos);
        inflatePlatforms(resolveInfos);

        GridAppAdapter gridAppAdapter = new GridAppAdapter(resolveInfos);
        gridAppAdapter.setListener(this);
        vRecyclerView.setAdapter(gridAppAdapter);
        // Disables nested scrolling so this grid does not scroll on its own inside its parent.
        vRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        vRecyclerView.setLayoutManager(layoutManager);
        vRecyclerView.addItemDecoration(
                GridSpacingItemDecoration.newBuilder()
                        .includeEdge(true)
                        .spacing(UIUtils.getPxFromDpi(getContext(), 8))
                        .build());
    }

    /**
     * Keeps only the first ResolveInfo for each package name and edits the list in place. For
     * example, two activities of one package at positions 2 and 5 leave only the one at position
     * 2.
     */
    private void filtrateResolveInfos(List<ResolveInfo> resolveInfos) {
        Set<String> packages = new HashSet<>();
        List<ResolveInfo> forRemoving = new ArrayList<>();
        for (ResolveInfo resolve : resolveInfos) {
            if (packages.contains(resolve.activityInfo.packageName)) {
                forRemoving.add(resolve);
            } else {
                packages.add(resolve.activityInfo.packageName);
            }
        }
        resolveInfos.removeAll(forRemoving);
    }

    private void inflatePlatforms(List<ResolveInfo> resolveInfos) {
        // Platforms are handled in enum declaration order, so rows are appended to vLayoutRoot in
        // that order. Each matched entry is removed from the list so the grid does not show it
        // again.
        for (Platform platform : Platform.values()) {
            ResolveInfo resolveInfo = findInResolveInfoList(platform, resolveInfos);
            setupPlatform(platform, resolveInfo);
            if (resolveInfo != null) {
                resolveInfos.remove(resolveInfo);
            }
        }
    }

    /**
     * Returns the first match in the list's current order, or null. For example, a platform name
     * "abc" would match a package "org.abc.lite".
     */
    private ResolveInfo findInResolveInfoList(Platform platform, List<ResolveInfo> resolveInfos) {
        for (ResolveInfo resolveInfo: resolveInfos) {
            // Matching uses contains rather than equality; an empty package name matches no app.
            if (!TextUtils.isEmpty(platform.getPackageName())
                    && resolveInfo.activityInfo.packageName.contains(platform.getPackageName())) {
                return resolveInfo;
            }
        }
        return null;
    }

    private void setupPlatform(final Platform platform, ResolveInfo resolveInfo) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A row is shown when the package is installed or the platform has no package name.
        // Otherwise the platform gets no row, and nothing is logged.
        if (isPackageInstalled(platform.getPackageName()) || TextUtils.isEmpty(platform.getPackageName())) {
            final SharePlatformItemView sharePlatformItemView = (SharePlatformItemView)
                    inflater.inflate(R.layout.share_platforms_list_item, vLayoutRoot, false);
            if (resolveInfo == null) {
                // No matching share entry was found, so PackageManager is asked for an image send
                // activity in that package. The result can still be null.
                resolveInfo = findIntentForPackageName(platform.getPackageName());
            }
            sharePlatformItemView.setData(platform, resolveInfo);
            vLayoutRoot.addView(sharePlatformItemView);

            // Effectively final copy, so the anonymous listener can capture resolveInfo after it
            // may have been reassigned.
            final ResolveInfo info = resolveInfo;
            sharePlatformItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OTHER row shows or hides the app grid and turns its arrow instead of
                    // sharing. Other rows share only if a target activity was found; otherwise the
                    // click does nothing.
                    if (platform == Platform.OTHER) {
                        if (vRecyclerView.getVisibility() == View.GONE) {
                            vRecyclerView.setVisibility(View.VISIBLE);
                            sharePlatformItemView.rotateArrow();
                        } else {
                            vRecyclerView.setVisibility(View.GONE);
                            sharePlatformItemView.rotateBackArrow();
                        }
                    } else {
                        if (info != null) {
                            moveToTheChoosePhotoScreen(info);
                        }
                    }
                }
            });
        }
    }

    private void moveToTheChoosePhotoScreen(ResolveInfo info) {
        Bundle bundle = new Bundle();
        // This key must match the one ChooseSharePhotosFragment.onCreate reads.
        bundle.putLong("MOMENT_ID", mMoment.getId());
        bundle.putParcelable(ChooseSharePhotosFragment.ARG_RESOLVE_INFO, info);
        ((ProjectActivity) getActivity()).replaceFragment(ChooseSharePhotosFragment.class, bundle);
    }

    private void addFiles(Intent share, ArrayList<Uri> uris) {
        if (uris.size() > 1) {
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
    }

    private ResolveInfo findIntentForPackageName(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        // The action depends on the moment's total item count, not on any selection. More than one
        // item looks for SEND_MULTIPLE support.
        Intent shareIntent = new Intent(mMoment.getAllItems().size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setPackage(packageName);
        // Returns the best-matching activity, or null if the package has no activity for this
        // intent.
        return pm.resolveActivity(shareIntent, 0);
    }

    /**
     * Any failure, including a missing package, counts as not installed. Only errors other than
     * NameNotFoundException are logged at wtf level.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.v("DevicePackageManager.isPackageInstalled(" + packagename + ") - package not found.");
            return false;
        } catch (Exception e) {
            DebugLog.wtf("DevicePackageManager.isPackageInstalled() - failed.", e);
            return false;
        }
    }

    private List<ResolveInfo> getOtherAppsList() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities( shareIntent, 0);
        // Sorts by application label with case-sensitive String order, so "Zeta" sorts before
        // "alpha". The sort is stable, so activities with equal labels keep their query order.
        Collections.sort(activities, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo p1, ResolveInfo p2) {
                return p1.activityInfo.applicationInfo.loadLabel(mPackageManager).toString().
                        compareTo(p2.activityInfo.applicationInfo.loadLabel(mPackageManager).toString());
            }
        });
        return activities;
    }

    @Override
    public void onOtherAppShare(ResolveInfo info) {
        moveToTheChoosePhotoScreen(info);
    }
}
