/*
 * Shows a non-cancelable alert dialog where the user picks which of a list of duplicate media
 * items to keep, and reports the result through a callback. showDuplicateSelectionPopup inflates
 * this layout, which runs onFinishInflate and binds the recycler and caption views. It then
 * injects the dialog, activity, folders, items and callback, and setItems needs the bound recycler
 * at that point. The adapter starts with every item selected, toggles an item on each tap and
 * keeps a count caption current. The select button passes the selected set to selectedPhotos and
 * Back calls canceledPhotosSelection; both then dismiss the dialog.
 */
package com.talnorio.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.utils.GeneralUtils;
import com.talnorio.myrollshared.views.itemview.EditMediaItemView;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

public class DuplicatePhotoSelectionDialog extends LinearLayout {

    private static final String TAG = "DuplicatePhotosSelectionDialog";

    /**
     * Both the select button and the Back handler call this, so it must be set before the dialog
     * is shown.
     */
    private DuplicatePhotosSelectionDialogResult result;
    private Set<Long> folders;
    private AlertDialog dialog;
    private List<MediaItem> items;
    private Activity activity;
    private TextView selectedText;
    private RecyclerView recyclerView;
    /**
     * Base spacing in pixels, derived from 5dp. The item decoration and the tile-size calculation
     * both use it.
     */
    private float space;

    public DuplicatePhotoSelectionDialog(Context context) {
        super(context);
    }

    public DuplicatePhotoSelectionDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuplicatePhotoSelectionDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public static void showDuplicateSelectionPopup(Activity activity, Set<Long> folders, List<MediaItem> items, DuplicatePhotosSelectionDialogResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A non-cancelable dialog is not closed by Back or by an outside touch on its own; Back is
        // handled by the key listener instead, so the cancellation reaches the callback.
        builder.setCancelable(false);
        final DuplicatePhotoSelectionDialog pickerView = (DuplicatePhotoSelectionDialog) activity.getLayoutInflater().inflate(R.layout.duplicate_photo_selection_layout, null);
        builder.setView(pickerView);
        AlertDialog dialog = builder.create();
        // setDialog must come before setBackKeyBehavior, which registers its listener on this
        // dialog.
        pickerView.setDialog(dialog);
        pickerView.setActivity(activity);
        pickerView.setFolders(folders);
        pickerView.setItems(items);
        pickerView.setResult(result);
        pickerView.setBackKeyBehavior();
        dialog.show();
    }

    public DuplicatePhotosSelectionDialogResult getResult() {
        return result;
    }

    public void setResult(DuplicatePhotosSelectionDialogResult result) {
        this.result = result;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBackKeyBehavior() {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    result.canceledPhotosSelection();
                    DuplicatePhotoSelectionDialog.this.dialog.dismiss();
                }
                // Returns true for every key, so the dialog consumes all key events; only Back
                // leads to cancellation.
                return true;
            }
        });
    }

    public Set<Long> getFolders() {
        return folders;
    }

    public void setFolders(Set<Long> folders) {
        this.folders = folders;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
        // A new adapter is built on each call, which resets the selection to all items.
        recyclerView.setAdapter(new DuplicateSelectionAdapter(getItems()));

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View selectionButton = findViewById(R.id.select);
        selectedText = (TextView) findViewById(R.id.selected_text);
        recyclerView = (RecyclerView) findViewById(R.id.list);

        selectionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DuplicateSelectionAdapter adapter = (DuplicateSelectionAdapter) recyclerView.getAdapter();
                // Hands the adapter's own selected set to the callback.
                result.selectedPhotos(adapter.selected);
                dialog.dismiss();
            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(lm);
        space = GeneralUtils.pxFromDp(getContext(), 5);
        // The cast to int drops any fraction left by the dp-to-pixel conversion.
        recyclerView.addItemDecoration(new SpacesItemDecoration((int) space));
    }


    public interface DuplicatePhotosSelectionDialogResult {

        void selectedPhotos(Set<MediaItem> items);

        void canceledPhotosSelection();
    }

    class MediaItemViewHolder extends RecyclerView.ViewHolder {

        EditMediaItemView itemView;
        /**
         * Set to 0 when the holder is created and overwritten with the real index in
         * onBindViewHolder.
         */
        int position;

        MediaItemViewHolder(EditMediaItemView itemView, int position) {
            super(itemView);
            this.itemView = itemView;
            this.position = position;
        }
    }

    class DuplicateSelectionAdapter extends RecyclerView.Adapter<MediaItemViewHolder> {

        private List<MediaItem> items;
        private Set<MediaItem> selected;

        public DuplicateSelectionAdapter(List<MediaItem> items) {
            super();
            this.items = items;
            // Starts with every item selected. A HashSet merges equal MediaItems, so a repeated
            // list entry counts once in selected but twice in the total.
            this.selected = Sets.newHashSet(items);
            updateString();

        }

        public void updateString() {
            // Formats the string with the selected count first and the list size second. For
            // example, deselecting one of four items gives 3 and 4.
            selectedText.setText(String.format(getContext().getString(R.string.smart_mode_duplicate_selection_count), selected.size(), items.size()));

        }

        @Override
        public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Drawable selectedDrawable = getResources().getDrawable(R.drawable.edit_selected);
            Drawable unselectedDrawable = getResources().getDrawable(R.drawable.edit_unselected);
            final EditMediaItemView itemView = new EditMediaItemView(getContext(), selectedDrawable, unselectedDrawable);
            // Makes square tiles that leave room for the decoration's 2*space above and below. For
            // example, a height of 100px with space 10 gives 60px tiles.
            int size = (int) (recyclerView.getHeight() - 4 * space);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(size, size);
            itemView.setLayoutParams(layoutParams);
            itemView.findViewById(R.id.selection_frame).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from the view at click time, not captured when the view is
                    // created, so a recycled view toggles whichever item it currently shows.
                    EditMediaItemView mediaItemView = itemView;

                    MediaItem item = mediaItemView.getItem();
                    if (selected.contains(item)) {
                        selected.remove(item);

                    } else {
                        selected.add(item);
                    }
                    // Redraws the tile from the set's state after the toggle, then refreshes the
                    // caption count.
                    mediaItemView.setIsSelected(selected.contains(item));
                    updateString();
                }
            });
            return new MediaItemViewHolder(itemView, 0);
        }


        @Override
        public void onBindViewHolder(MediaItemViewHolder viewHolder, int i) {
            MediaItem item = items.get(i);
            viewHolder.position = i;
            AndroidImagesUtils.getBitmapForItem(viewHolder.itemView, item);
            // A recycled view still shows its previous item's selection state, so that state is
            // reset from the set on every bind.
            viewHolder.itemView.setIsSelected(selected.contains(item));
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

    }

    /**
     * Gives each tile a gap of space on the right and twice the space above and below. The first
     * tile gets double space on its left and the last tile double space on its right. Adjacent
     * tiles therefore sit 2*space apart, e.g. 10px plus 10px with space 10, matching the outer
     * edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            outRect.bottom = space * 2;
            outRect.top = space * 2;

            if (parent.getChildPosition(view) == 0) {
                outRect.left = space * 2;
            } else {
                outRect.left = space;
            }
            // Compares against the dialog's items list to detect the last tile.
            if (parent.getChildPosition(view) == items.size() - 1) {
                outRect.right = space * 2;
            } else {
                outRect.right = space;
            }
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
