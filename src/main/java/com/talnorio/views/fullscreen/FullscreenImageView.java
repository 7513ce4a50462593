/*
 * Full-screen variant of the thumbnail view: it supplies its own layout and hands back the
 * inherited image view as a PhotoView.
 */
package com.talnorio.views.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;

import com.talnorio.talnorio.R;
import com.talnorio.views.AbstractThumbnailImageView;

import uk.co.senab.photoview.PhotoView;

public class FullscreenImageView extends AbstractThumbnailImageView{

    public FullscreenImageView(Context context){
        super(context);
    }

    @Override
    protected int getLayout(){
        return R.layout.fullscreen_item_view;
    }

    @Override
    public PhotoView getImageView(){
        // The cast holds only if the layout's image view is a PhotoView.
        return (PhotoView) imageView;
    }

    @Override
    protected void setImageFromUIThread(final Bitmap bmp){
        imageView.setImageBitmap(bmp);
    }

}
