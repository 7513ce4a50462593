/*
 * Lists the folders held in the in-memory folder store and opens a gallery for the tapped folder.
 * Requests to the paired node run in background tasks, and each task holds the shared connection
 * for only one send. "/get_folders" asks for the folder list, "/get_items" with the folder id as
 * an 8-byte long asks for that folder's items, and "/analytics" records that the screen was
 * opened. When a FoldersUpdated event arrives, the adapter takes the store's new list and a redraw
 * is posted to the list view. The activity also holds one connection use from onStart to onStop,
 * which keeps the shared client alive between sends.
 */
package com.talnorio.talnorio;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnorio.talnorio.dao.Folder;
import com.talnorio.talnorio.dao.memory.FoldersMemoryDao;
import com.talnorio.talnorio.events.FoldersUpdated;
import com.talnorio.talnorio.views.FolderListItemView;
import com.google.android.gms.wearable.Wearable;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.util.List;

public class FolderSelection extends Activity implements WearableListView.ClickListener {
	final static String TAG = FolderSelection.class.getSimpleName();

    private WearableListView list;
    ConnectionManager conn;

    /**
     * The cast holds because onCreate installs a FoldersAdapter before any click or event can
     * arrive.
     */
    private FoldersAdapter getAdapter() {
        return (FoldersAdapter)list.getAdapter();
    }

    private void getFoldersMap() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Log.d(TAG, "requesting folder map");
                // Each blockingConnect raises the use count in ConnectionManager and is matched by
                // the disconnect below.
                conn.blockingConnect();
                Wearable.MessageApi.sendMessage(conn.getClient(), conn.getNodeId(), "/get_folders", null).await();
                conn.disconnect();
                return null;
            }
        }.execute();
    }

    /**
     * The folder is final so the background task can read its id after this method returns.
     */
    private void getItemsForFolder(final Folder folder) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Log.d(TAG, "requesting items map");
                conn.blockingConnect();
                ByteBuffer b = ByteBuffer.allocate(8);
                byte[] array = b.putLong(folder.getId()).array();
                Wearable.MessageApi.sendMessage(conn.getClient(), conn.getNodeId(), "/get_items", array).await();
                conn.disconnect();
                return null;
            }
        }.execute();
    }

    /**
     * The position indexes the adapter's current list. The items request is fired before the
     * gallery opens and is not waited for.
     */
    @Override
    public void onClick(WearableListView.ViewHolder v) {
        Folder folder = getAdapter().getItem(v.getPosition());
        getItemsForFolder(folder);
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("folder", folder.getId());
        startActivity(intent);
    }

    @Override
    public void onTopEmptyRegionClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_selection);
        list = (WearableListView) findViewById(R.id.list);
        list.setClickListener(this);
        // Shows whatever the store holds at this point; later changes arrive through onEvent.
        list.setAdapter(new FoldersAdapter(FoldersMemoryDao.getInstance().getFolders()));
        // Registered for FoldersUpdated events; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        conn = ConnectionManager.getInstance();

        getFoldersMap();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Log.d(TAG, "requesting folder map");
                conn.blockingConnect();
                byte[] data = "opened gallery on wear".getBytes();
                Wearable.MessageApi.sendMessage(conn.getClient(), conn.getNodeId(), "/analytics", data).await();
                conn.disconnect();
                return null;
            }
        }.execute();
    }

    /**
     * The event may be delivered on a thread other than the UI thread, so notifyDataSetChanged is
     * posted to the list rather than called here.
     */
    public void onEvent(FoldersUpdated event) {
        final FoldersAdapter adapter = getAdapter();
        adapter.setItems(FoldersMemoryDao.getInstance().getFolders());
        list.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds one use of the shared connection while the activity is visible; onStop releases it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        conn.connect();
    }

    @Override
    protected void onStop() {
        conn.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the list it is given rather than a copy, so setItems swaps the whole list at once.
     */
    class FoldersAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<Folder> items;

        public FoldersAdapter(List items) {
            this.items = items;
        }

        public Folder getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            Folder item = items.get(position);
            viewHolder.name.setText(item.getName());
            // Concatenating with "" turns the count into text, because setText with an int would
            // look it up as a resource id.
            viewHolder.count.setText("" + item.getCount());
            viewHolder.itemView.setTag(item);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            FolderListItemView view = new FolderListItemView(viewGroup.getContext());

            return new ViewHolder(view);
        }

        public void setItems(List<Folder> newItems) {
            this.items = newItems;
        }
    }

    /**
     * Looks up the name and count views once, when the holder is created, so binding only sets
     * their text.
     */
    public static class ViewHolder extends WearableListView.ViewHolder {
        public TextView name;
        public TextView count;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
        }
    }
}
