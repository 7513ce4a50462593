/*
 * Analysis scores, detected faces and prop value for one photo, read back from the old serialized
 * file by the migration, which copies them into a DBMediaItem.
 */
package com.talnorio.groupingdb;

import com.talnorio.myrollshared.oldclasses.FaceData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class TalnorioDBItem implements Serializable {

	private static final long serialVersionUID = -7317069194208866597L;

	private long itemId;

	/**
	 * -1 is the value each score holds before any setter runs.
	 */
	private double color = -1, dark = -1, light = -1, blurry = -1;

	private ArrayList<FaceData> faces;

	/**
	 * Boxed; a stream without this field leaves it null after defaultReadObject, and readObject
	 * restores -1 so getProp can unbox it.
	 */
	private Float prop = -1f;

	@Deprecated
	private boolean hasFaces = false;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public double getColor() {
		return color;
	}

	public void setColor(double color) {
		this.color = color;
	}

	public double getDark() {
		return dark;
	}

	public void setDark(double dark) {
		this.dark = dark;
	}

	public double getLight() {
		return light;
	}

	public void setLight(double light) {
		this.light = light;
	}

	public double getBlurry() {
		return blurry;
	}

	public void setBlurry(double blurry) {
		this.blurry = blurry;
	}

	public ArrayList<FaceData> getFaces() {
		return faces;
	}

	public void setFaces(ArrayList<FaceData> faces) {
		this.faces = faces;
	}

	public float getProp() {
		return prop;
	}

	public void setProp(float prop) {
		this.prop = prop;
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		if (prop == null){
			prop = -1f;
		}
	}
}
