/*
 * Subtype of MediaItem that adds no fields or methods.
 */
package com.talnorio.ads;

import com.talnorio.myrollshared.data.MediaItem;

public class AdMediaItem extends MediaItem {
}
