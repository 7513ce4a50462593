/*
 * Backs a list of folders with checkbox rows that show each folder's name and its photo and video
 * counts. The checkbox state is read from and written to one exclude set of folder ids, taken from
 * PreferencesManager when the adapter is built: a checked row means its id is absent from the set.
 * The owning fragment reads that same set back through getExclude when the user confirms.
 */
package com.talnorio.screens.folders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.data.Folder;

import java.util.List;
import java.util.Map;
import java.util.Set;

class AlbumAdapter extends ArrayAdapter<Folder> {
    private final LayoutInflater inflater;
    private final Map<Folder, Long> photos;
    private final Map<Folder, Long> videos;
    /**
     * Holds the ids of unchecked folders; the row listeners change it in place, so getExclude
     * always returns the current selection.
     */
    final Set<Long> exclude;
    final FoldersCustomizeFragment fragment;

    public AlbumAdapter(FoldersCustomizeFragment fragment, Context context, List<Folder> folders, Map<Folder, Long> photos, Map<Folder, Long> videos) {
        // The -1 layout id is never used for inflation because getView inflates its own row
        // layout.
        super(context, -1, folders);
        this.fragment = fragment;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.exclude = PreferencesManager.getExcludeAllFolder();
        this.photos = photos;
        this.videos = videos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.item_folder_customize, parent, false);
            ViewHolder holder = new ViewHolder(fragment);
            holder.checkBox = (CheckBox) row.findViewById(R.id.check_box);
            holder.name = (TextView) row.findViewById(R.id.name);
            holder.photos = (TextView) row.findViewById(R.id.photos);
            holder.videos = (TextView) row.findViewById(R.id.videos);
            row.setTag(holder);
            // Attached once per inflated row; it reads the folder id from the checkbox tag, so it
            // always acts on whichever folder the recycled row currently shows.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Long id = (Long) buttonView.getTag();
                    if (isChecked) {
                        exclude.remove(id);
                    } else {
                        exclude.add(id);
                    }
                }
            });
        }
        Folder folder = getItem(position);
        ViewHolder holder = (ViewHolder) row.getTag();
        holder.name.setText(folder.getName());
        holder.photos.setText(String.format(fragment.getString(R.string.folder_photos), photos.get(folder)));
        holder.videos.setText(String.format(fragment.getString(R.string.folder_videos), videos.get(folder)));
        // The tag must be set before setChecked, because setChecked on a recycled row can fire the
        // listener above, which would otherwise add or remove the previous folder's id.
        holder.checkBox.setTag(folder.getId());
        holder.checkBox.setChecked(!exclude.contains(folder.getId()));
        return row;
    }

    public Set<Long> getExclude() {
        return exclude;
    }
}
