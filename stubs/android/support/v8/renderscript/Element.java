// Stand-in for android.support.v8.renderscript.Element (RenderScript support library, not on
// Maven Central): the cell format of an Allocation; only 4 unsigned bytes per cell (RGBA).
package android.support.v8.renderscript;

public class Element {

    private final int mBytesSize;

    private Element(int bytesSize) {
        mBytesSize = bytesSize;
    }

    /** Four unsigned 8-bit channels, the format of an ARGB_8888 bitmap. */
    public static Element U8_4(RenderScript rs) {
        // Makes a new Element on every call, where the library caches one per context.
        return new Element(4);
    }

    public int getBytesSize() {
        return mBytesSize;
    }
}
