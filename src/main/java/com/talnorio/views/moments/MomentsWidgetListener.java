package com.talnorio.views.moments;

/**
 * A call back to be executed when a moments widget gets user interaction
 */
public interface MomentsWidgetListener {

    /**
     * Callback of when the view is selected
     */
    void onClick(MomentsListWidget selectedView);

    /**
     * Callback of when the user selects the moment's edit action
     */
    void onEdit(MomentsListWidget selectedView);

    /**
     * Callback of when the user selects the moment's share action
     */
    void onShare(MomentsListWidget selectedView);

    /**
     * Callback of when the user selects the moment item's favorite action
     */
    void onFavorite(MomentsListWidget selectedView);

    /**
     * Callback of when the user selects the moment item's hide action
     */
    void onHide(MomentsListWidget selectedView);
}
