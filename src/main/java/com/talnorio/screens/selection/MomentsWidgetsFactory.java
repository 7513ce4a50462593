/*
 * Picks one widget layout resource for each moment from a fixed table and translates between those
 * resources and small integer view types. The static table groups Layout options by widget size,
 * and the constructor flattens it into a list of distinct resource ids whose indexes serve as view
 * types. getViewType and getView choose a layout through chooseLayout the first time a moment is
 * asked for. chooseLayout sizes the widget from the photo count and then filters the options by
 * list position and image type. The result stays cached until clear or removeView drops it.
 */
package com.talnorio.screens.selection;

import android.util.SparseArray;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.Moment.MomentImagesType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MomentsWidgetsFactory {

    /**
     * Maps widget size (2 to 6) to its candidate layouts. Every value getItemsInWidget can return
     * has an entry, so chooseLayout never looks up a missing key. One resource id can appear under
     * several image types, e.g. moment_widget_3_6_mixed for three of them.
     */
    private static SparseArray<List<Layout>> layoutsOptions = new SparseArray<>();

    static{

        layoutsOptions.put(2, Arrays.asList(
                new Layout(R.layout.moment_widget_2_4_landscape, 4, MomentImagesType.AllLandscape),
                new Layout(R.layout.moment_widget_2_4_mixed, 4, MomentImagesType.MostlyLandscape),
                new Layout(R.layout.moment_widget_2_6_mixed_1, 6, MomentImagesType.AllPortrait),
                new Layout(R.layout.moment_widget_2_6_mixed_1, 6, MomentImagesType.MostlyPortrait),
                new Layout(R.layout.moment_widget_2_6_mixed_2, 6, MomentImagesType.MostlyLandscape)));

        layoutsOptions.put(3, Arrays.asList(
                new Layout(R.layout.moment_widget_3_4_mixed, 4, MomentImagesType.Mixed),
                new Layout(R.layout.moment_widget_3_6_landscape, 6, MomentImagesType.AllLandscape),
                new Layout(R.layout.moment_widget_3_6_mixed, 6, MomentImagesType.MostlyLandscape),
                new Layout(R.layout.moment_widget_3_6_mixed, 6, MomentImagesType.AllPortrait),
                new Layout(R.layout.moment_widget_3_6_mixed, 6, MomentImagesType.MostlyPortrait)));

        layoutsOptions.put(4, Arrays.asList(
                new Layout(R.layout.moment_widget_4_6_landscape_1, 6, MomentImagesType.AllLandscape),
                new Layout(R.layout.moment_widget_4_6_landscape_2, 6, MomentImagesType.AllLandscape),
                new Layout(R.layout.moment_widget_4_6_landscape_3, 6, MomentImagesType.AllLandscape),
                new Layout(R.layout.moment_widget_4_8_landscape, 8, MomentImagesType.MostlyLandscape),
                new Layout(R.layout.moment_widget_4_8_mixed, 8, MomentImagesType.MostlyPortrait),
                new Layout(R.layout.moment_widget_4_8_mixed, 8, MomentImagesType.Mixed),
                new Layout(R.layout.moment_widget_4_6_portrait, 6, MomentImagesType.AllPortrait)));

        layoutsOptions.put(5, Arrays.asList(
                new Layout(R.layout.moment_widget_5_6_mixed, 6, MomentImagesType.Mixed),
                new Layout(R.layout.moment_widget_5_8_portrait, 8, MomentImagesType.AllPortrait),
                new Layout(R.layout.moment_widget_5_8_mixed_1, 8, MomentImagesType.MostlyPortrait),
                new Layout(R.layout.moment_widget_5_8_mixed_2, 8, MomentImagesType.MostlyLandscape),
                new Layout(R.layout.moment_widget_5_8_mixed_2, 8, MomentImagesType.AllLandscape)));

        layoutsOptions.put(6, Arrays.asList(
                new Layout(R.layout.moment_widget_6_8_mixed_1, 8, MomentImagesType.MostlyPortrait),
                new Layout(R.layout.moment_widget_6_8_mixed_2, 8, MomentImagesType.MostlyLandscape),
                new Layout(R.layout.moment_widget_6_8_all_l_p, 8, MomentImagesType.AllLandscape),
                new Layout(R.layout.moment_widget_6_8_all_l_p, 8, MomentImagesType.AllPortrait),
                new Layout(R.layout.moment_widget_6_8_mixed_3, 8, MomentImagesType.Mixed)));
    }

    /**
     * Holds the chosen layout per moment, found by the Moment's equality. A moment keeps the
     * layout picked for the position it was first asked at, even when it is later asked at another
     * position.
     */
    private Map<Moment, Layout> layoutsMap = new HashMap<Moment, MomentsWidgetsFactory.Layout>();
    /**
     * Holds each resource id from the table once; a view type is an index into this list, so
     * getLayout(getViewType(m, p)) equals getView(m, p) on the same instance.
     */
    private List<Integer> layouts;

    public MomentsWidgetsFactory() {
        Set<Integer> layoutsSet = new HashSet<Integer>();
        for(int i = 0; i < layoutsOptions.size(); ++i) {
            List<Layout> curr = layoutsOptions.valueAt(i);
            for(Layout c: curr) {
                layoutsSet.add(c.getLayout());
            }
        }
        layouts = new LinkedList<Integer>(layoutsSet);
    }

    /**
     * indexOf always finds the id, because the constructor added every resource id in the table to
     * layouts.
     */
    public int getViewType(Moment moment, int position) {
        Layout layout = layoutsMap.get(moment);
        if (layout == null) {
            layout = chooseLayout(moment, position);
            layoutsMap.put(moment, layout);
        }
        return layouts.indexOf(layout.getLayout());
    }

    public int getLayout(int viewType) {
        return layouts.get(viewType).intValue();
    }

    public int getView(Moment moment, int position) {
        Layout layout = layoutsMap.get(moment);
        if (layout == null) {
            layout = chooseLayout(moment, position);
            layoutsMap.put(moment, layout);
        }
        return layout.getLayout();
    }

    public void clear() {
        layoutsMap.clear();
    }

    /**
     * Forgets the cached choice so the next request runs chooseLayout again, possibly with a
     * different position.
     */
    public void removeView(Moment moment) {
        layoutsMap.remove(moment);
    }

    protected Layout chooseLayout(Moment moment, int position) {
        int itemsCount = getItemsInWidget(moment);
        List<Layout> options = layoutsOptions.get(itemsCount);
        return getLayoutFromOptions(options, moment, position);
    }

    /**
     * Options are rejected by height only at positions 0 and 1, where height must be at least 6,
     * and an option rejected by height is never also checked for type. Example: size 2, position
     * 0, AllLandscape moment: both height-4 options fail on height and the three height-6 ones
     * fail on type, so nothing remains.
     */
    protected Layout getLayoutFromOptions(List<Layout> options, Moment moment, int position) {
        List<Layout> unsuitableHeight = new LinkedList<Layout>();
        List<Layout> unsuitableType = new LinkedList<Layout>();
        for(Layout opt : options) {
            if ((position == 0 || position == 1) && opt.getHeight() < 6) {
                unsuitableHeight.add(opt);
            } else if (opt.getType() != moment.getType()) {
                unsuitableType.add(opt);
            }
        }
        LinkedList<Layout> possibilities = new LinkedList<Layout>(options);
        possibilities.removeAll(unsuitableType);
        possibilities.removeAll(unsuitableHeight);
        // In the fallback, options that failed only on type are drawn from whenever any exist, and
        // at positions 0 and 1 these still have height 6 or more; the full list is used only when
        // every option failed on height.
        if (possibilities.size() == 0) {
            // We could not satisfy both type and height
            if (unsuitableType.size() == 0) {
                // We compromise only on position
                return options.get((moment.getId().intValue() + moment.getItemsCount()) % options.size());
            }
            // We assume that no satisfying widget exists for this type and position combination
            return unsuitableType.get((moment.getId().intValue() + moment.getItemsCount()) % unsuitableType.size());
        }
        // The index depends only on the moment's id and item count, so recomputing at the same
        // position gives the same layout; e.g. id 7 and 5 items over 3 candidates gives 12 % 3 =
        // 0, the first.
        return possibilities.get((moment.getId().intValue() + moment.getItemsCount()) % possibilities.size());
    }

    /**
     * Photo counts map to widget sizes as follows: 0 to 3 gives 2, 4 gives 3, 5 to 7 gives 4, 8 to
     * 15 gives 5, and 16 or more gives 6.
     */
    protected int getItemsInWidget(Moment moment) {
        int itemsInMoment = moment.getPhotosCount();
        if (itemsInMoment < 4)
            return 2;
        if (itemsInMoment < 5)
            return 3;
        if (itemsInMoment < 8)
            return 4;
        if (itemsInMoment < 16)
            return 5;
        return 6;
    }

    /**
     * Each entry has a resource id, a height compared against 6, and the image mix it suits.
     * Without an equals override, removeAll matches entries by identity, which works because all
     * the lists share the table's instances.
     */
    protected static class Layout {
        private int layoutTypeNumber;
        private int layout;
        private int height;
        private MomentImagesType type;

        public Layout(int layout, int height, MomentImagesType type) {
            this.layout = layout;
            this.height = height;
            this.type = type;
        }

        public int getHeight() {
            return height;
        }

        public int getLayout() {
            return layout;
        }

        public MomentImagesType getType() {
            return type;
        }
    }
}
