/*
 * Shows a title-less dialog that lists the folders, sorted by media count, with a checkbox on each
 * to include it. The list is built only once a source value is set and an activity is attached.
 * That happens either when setSource is called after attachment or when the view is created with a
 * source already set or restored from saved state. Pressing refresh rejects a fully unchecked
 * list. Otherwise it stores the exclude set, passes the ids of the checked folders to the host
 * activity's listener, closes the dialog and reports the counts.
 */
package com.talnorio.screens.folders;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.utils.AnalyticsUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FoldersCustomizeFragment extends DialogFragment {
    FoldersCustomizeFragmentListener listener;
    ListView list;
    private final static String SOURCE = "SOURCE";
    /**
     * -1 means no source has been set, which stops onViewCreated from building the list.
     */
    private int source = -1;

    public interface FoldersCustomizeFragmentListener {
        public void refreshAllFolder(Set<Long> selectedFolderIds);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be removed before the dialog's content is set, which is why it
        // happens here rather than after the view is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customize_folders, container, false);
        list = (ListView) view.findViewById(R.id.list);

        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumAdapter adapter = (AlbumAdapter) list.getAdapter();
                Set<Long> exclude = adapter.getExclude();
                // Equal sizes mean every row is unchecked, so nothing is saved, a message is
                // shown, and the dialog stays open.
                if (exclude.size() == adapter.getCount()){
                    MessageDialog messageDialog = new MessageDialog();
                    messageDialog.setMsg(getResources().getString(R.string.dialog_no_folders_selected));
                    messageDialog.show(getActivity().getSupportFragmentManager(), "no_customize_folders");
                } else {
                    PreferencesManager.setExcludeAllFolder(exclude);
                    // Rebuilds the included ids from the adapter's rows; with ids 1, 2 and 3
                    // listed and 2 excluded, the listener receives 1 and 3.
                    Set<Long> notExclude = new HashSet<Long>();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Folder folder = adapter.getItem(i);
                        if (!exclude.contains(folder.getId())) {
                            notExclude.add(folder.getId());
                        }
                    }
                    listener.refreshAllFolder(notExclude);
                    dismiss();
                    // report information about final list of customized folders
                    HashMap<String, String> eventParams = new HashMap<String, String>();
                    // With 5 folders and 2 excluded, this reports 3 selected and 2 unselected.
                    eventParams.put("total selected folders in all photos", "" + (adapter.getCount() - exclude.size()));
                    eventParams.put("total unselected folders in all photos", "" + exclude.size());
                    AnalyticsUtils.trackEventWithKISS("added or removed folders", eventParams, true);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the source after recreation, so the list is rebuilt without setSource being
        // called again.
        if (savedInstanceState != null && savedInstanceState.containsKey(SOURCE)) {
            source = savedInstanceState.getInt(SOURCE);
        }
        if (source != -1) {
            setAlbums();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(SOURCE, source);
    }

    public void setSource(int source) {
        this.source = source;
        // Before attachment only the value is stored, and onViewCreated builds the list later.
        if (getActivity() != null) {
            setAlbums();
        }
    }
    /**
     * Uses list, so onCreateView must have run first. Counts are read once into maps for both
     * sorting and row binding, and both maps must hold every folder before the sort because the
     * comparator unboxes their values.
     */
    public void setAlbums() {
        List<Folder> folders = DaoHelper.getNotHiddenFoldersQueryBuilder(1).list();
        final Map<Folder, Long> photos = new HashMap<Folder, Long>();
        final Map<Folder, Long> videos = new HashMap<Folder, Long>();
        for (Folder folder : folders) {
            photos.put(folder, folder.getNotDeletedPhotoCount());
            videos.put(folder, folder.getNotDeletedVideoCount());
        }
        Collections.sort(folders, new Comparator<Folder>() {
            @Override
            public int compare(Folder lhs, Folder rhs) {
                long r = photos.get(rhs) + videos.get(rhs);
                long l = photos.get(lhs) + videos.get(lhs);
                // Orders by combined photo and video count, largest first: a folder with 12 items
                // comes before one with 5, and equal totals keep their order because
                // Collections.sort is stable.
                return r < l ? -1 : (r == l ? 0 : 1);
            }
        });
        AlbumAdapter adapter = new AlbumAdapter(this, getActivity(), folders, photos, videos);
        list.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; any other activity fails at attach
            // time with an explicit message.
            listener = (FoldersCustomizeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FoldersCustomizeFragmentListener");
        }
    }
}
