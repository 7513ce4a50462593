// Stand-in for android.support.v8.renderscript.Allocation (RenderScript support library, not on
// Maven Central): a 2D block of ARGB pixels in Java memory, copied from and to bitmaps.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    private final Type mType;
    private final int[] mPixels;

    private Allocation(Type type) {
        mType = type;
        mPixels = new int[type.getCount()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(new Type(Element.U8_4(rs), bitmap.getWidth(), bitmap.getHeight()));
        allocation.copyFrom(bitmap);
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return mType;
    }

    public void copyFrom(Bitmap bitmap) {
        checkSize(bitmap);
        bitmap.getPixels(mPixels, 0, mType.getX(), 0, 0, mType.getX(), mType.getY());
    }

    public void copyTo(Bitmap bitmap) {
        checkSize(bitmap);
        bitmap.setPixels(mPixels, 0, mType.getX(), 0, 0, mType.getX(), mType.getY());
    }

    private void checkSize(Bitmap bitmap) {
        if (bitmap.getWidth() != mType.getX() || bitmap.getHeight() != mType.getY()) {
            // Throws IllegalArgumentException, where the library throws
            // RSIllegalArgumentException.
            throw new IllegalArgumentException("Cannot update allocation from bitmap, sizes mismatch");
        }
    }

    /** The pixels, row by row, as ARGB ints. */
    int[] getPixels() {
        return mPixels;
    }

    /**
     * Does nothing here; the library's destroy frees the allocation's native memory.
     */
    public void destroy() {
    }
}
