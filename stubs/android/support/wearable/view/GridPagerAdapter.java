// Stand-in for android.support.wearable.view.GridPagerAdapter (wearable support library, not
// served on Maven Central): supplies the pages of a GridViewPager, by row and column.
package android.support.wearable.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * This stub has no per-page background or per-row start column hooks, which the wearable library's
 * adapter offers.
 */
public abstract class GridPagerAdapter {

    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** Creates the page at (row, column), adds its view to the container and returns its key. */
    protected abstract Object instantiateItem(ViewGroup container, int row, int column);

    /** Removes the page made by instantiateItem for (row, column). */
    protected abstract void destroyItem(ViewGroup container, int row, int column, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
