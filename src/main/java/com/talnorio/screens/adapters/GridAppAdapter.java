/*
 * Shows a list of ResolveInfo entries in a RecyclerView and reports a tapped entry through
 * IOtherAppShareListener. Each row is a GridAppItemView inflated from a layout and filled by
 * setData. The adapter keeps the list reference it was given, and getItemCount reads its size on
 * each call.
 */
package com.talnorio.screens.adapters;

import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnorio.talnorio.R;
import com.talnorio.views.GridAppItemView;

import java.util.List;

public class GridAppAdapter extends RecyclerView.Adapter<GridAppAdapter.ViewHolder> {

    /**
     * Holds the item view already typed as GridAppItemView, so binding can call setData without a
     * cast.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        GridAppItemView vView;

        ViewHolder(GridAppItemView itemView) {
            super(itemView);
            vView = itemView;
        }

    }

    public interface IOtherAppShareListener {
        void onOtherAppShare(ResolveInfo resolveInfo);
    }

    private List<ResolveInfo> mApps;
    private IOtherAppShareListener mListener;

    /**
     * The list must not be null, because getItemCount calls size() on it.
     */
    public GridAppAdapter(List<ResolveInfo> aApps) {
        mApps = aApps;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs the layout's root to be a GridAppItemView. Passing false leaves attaching
        // the row to the RecyclerView.
        GridAppItemView v = (GridAppItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.share_platforms_list_expand_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.vView.setData(mApps.get(position));
        // A new listener is set on every bind, so a recycled row drops the one from its previous
        // position.
        holder.vView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, not taken from the bind, so taps stay
                    // correct after items move. NO_POSITION means the row has no current place in
                    // the data, so the tap is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        mListener.onOtherAppShare(mApps.get(pos));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }

    public void setListener(IOtherAppShareListener aListener) {
        mListener = aListener;
    }
}
