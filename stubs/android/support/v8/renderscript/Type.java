// Stand-in for android.support.v8.renderscript.Type (RenderScript support library, not on Maven
// Central): the element and the 2D size of an Allocation.
package android.support.v8.renderscript;

public class Type {

    private final Element mElement;
    private final int mX;
    private final int mY;

    Type(Element element, int x, int y) {
        mElement = element;
        mX = x;
        mY = y;
    }

    public Element getElement() {
        return mElement;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /**
     * A Y of 0 gives a count of 0 here, where RenderScript counts a zero dimension as 1.
     */
    public int getCount() {
        return mX * mY;
    }
}
