/*
 * Loads the hidden folders once in onCreate, sorted by name, into an adapter that draws each
 * folder's name. A tap clears the folder's hidden flag, writes it back, drops its row and posts
 * FoldersChanged on the default EventBus so other screens can reload; the empty view appears once
 * no hidden folder is left.
 */
package com.talnorio.screens.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.events.FoldersChanged;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.talnorio.R;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Lists the hidden folders; tapping one shows it again on the folders screen.
 */
public class SettingsUnhideActivity extends ProjectActivity {

    private ArrayAdapter<Folder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_unhide_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The query runs on the UI thread in onCreate and is not repeated, so folders hidden
        // elsewhere while this screen is open do not appear.
        List<Folder> hidden = DBManager.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.IsHidden.eq(true))
                .orderAsc(FolderDao.Properties.Name)
                .list();
        mAdapter = new ArrayAdapter<Folder>(this, android.R.layout.simple_list_item_1, hidden) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // The base ArrayAdapter would show Folder's toString, so the text is replaced with
                // the folder's name.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getName());
                return view;
            }
        };

        ListView list = (ListView) findViewById(R.id.settings_unhide_list);
        list.setEmptyView(findViewById(R.id.settings_unhide_empty));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Folder folder = mAdapter.getItem(position);
                folder.setIsHidden(false);
                // The write comes before the event, so listeners that reload folders already see
                // the flag cleared.
                DBManager.getInstance().getDaoSession().getFolderDao().updateInTx(folder);
                // remove also refreshes the list, and the empty view takes over after the last
                // folder.
                mAdapter.remove(folder);
                AnalyticsUtils.trackEventWithKISS("unhide folder from settings");
                EventBus.getDefault().post(new FoldersChanged());
            }
        });
    }
}
