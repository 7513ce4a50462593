package com.talnorio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnorio.talnorio.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Popup window to show menu items.
 */
public class MenuPopWindow {

    /** Popup window. */
    private PopupWindow popupWindow;
    /** Context. */
    private Context context;
    /** Listener for the popup. */
    private final OnPopupItemClickedListener onPopupItemClickedListener;
    /** The view. */
    private View view;
    /** The menu width. */
    private int menuWidth;
    /** The menu item height. */
    private final int menuItemHeight;
    /** The extra background as part of invisible menu. */
    private int extraPopupBackground;
    /** This popup menu's padding left. */
    private final int menuPaddingLeft;
    /** Maximum number of items to show. */
    private int maxItemsToShow = 1;
    /** List of menu items resource id. */
    private final ArrayList<Integer> menuItemsResIds;

    /**
     * Set increment of context menu.
     *
     * @param context
     *            Setting context
     * @param onPopupItemClickedListener
     *            Listener callback that supports the setting actions
     * @param view
     *            Invoked view that has been context menued
     * @param menuWidth
     *            width of menu
     * @param menuItemHeight
     *            height of item layout
     * @param menuPaddingLeft
     *            padding left of item layout padding
     * @param menuItemResIds
     *            menu item resource id list
     */
    public MenuPopWindow(Context context, OnPopupItemClickedListener onPopupItemClickedListener, View view, int menuWidth, int menuItemHeight,
                         int menuPaddingLeft, ArrayList<Integer> menuItemResIds) {
        this.context = context;
        this.onPopupItemClickedListener = onPopupItemClickedListener;
        this.view = view;
        this.menuItemHeight = menuItemHeight;
        // The extra background width counts as part of menuWidth but not as room for text in the
        // width check.
        extraPopupBackground = (int) context.getResources().getDimension(R.dimen.menu_extra_popup_background_width);
        this.menuWidth = menuWidth;
        this.menuPaddingLeft = menuPaddingLeft;
        this.menuItemsResIds = menuItemResIds;
    }

    /**
     * For limit hight, only partial items will be dispayed. Otherwise, all items will be displayed
     *
     * @param itemsToShow
     *            Items to show
     */
    public void setMaxItemsToShow(int itemsToShow) {
        maxItemsToShow = itemsToShow;
    }

    /**
     * Show popup window.
     */
    public void showPopup() {
        dismissPopup();
        popupWindow = createRemoveAdsPopUpWindow();
        fixPopupWindow(popupWindow);
        // The x offset lines up the popup's right edge with the anchor's right edge, and the y
        // offset of minus the anchor height places it over the anchor instead of below it.
        popupWindow.showAsDropDown(view, -menuWidth + view.getWidth(), -view.getHeight());
    }

