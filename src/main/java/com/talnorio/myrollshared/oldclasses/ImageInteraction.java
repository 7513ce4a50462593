/*
 * An empty serializable marker; its fixed serialVersionUID lets old streams that hold these
 * objects still deserialize.
 */
package com.talnorio.myrollshared.oldclasses;

import java.io.Serializable;

/**
 * What the user did with an image inside an old moment; the old serialized moments keep lists of
 * them per item id, and the migration carries them over unread.
 */
public class ImageInteraction implements Serializable {
    private static final long serialVersionUID = 1L;
}
