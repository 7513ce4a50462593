/*
 * Keeps folders and their photo lists in memory as a single shared instance, filled from wearable
 * data items. loadFolders and loadFolderItems unpack a DataMap, store the result through
 * setFolders or setFolderItems, and only then post an EventBus event, so subscribers that read
 * back through getFolders or getFolderItems see the new data. Folders live in a set sorted by item
 * count, largest first, while photo lists are kept per folder id and replaced whole.
 */
package com.talnorio.talnorio.dao.memory;

import com.talnorio.talnorio.dao.Folder;
import com.talnorio.talnorio.dao.FoldersDao;
import com.talnorio.talnorio.dao.Photo;
import com.talnorio.talnorio.events.FolderItemsUpdated;
import com.talnorio.talnorio.events.FoldersUpdated;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FoldersMemoryDao implements FoldersDao {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static FoldersMemoryDao instance;

    /**
     * Photo lists by folder id; setFolderItems replaces a folder's list rather than merging into
     * it.
     */
    private Map<Long, List<Photo>> items = new HashMap<>();
    // folders ordered by item count, largest first
    private Set<Folder> folders = new TreeSet<>(new Comparator<Folder>() {
        @Override
        public int compare(Folder lhs, Folder rhs) {
            // Arguments are swapped to sort descending: lhs count 7 and rhs count 3 gives 3
            // compared to 7, which is negative, so the 7-item folder comes first. The same object
            // compared with itself returns 0, so adding it twice keeps one copy.
            int result = rhs.getCount().compareTo(lhs.getCount());
            // distinct folders with equal counts must not be treated as duplicates
            if (result == 0 && lhs != rhs) {
                result = Integer.compare(System.identityHashCode(lhs), System.identityHashCode(rhs));
            }
            return result;
        }
    });


    private FoldersMemoryDao(){}

    public static FoldersMemoryDao getInstance() {
        if (instance == null) {
            instance = new FoldersMemoryDao();
        }
        return instance;
    }

    @Override
    public List<Photo> getFolderItems(long folderId) {
        // Returns the stored list itself; an unknown folder gets a new empty list that is not
        // stored in the map.
        List<Photo> itemsList =  items.get(folderId);
        if (itemsList == null) {
            itemsList = new LinkedList<>();
        }
        return itemsList;
    }

    @Override
    public List<Folder> getFolders() {
        return new LinkedList<>(folders);
    }

    @Override
    public void setFolderItems(long folderId, List<Photo> items) {
        this.items.put(folderId, items);
    }

    @Override
    public void setFolders(List<Folder> folders) {
        this.folders.clear();
        for (Folder folder : folders) {
            this.folders.add(folder);
        }
    }

    public void loadFolderItems(DataItem dataItem) {
        DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
        long[] itemsIds = dataMapItem.getDataMap().getLongArray("items_list");
        long folderId = dataMapItem.getDataMap().getLong("folder_id");

        List<Photo> items = new LinkedList<>();
        for (int i = 0; i < itemsIds.length; i++) {
            items.add(new Photo(itemsIds[i]));
        }
        setFolderItems(folderId, items);
        EventBus.getDefault().post(new FolderItemsUpdated(folderId));
    }

    public void loadFolders(DataItem dataItem) {
        ArrayList<DataMap> dataMapArray = DataMapItem.fromDataItem(dataItem).getDataMap().getDataMapArrayList("folders_map");

        List<Folder> folders = new LinkedList<>();

        DataMap dataMap;
        for (int i = 0; i < dataMapArray.size(); i++) {
            dataMap = dataMapArray.get(i);
            folders.add(new Folder(dataMap.getLong("folder_id"), dataMap.getString("name"), dataMap.getInt("items")));
        }
        FoldersMemoryDao.getInstance().setFolders(folders);
        EventBus.getDefault().post(new FoldersUpdated());
    }

}
