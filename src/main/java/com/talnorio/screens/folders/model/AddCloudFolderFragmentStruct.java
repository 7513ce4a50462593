/*
 * Carries no data; its type alone marks this entry among the FolderFragmentStructBase subtypes.
 */
package com.talnorio.screens.folders.model;

public class AddCloudFolderFragmentStruct extends FolderFragmentStructBase {

    public AddCloudFolderFragmentStruct() {
    }
}
