/*
 * A media item cell that shows its selection state by switching two child views, a bubble and a
 * selection mark, between visible and invisible.
 */
package com.talnorio.views.itemview;

import android.content.Context;
import android.view.View;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.views.itemview.AbstractMediaItemView;

public class WhatsappSharingMediaItemView extends AbstractMediaItemView {

    private View bubble;
    private View selected;

    public WhatsappSharingMediaItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // The lookups use view, so they come after super.init.
        super.init(context);
        bubble = view.findViewById(R.id.item_back);
        selected = view.findViewById(R.id.item_seleceted);
    }

    @Override
    protected int getLayout() {
        return R.layout.sharing_preview_whatsapp_item;
    }

    @Override
    public void setSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the children's layout space, so the cell does not
        // resize when toggled; super is not called, so only the two children change.
        if (selected) {
            bubble.setVisibility(VISIBLE);
            this.selected.setVisibility(VISIBLE);
        } else {
            this.selected.setVisibility(INVISIBLE);
            bubble.setVisibility(INVISIBLE);
        }
    }
}
