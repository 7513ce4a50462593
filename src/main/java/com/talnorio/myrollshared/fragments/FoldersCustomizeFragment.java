/*
 * Loads the non-hidden device folders with their photo and video counts and sorts them by total,
 * largest first. They are shown in a check-box list backed by a working copy of the subclass's
 * excluded-id set. Checking a box removes the folder's id from that copy and unchecking adds it,
 * so nothing is saved before the done button. On done, an all-excluded choice is refused;
 * otherwise the exclusions go to the subclass, the remaining ids go to the host activity, and the
 * dialog closes.
 */
package com.talnorio.myrollshared.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.talnorio.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the visible local folders, largest first, with a check box each; the unchecked ones are
 * excluded. The subclass says where the excluded set is kept (all photos, charging screen) and
 * titles the dialog. On "done" the host activity gets the selected folder ids.
 */
public abstract class FoldersCustomizeFragment extends DialogFragment {

    public interface FoldersCustomizeFragmentListener {
        void refreshAllFolder(Set<Long> selectedFolderIds);
    }

    /**
     * Set in onAttach. The done button calls it without a check, so the host activity must
     * implement the interface.
     */
    private FoldersCustomizeFragmentListener mListener;

    /**
     * Null until onCreateView runs, which setAlbums checks for.
     */
    private ListView mList;

    protected abstract int getTitle();

    /**
     * Keeps the excluded folders.
     *
     * @param allFolders how many folders were listed
     */
    protected abstract void setExcludeFolders(int allFolders, Set<Long> excludedFolders);

    /**
     * Read once per setAlbums and copied there, so toggling boxes never changes the subclass's own
     * set.
     */
    protected abstract Set<Long> getExludeFolders();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set. It is done here, before the
        // fragment attaches its view to the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customize_folders, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getTitle());
        mList = (ListView) view.findViewById(R.id.list);
        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderAdapter adapter = (FolderAdapter) mList.getAdapter();
                // No adapter means the list was never filled, so there is nothing to save.
                if (adapter == null) {
                    dismiss();
                    return;
                }
                Set<Long> exclude = adapter.mExclude;
                // Compared by size. For example, 4 folders listed with 4 ids excluded shows the
                // message and keeps the dialog open.
                if (exclude.size() == adapter.getCount()) {
                    MessageDialog messageDialog = new MessageDialog();
                    messageDialog.setMsg(getResources().getString(R.string.dialog_no_folders_selected));
                    messageDialog.show(getActivity().getSupportFragmentManager(), "no_customize_folders");
                    return;
                }
                // Saved first. The count tells the subclass how many folders the choice was made
                // from.
                setExcludeFolders(adapter.getCount(), exclude);
                Set<Long> selected = new HashSet<>();
                // The selected ids are the listed folders that are not in the excluded set.
                for (int i = 0; i < adapter.getCount(); i++) {
                    Long id = adapter.getItem(i).getId();
                    if (!exclude.contains(id)) {
                        selected.add(id);
                    }
                }
                mListener.refreshAllFolder(selected);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mList is already set here.
        setAlbums();
    }

    /**
     * Fills the list from the database; does nothing before the view exists.
     */
    public void setAlbums() {
        if (mList == null || getActivity() == null) {
            return;
        }
        // Source 1, the device's folders. Hidden folders never appear, so they cannot be toggled
        // here.
        List<Folder> folders = DaoHelper.getNotHiddenFoldersQueryBuilder(1).list();
        final Map<Folder, Long> photos = new HashMap<>();
        final Map<Folder, Long> videos = new HashMap<>();
        for (Folder folder : folders) {
            // Counts are read once into maps, so the comparator and the rows reuse them without
            // calling the folder again.
            photos.put(folder, folder.getNotDeletedPhotoCount());
            videos.put(folder, folder.getNotDeletedVideoCount());
        }
        Collections.sort(folders, new Comparator<Folder>() {
            @Override
            public int compare(Folder lhs, Folder rhs) {
                long r = photos.get(rhs) + videos.get(rhs);
                long l = photos.get(lhs) + videos.get(lhs);
                // Descending total of photos plus videos, comparing rhs against lhs. For example,
                // totals 10 and 40 put the 40 folder first. Equal totals keep their query order
                // because Collections.sort is stable.
                return r < l ? -1 : (r == l ? 0 : 1);
            }
        });
        // A fresh copy of the excluded set is made each time, so reloading the list drops toggles
        // that were not saved.
        mList.setAdapter(new FolderAdapter(getActivity(), folders, photos, videos, new HashSet<>(getExludeFolders())));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FoldersCustomizeFragmentListener) activity;
        } catch (ClassCastException e) {
            // Fails at attach with a message naming the activity, not later at the first click.
            throw new ClassCastException(activity.toString() + " must implement FoldersCustomizeFragmentListener");
        }
    }

    private static class FolderAdapter extends ArrayAdapter<Folder> {
        private final LayoutInflater mInflater;
        private final Map<Folder, Long> mPhotos;
        private final Map<Folder, Long> mVideos;
        final Set<Long> mExclude;

        FolderAdapter(Context context, List<Folder> folders, Map<Folder, Long> photos, Map<Folder, Long> videos,
                      Set<Long> exclude) {
            // The -1 resource id is never used, because getView inflates its own rows.
            super(context, -1, folders);
            mInflater = LayoutInflater.from(context);
            mPhotos = photos;
            mVideos = videos;
            mExclude = exclude;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // The listener is attached once per new row and reads the folder id from the tag.
                // It therefore keeps working after the row is recycled for another folder.
                row = mInflater.inflate(R.layout.item_folder_customize, parent, false);
                ((CheckBox) row.findViewById(R.id.check_box)).setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                Long id = (Long) buttonView.getTag();
                                if (isChecked) {
                                    mExclude.remove(id);
                                } else {
                                    mExclude.add(id);
                                }
                            }
                        });
            }
            Folder folder = getItem(position);
            Context context = getContext();
            ((TextView) row.findViewById(R.id.name)).setText(folder.getName());
            ((TextView) row.findViewById(R.id.photos)).setText(context.getString(R.string.folder_photos, mPhotos.get(folder)));
            ((TextView) row.findViewById(R.id.videos)).setText(context.getString(R.string.folder_videos, mVideos.get(folder)));
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.check_box);
            // The tag is set before setChecked. If setChecked changes the state it fires the
            // listener, which must then update this folder's id and not the row's previous one.
            checkBox.setTag(folder.getId());
            // Checked means included. Any listener call this triggers repeats what mExclude
            // already holds, so rebinding a recycled row leaves the set unchanged.
            checkBox.setChecked(!mExclude.contains(folder.getId()));
            return row;
        }
    }
}
