/*
 * Contract for a view bound to one TalnorioGroup that exposes its root view and thumbnail item
 * views, manages an optional hint view and an actions view that can be opened, closed or hidden,
 * reports action mode, and takes a listener.
 */
package com.talnorio.views.moments;

import android.view.View;

import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.views.ThumbnailItemView;

import java.util.LinkedList;
import java.util.List;

public interface MomentsWidget{
    public boolean isInActionMode();
    public View getHintView();
    public View getView();
    public TalnorioGroup getTalnorio();
    public List<ThumbnailItemView> getItems();
    public boolean hasHint();
    public void setHint(boolean hint);
    public void setTalnorio(TalnorioGroup f);
    public void dismissHint();
    public void closeActionsView();
    public void openActionsView();
    public void setListener(MomentsWidgetListener listener);
    public void setHidden();

    public void hideActionsView();

    public LinkedList<ThumbnailItemView> getThumbnailsViews();
}
