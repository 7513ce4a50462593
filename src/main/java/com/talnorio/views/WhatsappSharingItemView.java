/*
 * Shows a preview item for WhatsApp sharing, where selection shows or hides a background bubble
 * and a selected marker together.
 */
package com.talnorio.views;

import android.content.Context;
import android.view.View;

import com.talnorio.talnorio.R;

public class WhatsappSharingItemView extends AbstractThumbnailImageView {


    private View selected;
    private View bubble;

    public WhatsappSharingItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        bubble = view.findViewById(R.id.item_back);
        selected = view.findViewById(R.id.item_seleceted);
    }

    @Override
    protected int getLayout() {
        return R.layout.sharing_preview_whatsapp_item;
    }


    @Override
    public void setSelected (boolean isSelected){
        // INVISIBLE rather than GONE keeps the bubble's and marker's layout space, so the tile
        // does not shift when selection changes.
        if (isSelected){
            bubble.setVisibility(VISIBLE);
            selected.setVisibility(VISIBLE);
        }
        else{
            selected.setVisibility(INVISIBLE);
            bubble.setVisibility(INVISIBLE);
        }
    }
}
