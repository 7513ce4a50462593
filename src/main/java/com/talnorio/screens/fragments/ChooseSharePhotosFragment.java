/*
 * onCreate loads the moment named by the MOMENT_ID argument and reads the target activity's
 * ResolveInfo. onViewCreated builds a three-column adapter over all of the moment's items,
 * restores any saved selection and wires the share button to share. share builds a SEND or
 * SEND_MULTIPLE intent aimed at that exact activity, with file URIs as the stream.
 * onSaveInstanceState stores the selected item ids so the selection survives recreation.
 */
package com.talnorio.screens.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.avast.android.utils.android.UIUtils;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.screens.ProjectFragment;
import com.talnorio.screens.adapters.ChooseSharePhotosAdapter;
import com.talnorio.util.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opened from NewSharingFragment after choosing an app.
 * Shows moment photos in a grid and shares the selected photos with the chosen app.
 */

public class ChooseSharePhotosFragment extends ProjectFragment {
    /**
     * Bundle key for the selected item ids. It is written only when at least one item is selected.
     */
    public static final String SAVED_SELECTED_PHOTOS = "selected_photos";
    /**
     * Argument key for the target activity's ResolveInfo, which NewSharingFragment puts in the
     * arguments.
     */
    public static final String ARG_RESOLVE_INFO = "resolve_info";

    @BindView(R.id.recycler_view)
    RecyclerView vRecyclerView;

    @BindView(R.id.btn_share)
    AppCompatButton vBtnShare;

    private Moment mMoment;
    private ResolveInfo mResolveInfo;
    private ChooseSharePhotosAdapter mChooseSharePhotosAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong returns 0 when the key is absent, so a missing argument loads the moment
        // with id 0.
        long momentId = getArguments().getLong("MOMENT_ID");
        mMoment = DBManager.getInstance().getDaoSession().getMomentDao().load(momentId);
        mResolveInfo = getArguments().getParcelable(ARG_RESOLVE_INFO);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_share_photos, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = ((ProjectActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.title_activity_sharing);
        // A new adapter is built each time the view is created, so the selection lives in the
        // adapter only until the view is rebuilt. onSaveInstanceState and the restore below carry
        // it across.
        mChooseSharePhotosAdapter = new ChooseSharePhotosAdapter(getContext(), mMoment.getAllItems());
        vRecyclerView.setAdapter(mChooseSharePhotosAdapter);
        vRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        vRecyclerView.addItemDecoration(
                GridSpacingItemDecoration.newBuilder()
                        .includeEdge(true)
                        .spacing(UIUtils.getPxFromDpi(getContext(), 8))
                        .build());

        vBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        // ids is null if nothing was selected at save time, because the key is written only for a
        // non-empty selection.
        if (savedInstanceState != null) {
            long[] ids = savedInstanceState.getLongArray(SAVED_SELECTED_PHOTOS);
            mChooseSharePhotosAdapter.restoreSelectedPhotos(ids);
        }
    }

    private void share() {
        // An empty selection only shows a toast. It also keeps addFiles from reading index 0 of an
        // empty list.
        if (mChooseSharePhotosAdapter.getSelectedItems().size() == 0) {
            Toast.makeText(getContext(), R.string.too_few_photos_title, Toast.LENGTH_SHORT).show();
            return;
        }
        String message = String.format(getResources().getString(R.string.general_sharing_subject),
                mMoment.getNonEmptyTitle(true));
        // The item count picks the action: for example, 3 selected items give ACTION_SEND_MULTIPLE
        // with a 3-element EXTRA_STREAM list, while 1 item gives ACTION_SEND with a single Uri.
        Intent share = new Intent(mChooseSharePhotosAdapter.getSelectedItems().size() > 1 ?
                Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, message);
        // Setting the explicit class sends the intent straight to the chosen activity, so no
        // chooser is shown.
        share.setClassName(mResolveInfo.activityInfo.packageName, mResolveInfo.activityInfo.name);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : mChooseSharePhotosAdapter.getSelectedItems()) {
            uris.add(Uri.fromFile(new File(item.getPath())));
        }
        addFiles(share, uris);
        try {
            getActivity().startActivity(share);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), R.string.an_error_has_occured, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs a non-empty list. One Uri goes in as a single Parcelable extra and more go in as an
     * ArrayList, matching the action share chose.
     */
    private void addFiles(Intent share, ArrayList<Uri> uris) {
        if (uris.size() > 1) {
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Copies the selected items' ids into a long array, keeping the order of the adapter's
        // selection list.
        List<MediaItem> selectedItems = mChooseSharePhotosAdapter.getSelectedItems();
        long[] selected = new long[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            selected[i] = selectedItems.get(i).getId();
        }
        if (selectedItems.size() > 0) {
            outState.putLongArray(SAVED_SELECTED_PHOTOS, selected);
        }
    }
}
