/*
 * Holds one detected face as plain floats so it can be serialized; the getters give the eye
 * distance and rebuild the midpoint as a PointF.
 */
package com.talnorio.myrollshared.oldclasses;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * A face found in a photo by the old face detection: the distance between its eyes and the
 * point between them. Kept in the old serialized item cache and, as JSON, in DBMediaItem.
 */
public class FaceData implements Serializable {
    private static final long serialVersionUID = 1L;

    private float eyeDistance;
    private float midPointX;
    private float midPointY;

    public float getEyeDistance() {
        return eyeDistance;
    }

    /**
     * Builds a new PointF on each call, so changing the returned point does not change this face.
     */
    public PointF getMidPoint() {
        return new PointF(midPointX, midPointY);
    }
}
