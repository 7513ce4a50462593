/*
 * Lets the user name and create a picture folder in a dialog, stores it through the folder DAO and
 * hands it to a caller's callback. showNewFolderPopup inflates this layout, whose onFinishInflate
 * wires the name field and the buttons; only afterwards are the dialog, activity and callback
 * injected for those handlers to use. The create handler picks the public Pictures directory or an
 * SD card's Pictures folder according to isOnDevice. Separate helpers probe mounts, environment
 * variables and fixed paths for storage locations.
 */
package com.talnorio.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.utils.AnalyticsUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class NewFolderPopup extends LinearLayout {
    private static final String TAG = "NewFolderPopup";

    /**
     * Receives the Folder just inserted into the database; it is invoked only when a new directory
     * was created.
     */
    public interface NewFolderPopupResult{
        void newFolder(Folder folder);
    }

    private FragmentActivity activity;
    private AlertDialog dialog;
    private NewFolderPopupResult result;
    /**
     * Package-private so the device and SD card click listeners can set it; true targets the
     * public Pictures directory, false the Pictures folder under extSDCardPath.
     */
    boolean isOnDevice;

    public NewFolderPopup(Context context) {
        super(context);
    }

    public NewFolderPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewFolderPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflation runs onFinishInflate and attaches the handlers before setDialog, setActivity and
     * setResult run. The handlers read those fields only when clicked, and by then the fields are
     * set.
     */
    public static void showNewFolderPopup(FragmentActivity activity, NewFolderPopupResult result){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        NewFolderPopup layout = (NewFolderPopup) activity.getLayoutInflater().inflate(R.layout.create_new_folder_popup, null);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        layout.setDialog(dialog);
        layout.setActivity(activity);
        layout.setResult(result);
        dialog.show();
        AnalyticsUtils.trackEventWithKISS("chose to create a new folder", new HashMap<String, String>());
    }

    /**
     * Reads all of /proc/mounts into one string and returns true only if it contains
     * mnt/sdcard/external_sd. A missing file or any read error prints the stack trace and yields
     * false.
     */
    public static boolean hasStorage() {
        try {
            InputStream is = new FileInputStream("/proc/mounts");
            DataInputStream in = new DataInputStream(is);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String values = "";
            String line;
            while((line=br.readLine()) != null)
                values += line + "\n";


            in.close();

            if(values.contains("mnt/sdcard/external_sd")){
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static final Pattern DIR_SEPORATOR = Pattern.compile("/");


    /**
     * Returns all available SD-Cards in the system (include emulated)
     *
     * @return paths to all available SD-Cards in the system (include emulated)
     */
    public static String[] getStorageDirectories() {
        // Final set of paths
        final Set<String> rv = new HashSet<String>();// Primary physical SD-CARD (not emulated)
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");// All Secondary SD-CARDs (all exclude primary) separated by ":"
        final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");// Primary emulated SD-CARD
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {// Device has physical external storage; use plain paths.
            if (TextUtils.isEmpty(rawExternalStorage)) {// EXTERNAL_STORAGE undefined; falling back to default.
                rv.add("/storage/sdcard0");
            } else {
                rv.add(rawExternalStorage);
            }
        } else {// Device has emulated storage; external storage paths should have userId burned into them.
            final String rawUserId;
            // Below API 17 no user id is derived, so the emulated target is added without a
            // suffix.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rawUserId = "";
            } else {
                // For example, "/storage/emulated/0" splits into "", "storage", "emulated", "0".
                // The last segment "0" parses as an integer, so EMULATED_STORAGE_TARGET + "/0" is
                // added. A path ending in "sdcard" fails to parse, and the bare target is added
                // instead.
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = DIR_SEPORATOR.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }// /storage/emulated/0[1,2,...]
            if (TextUtils.isEmpty(rawUserId)) {
                rv.add(rawEmulatedStorageTarget);
            } else {
                rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }// Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {// All Secondary SD-CARDs splited into array
            final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
            Collections.addAll(rv, rawSecondaryStorages);
        }
        // Because rv is a HashSet, paths repeated across the three variables appear once, and the
        // array order is unspecified.
        return rv.toArray(new String[rv.size()]);
    }

    public NewFolderPopupResult getResult() {
        return result;
    }

    public void setResult(NewFolderPopupResult result) {
        this.result = result;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the first of five fixed candidate directories that exists, checked in listed order,
     * or null when none exists. The create handler appends "/Pictures" to this result.
     */
    public String extSDCardPath(){
        String[] sdCardPossibleNames = new String[]{"/storage/extSdCard/", "/storage/external_SD/", "/storage/ext_sd/", "/mnt/extSdCard/", "/mnt/external_sd/"};
        for(String name : sdCardPossibleNames){
            File f = new File(name);
            if(f.exists())
                return f.getPath();
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View location = findViewById(R.id.location);

        // Computed once per inflate and captured by the create handler, so a card mounted later is
        // seen only after the popup is inflated again.
        String extSDPath = extSDCardPath();

        // Device storage is the default and the location picker stays hidden, so the folder goes
        // under public Pictures unless a listener clears isOnDevice.
        isOnDevice = true;
        location.setVisibility(GONE);

        final EditText foldername = (EditText) findViewById(R.id.foldername);
        final View create = findViewById(R.id.create);

        foldername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the create button enabled exactly while the field holds text; deleting "a"
                // back to empty disables it again.
                if(foldername.getText().length() > 0)
                    create.setEnabled(true);
                else
                    create.setEnabled(false);
            }
        });

        foldername.getBackground().setColorFilter(getResources().getColor(R.color.md_light_blue_500), PorterDuff.Mode.SRC_IN);

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEventWithKISS("canceled creating a new folder");
                // Dismisses through the dialog field, so setDialog must have run before the click.
                dialog.dismiss();
            }
        });

        create.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                String name = foldername.getText().toString();
                if(name.length() == 0){
                    MessageDialog dialog = new MessageDialog();
                    dialog.setTitle(getContext().getString(R.string.same_folder_exists_error_title));
                    dialog.setMsg(getContext().getString(R.string.empty_folder_name_error));
                    dialog.show(getActivity().getSupportFragmentManager(), "empty_folder_dialog");
                } else{
                    File folderFile;
                    if(isOnDevice)
                        folderFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    else
                        folderFile = new File(extSDPath + "/Pictures");

                    // The typed name is resolved under the chosen Pictures directory: "Trips"
                    // becomes <Pictures>/Trips, and a name with slashes yields nested directories,
                    // which mkdirs creates.
                    File newFolder = new File(folderFile, name);

                    // Any existing file or directory with that path counts as a duplicate, and the
                    // popup stays open with a warning instead.
                    if(!newFolder.exists()){
                        newFolder.mkdirs();
                        Folder newFolderObj = new Folder();
                        newFolderObj.setName(name);
                        newFolderObj.setIsCamera(false);
                        newFolderObj.setSource(1);
                        newFolderObj.setIsUserCreated(true);
                        newFolderObj.setFolderPath(newFolder.getAbsolutePath());
                        // The row is inserted in a transaction before the callback fires, and the
                        // callback receives this same persisted Folder object.
                        DBManager.getInstance().getDaoSession().getFolderDao().insertInTx(newFolderObj);
                        if(result != null) {
                            result.newFolder(newFolderObj);
                        }
                        // This is the AlertDialog field; the MessageDialog locals named dialog
                        // shadow it only inside the other branches.
                        dialog.dismiss();
                    } else {
                        MessageDialog dialog = new MessageDialog();
                        dialog.setTitle(getContext().getString(R.string.same_folder_exists_error_title));
                        dialog.setMsg(getContext().getString(R.string.same_folder_exists_error));
                        dialog.show(getActivity().getSupportFragmentManager(), "same_folder_dialog");
                    }

                }
            }
        });
    }


    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
