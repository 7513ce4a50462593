/*
 * An empty FolderFragmentStructBase subtype; only its class tells this entry apart.
 */
package com.talnorio.screens.folders.model;

public class AdFolderStruct extends FolderFragmentStructBase {
}
