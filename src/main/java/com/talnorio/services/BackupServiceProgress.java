/*
 * Supplies the backup-specific parts of the ServiceProgress notification: a fixed id, an icon, a
 * title and text taken from resources, and a destination activity class. Its cancel hook goes
 * through BackupService.stopBackup, which takes effect only while a backup run is listening.
 */
package com.talnorio.services;

import android.app.IntentService;
import android.content.Context;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.services.ServiceProgress;
import com.talnorio.screens.folders.FolderSelectionActivity;

public class BackupServiceProgress extends ServiceProgress {

    private static final int BACKUP_NOTIFICATION_ID = 4001;

    /**
     * The id is fixed, so every backup run uses the same notification id.
     */
    public BackupServiceProgress(IntentService service) {
        super(service, BACKUP_NOTIFICATION_ID);
    }

    @Override
    public Class destinationActivity() {
        return FolderSelectionActivity.class;
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.status_bar_icon;
    }

    @Override
    public String getContentTitle() {
        return service.getResources().getString(R.string.app_name);
    }

    @Override
    public String getContentText() {
        return service.getString(R.string.backup_notification_text);
    }

    @Override
    public void onCancel(Context context) {
        // Sends the cancel broadcast rather than touching the service directly.
        BackupService.stopBackup(context);
    }
}
