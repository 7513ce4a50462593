package com.talnorio.managers;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.screensaver.ScreenSaverSharedPref;
import com.talnorio.util.MyRollUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Manager Used for screen saver,
 * determines if the screen saver should be shown or not.
 *
 */
public class ScreenSaverDisplayManager {

    private static final String TAG = "ScreenSaverManager";
    private static ScreenSaverDisplayManager instance = null;

    private ScreenSaverDisplayManager() {

    }

    static public ScreenSaverDisplayManager getInstance() {
        if (instance == null) {
            instance = new ScreenSaverDisplayManager();
        }

        return instance;
    }

    /**
     * Returns true if any package in the list is installed. Each lookup throws
     * NameNotFoundException when the package is absent, and that is treated as "not installed".
     */
    public boolean hasOtherAvgApps() {
        String[] mAvgPackages = new String[]{
                "com.antivirus",
                "org.antivirus",
                "com.antivirus.tablet",
                "org.antivirus.tablet",
                "store.antivirus",
                "oem.antivirus",
                "com.s.antivirus",
                "dev.antivirus",
                "com.avg.cleaner",
                "com.s.cleaner",
                "com.oem.cleaner",
                "com.store.cleaner",
                "com.mpc.cleaner",
                "com.avg.cleaner.az",
        };

        boolean hasOtherAvgApp = false;
        PackageManager mPm = ProjectApp.getAppContext().getPackageManager();
        // The loop checks every package even after a match. The result is the same, but it costs
        // one lookup per entry.
        for (String pkg : mAvgPackages) {
            try {
                ApplicationInfo i = mPm
                        .getApplicationInfo(pkg, 0);
                if (i != null) {
                    hasOtherAvgApp = true;
                }
            } catch (NameNotFoundException e) {

            }
        }

        return hasOtherAvgApp;
    }

    private boolean isEnabledByUser() {
        ScreenSaverSharedPref screenSaverSharedPref = new ScreenSaverSharedPref();
        return screenSaverSharedPref.isEnabled();
    }

    private boolean isEnabledFromServer() {
        return ServerConfigurationManager.getScreenSaverServerEnabled();
    }

    public void setInstallDate() {
        ScreenSaverSharedPref screenSaverSharedPref = new ScreenSaverSharedPref();
        screenSaverSharedPref.setInstallDate();
    }

    /**
     * The user preference is checked first, so package lookups and the server flag are skipped
     * when the user has disabled the feature.
     */
    public boolean shouldDisplaySaverScreen() {
        boolean shouldDisplay = isEnabledByUser() && !hasOtherAvgApps() && isEnabledFromServer();

        Log.d(TAG, "shouldDisplaySaverScreen: shouldDisplay=" + shouldDisplay);

        return shouldDisplay;
    }

    /**
     * Unlike shouldDisplaySaverScreen, this ignores the user setting. It answers whether the
     * feature can be offered at all.
     */
    public boolean isScreenSaverFeatureAvailable() {
        return !hasOtherAvgApps() && isEnabledFromServer();
    }

    public List<Folder> getPresentationFolders() {
        Log.d(TAG, "getPresentationFolders: called");
        // Folders come from the DAO as a list that is later filtered in place with
        // Iterator.remove, so it must be a mutable list.
        List<Folder> folders = DaoHelper.getFolders(1).list();
        Set<Long> userExcludedFolders;
        // The first call stores an exclusion set of every non-camera folder and marks the screen
        // as initialized, so later calls only read the stored set. For example, Camera,
        // Screenshots and Downloads leave only Camera shown.
        if (!PreferencesManager.wasChargingScreenInitialized()) {
            Log.d(TAG, "getPresentationFolders: initializing charging screen.");
            // If charging screen was not initialized,
            // exclude all non camera folders.
            PreferencesManager.setChargingScreenInitialized(true);
            userExcludedFolders = new HashSet<>();
            Log.d(TAG, "getPresentationFolders: excluding folders:");

            for (Folder folder : folders) {
                boolean isCameraFolder = folder.getIsCamera();
                Log.d(TAG, "getPresentationFolders: folder=" + folder.getName() + " isCameraFolder=" + isCameraFolder);

                if (!isCameraFolder) {
                    Log.d(TAG, "getPresentationFolders: excluding folder - " + folder.getName());
                    userExcludedFolders.add(folder.getId());
                }
            }

            PreferencesManager.setExcludeChargingScreenFolders(userExcludedFolders);
        } else {
            userExcludedFolders = PreferencesManager.getExcludeChargingScreenFolders();
        }

        Log.d(TAG, "getPresentationFolders: all folders = " + folders.toString());
        Log.d(TAG, "getPresentationFolders: excluded folder IDs = " + userExcludedFolders.toString());

        // Exclude user unselected folders.
        Iterator<Folder> iter = folders.iterator();
        while (iter.hasNext()) {
            Folder folder = iter.next();
            if (userExcludedFolders.contains(folder.getId())) {
                iter.remove();
            }
        }

        Log.d(TAG, "getPresentationFolders: filtered folders = " + folders.toString());

        // Every folder was excluded, or none exist. Fall back to the folder with the most media
        // items so the screen has something to show.
        if (folders.isEmpty()) {
            Log.d(TAG, "getPresentationFolders: no selected folders.");
            Folder defaultFolder = MyRollUtils.getFolderWithMaxMediaItems();
            if (defaultFolder != null) {
                Log.d(TAG, "getPresentationFolders: setting default folder = " + defaultFolder.getName());
                folders.add(defaultFolder);

                // If it was disabled by user - i.e. through settings screen,
                // we co-operate and enable it.
                userExcludedFolders.remove(defaultFolder.getId());
                PreferencesManager.setExcludeChargingScreenFolders(userExcludedFolders);
            } else {
                Log.d(TAG, "getPresentationFolders: failed to get default folder.");
            }
        }

        return folders;
    }

    public void startScreenSaverService() {
        Intent intent = new Intent(ProjectApp.getAppContext(), ScreenSaverService.class);
        ProjectApp.getAppContext().startService(intent);
    }

}
