/*
 * A dialog that lists target folders for copying or moving selected items and reports the chosen
 * folder to the host activity. Its arguments carry the copy/move flag, the folder ids to leave out
 * and the selected item ids. These are read in onCreateView and passed back unchanged. setAlbums
 * then lists folders with source 1 that are not in the excluded ids, sorted by name, below a
 * create-new-folder row. Picking a folder, or creating one, calls onSelectedFolder on the activity
 * and closes the dialog.
 */
package com.talnorio.screens.folders;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.views.NewFolderPopup;
import com.talnorio.views.SortDialog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FolderPickerFragment extends DialogFragment implements SortDialog.SortDialogResult {

    /**
     * Argument keys read in onCreateView; the two id sets are stored as Serializable values.
     */
    public static final String FORBIDDEN_IDS    = "FORBIDDEN_IDS";
    public static final String IS_MOVE          = "IS_MOVE";
    public static final String SELECTED_ITEMS   = "SELECTED_ITEMS";


    /**
     * The host activity implements this interface; both click paths cast getActivity() to this
     * type before reporting a folder.
     */
    public interface FoldersPickerFragmentListener {
        void onSelectedFolder(Folder folder, boolean isMove, Set<Long> selectedItems);
    }

    private ListView        list;
    private boolean         isMove;
    private Set<Long>       forbiddenFolderIds;
    private Set<Long>       selectedItems;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature is requested before the dialog's content is set, so only the layout's
        // own title text is shown.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folder_picker_fragment, container, false);

        // These fields are set here, before onViewCreated calls setAlbums, because the query there
        // needs forbiddenFolderIds and the list view.
        isMove              = getArguments().getBoolean(IS_MOVE);
        forbiddenFolderIds  = (Set<Long>) getArguments().getSerializable(FORBIDDEN_IDS);
        selectedItems       = (Set<Long>) getArguments().getSerializable(SELECTED_ITEMS);

        TextView title = (TextView) view.findViewById(com.facebook.R.id.title);
        title.setText(isMove ? getActivity().getString(R.string.folder_picker_move) : getActivity().getString(R.string.folder_picker_copy));

        list = (ListView) view.findViewById(R.id.folder_customize_list);

        // The apply button only closes the dialog; it reports no folder.
        view.findViewById(R.id.folder_customize_apply).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAlbums();
    }

    /**
     * Each call rebuilds the adapter from a fresh database query.
     */
    public void setAlbums() {
        QueryBuilder<Folder> query = DBManager.getInstance().getDaoSession().getFolderDao().queryBuilder();

        // Forbidden folders are not offered as targets.
        query.where(FolderDao.Properties.Id.notIn(forbiddenFolderIds));
        query.where(FolderDao.Properties.Source.eq(1));

        query.orderAsc(FolderDao.Properties.Name);
        List<Folder> items = query.list();

        Map<Folder, Long> folderSizeImage = new HashMap<>();
        Map<Folder, Long> folderSizeVideos = new HashMap<>();

        for (Folder folder : items) {
            folderSizeImage.put(folder, folder.getNotDeletedPhotoCount());
            folderSizeVideos.put(folder, folder.getNotDeletedVideoCount());
        }

        AlbumAdapter adapter = new AlbumAdapter(getActivity(), items, folderSizeImage, folderSizeVideos);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
    }

    @Override
    public void onOrderBySelected(SortDialog.OrderBy orderBy) {
    }

    /**
     * Caches a folder row's name view; for the create row, name stays null.
     */
    private class ViewHolder {
        public TextView name;
    }

    private class AlbumAdapter extends ArrayAdapter<Folder> implements AdapterView.OnItemClickListener {

        private final LayoutInflater inflater;
        private final List<Folder>   albums;

        public AlbumAdapter(Context context, List<Folder> albums, Map<Folder, Long> folderSizeImage, Map<Folder, Long> folderSizeVideos) {
            super(context, -1, albums);
            this.albums = albums;
            inflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // extra 1 for "create a new folder" label.
            return super.getCount() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // Position 0 is the create row, so folder rows are shifted by one: position 3 shows
            // albums.get(2).
            if (position > 0) {

                // A recycled view is only reused for a row of the same view type, so a folder
                // row's tag is always a holder with a name view.
                if (v == null) {
                    v = inflater.inflate(R.layout.folder_picker_item, parent, false);
                    ViewHolder vh = new ViewHolder();
                    vh.name = (TextView) v.findViewById(R.id.folder_customize_folder_name);
                    v.setTag(vh);
                }

                Folder album = albums.get(position - 1);
                ViewHolder vh = (ViewHolder) v.getTag();
                vh.name.setText(album.getName());

            } else {

                if (v == null) {
                    v = inflater.inflate(R.layout.folder_picker_create_new_folder, parent, false);
                    ViewHolder vh = new ViewHolder();
                    v.setTag(vh);
                }
            }

            return v;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position == 0) {

                // create a new folder.
                NewFolderPopup.showNewFolderPopup(getActivity(), new NewFolderPopup.NewFolderPopupResult() {
                    @Override
                    public void newFolder(Folder folder) {
                        // The popup result may arrive after the dialog is detached or without a
                        // folder. The listener is called only when both an activity and a folder
                        // exist, but the dialog is dismissed either way.
                        if (getActivity() != null && folder != null) {
                            ((FoldersPickerFragmentListener)getActivity()).onSelectedFolder(folder, isMove, selectedItems);
                        }
                        dismiss();
                    }
                });

            } else {

                // This uses the same one-row shift as getView; getItem reads the list that was
                // given to the ArrayAdapter constructor.
                Folder folder = getItem(position - 1);

                if (getActivity() != null) {
                    ((FoldersPickerFragmentListener)getActivity()).onSelectedFolder(folder, isMove, selectedItems);
                }
                dismiss();
            }

        }

        @Override
        public int getItemViewType(int position) {

            // Two view types, matching getViewTypeCount, keep the create row and folder rows from
            // being recycled into each other.
            if (position == 0) {
                return 0;
            }

            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

}