    /**
     * On API < 14, wraps the popup's scroll listener through reflection so that it is only
     * called while the anchor view still exists.
     *
     * @param window
     *            Popup window
     */
    private void fixPopupWindow(final PopupWindow window) {
        // From API 14 nothing is replaced. Below that, the popup's scroll listener is wrapped so
        // it is called only while the anchor is still held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
                fAnchor.setAccessible(true);
                final Field onScrollChangedListener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                onScrollChangedListener.setAccessible(true);
                final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) onScrollChangedListener
                        .get(window);
                onScrollChangedListener.set(window, new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            // The anchor is read again on every scroll because the popup may have
                            // dropped it since the wrapper was set.
                            WeakReference<View> anchor = (WeakReference) fAnchor.get(window);
                            if (anchor != null && anchor.get() != null)
                                originalListener.onScrollChanged();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismiss current menu.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Create remove ads pop up window.
     *
     * @return Created popup window.
     */
    public PopupWindow createRemoveAdsPopUpWindow() {
        // initialize a pop up window type
        final PopupWindow popupWindow = new PopupWindow(context);

        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        GenericMenuAdapter menuAdapter = new GenericMenuAdapter();
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(menuAdapter);
        int maxWidth = 0;
        if (menuItemsResIds != null) {
            // Text width is measured with the same pixel size that getView applies, so the check
            // below matches the rendered text.
            for (int idRes : menuItemsResIds) {
                String item = context.getResources().getString(idRes);
                TextView dummyTextView = new TextView(context);
                Paint paint = dummyTextView.getPaint();
                float textSize = context.getResources().getDimensionPixelSize(R.dimen.popup_window_text_size);
                paint.setTextSize(textSize);
                int width = (int) paint.measureText(item);
                if (maxWidth < width) {
                    maxWidth = width;
                }
            }
        }
        // If the widest label plus left padding does not fit, the width is replaced by a fixed
        // dimension rather than the measured width, and this new menuWidth is kept for later
        // shows.
        if (menuWidth - extraPopupBackground <= menuPaddingLeft + maxWidth) {
            menuWidth = (int) context.getResources().getDimension(R.dimen.menu_text_3x_width);
        }

        // Focusable lets a touch outside or the back key dismiss the popup.
        popupWindow.setFocusable(true);
        // set the menu width
        popupWindow.setWidth(menuWidth);
        // set height
        popupWindow.setHeight(getHeight());
        // set content view
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Gets the popup height.
     *
     * @return Height
     */
    private int getHeight() {
        // The height covers only the visible lines: with 5 items, maxItemsToShow 3 and 48 px per
        // item, it is 144 px. With the default of 1, only one line is shown.
        return menuItemHeight * getShowingLinesCount();
    }

    /**
     * @return Shown lines
     */
    private int getShowingLinesCount() {
        // A null item list from the constructor makes this throw, although the adapter and
        // measuring steps allow null.
        if (menuItemsResIds.size() > maxItemsToShow) {
            return maxItemsToShow;
        } else {
            return menuItemsResIds.size();
        }
    }

    /**
     * Get automation resource ID from resource ID. No automation IDs are defined, so this is always 0.
     *
     * @param resourceId
     *            Resource ID
     * @return Automation test id
     */
    private int getAutomationResId(int resourceId) {
        switch (resourceId) {
            default:
                return 0;
        }
    }

    /**
     * Generic menu adapter for the content.
     */
    private class GenericMenuAdapter extends ArrayAdapter<MenuItem> implements AdapterView.OnItemClickListener {

        GenericMenuAdapter() {
            super(context, android.R.layout.simple_list_item_1);
            if (menuItemsResIds != null) {
                for (int idRes : menuItemsResIds) {
                    String item = context.getResources().getString(idRes);
                    int autoId = getAutomationResId(idRes);
                    add(new MenuItem(item, idRes, autoId));
                }
            }
        }

        @Override
        @NonNull
        public View getView(final int position, View view, @NonNull ViewGroup parent) {

            final MenuItem menuItem = getItem(position);
            final String item = (menuItem != null) ? menuItem.menuItem : null;
            TextView textView = new TextView(context);
            if (menuItem != null && menuItem.menuItemAutoId != 0) {
                textView.setId(menuItem.menuItemAutoId);
            }
            // Each row takes an equal share of the list height, minus one pixel.
            textView.setHeight(parent.getHeight() / getShowingLinesCount() - 1);
            textView.setWidth(parent.getWidth() - 1);
            textView.setText(item);
            float textSize = context.getResources().getDimensionPixelSize(R.dimen.popup_window_text_size);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setBackgroundColor(context.getResources().getColor(R.color.dark_gray_bg));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(menuPaddingLeft, 0, 0, 0);
            textView.setTextColor(Color.WHITE);
            return textView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            MenuItem menuItem = getItem(position);

            if (menuItem != null) {
                String item = menuItem.menuItem;
                if (onPopupItemClickedListener != null) {
                    // The listener receives the label text rather than the resource id, along with
                    // the anchor view's tag.
                    onPopupItemClickedListener.onPopupItemClicked(item, MenuPopWindow.this.view.getTag());
                }
            }
            // The popup closes after any click, even one on a missing item.
            dismissPopup();
        }
    }

    /**
     * Menu item.
     */
    private class MenuItem {
        /** The resource id. */
        private int menuItemResId;
        /** Automation id. */
        private int menuItemAutoId;
        /** The menu item value. */
        private String menuItem;

        /**
         * Constructor.
         *
         * @param item
         *            Item
         * @param menuItemResId
         *            Menu item
         * @param menuItemAutoId
         *            Automation id
         */
        public MenuItem(String item, int menuItemResId, int menuItemAutoId) {
            this.menuItem = item;
            this.menuItemResId = menuItemResId;
            this.menuItemAutoId = menuItemAutoId;
        }
    }

    /**
     * A callback used to listen to popup item click events.
     */
    public interface OnPopupItemClickedListener {

        /**
         * Invoked during a popup menu item click.
         *
         * @param item
         *            The popup menu item that was clicked.
         * @param tag
         *            An tagged object was set during library usage.
         */
        void onPopupItemClicked(String item, Object tag);
    }

}
