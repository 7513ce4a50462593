/*
 * Contract for reading and storing the folder list and each folder's photos, keyed by folder id.
 */
package com.talnorio.talnorio.dao;

import java.util.List;

public interface FoldersDao {

    public List<Folder> getFolders();
    public List<Photo> getFolderItems(long id);
    public void setFolders(List<Folder> folders);
    public void setFolderItems(long id, List<Photo> items);

}
