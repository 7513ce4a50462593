/*
 * Keeps the directory being browsed in mDirectory and routes every move through show, which lists
 * that directory's visible subdirectories into mChildren and mirrors their names into the adapter.
 * The start comes from saved state first, then the argument, then external storage, so rotation
 * keeps the place through onSaveInstanceState. Select and Cancel only call the host activity,
 * which onAttach requires to be the listener; closing the dialog is left to that activity.
 */
package com.talnorio.screens.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorio.talnorio.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick a directory: it lists the subdirectories of the current one (from the given
 * start, or the external storage), goes into a tapped one or up, and reports the choice or the
 * cancel to the host activity.
 */
public class DirectoryChooserFragment extends DialogFragment {

    /**
     * Argument key, read by onCreateView only when there is no saved state.
     */
    private static final String ARG_INITIAL_DIRECTORY = "INITIAL_DIRECTORY";
    private static final String STATE_DIRECTORY = "DIRECTORY";

    public interface OnFragmentInteractionListener {
        void onSelectDirectory(String directory);

        void onCancelChooser();
    }

    private OnFragmentInteractionListener mListener;
    /**
     * The directory shown; set only by show and by onCreateView before its first show call.
     */
    private File mDirectory;
    private TextView mPath;
    private ArrayAdapter<String> mAdapter;
    /**
     * Same order as the adapter's rows, so a tapped row's position indexes straight into it.
     */
    private final List<File> mChildren = new ArrayList<>();

    /**
     * @param initialDirectory where to start; null for the external storage
     */
    public static DirectoryChooserFragment newInstance(String initialDirectory) {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INITIAL_DIRECTORY, initialDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time rather than at the first tap, so a host without the
            // interface is caught early; the rethrow adds which activity it was.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.directory_chooser, container, false);
        // Saved state wins over the argument, so after rotation the user stays in the directory
        // they browsed to rather than the start.
        String start = savedInstanceState != null ? savedInstanceState.getString(STATE_DIRECTORY)
                : getArguments().getString(ARG_INITIAL_DIRECTORY);
        mDirectory = start != null ? new File(start) : Environment.getExternalStorageDirectory();

        mPath = (TextView) view.findViewById(R.id.directory_path);
        ListView list = (ListView) view.findViewById(R.id.directory_list);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                show(mChildren.get(position));
            }
        });
        view.findViewById(R.id.directory_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At a root such as / getParentFile is null, so Up does nothing there.
                if (mDirectory.getParentFile() != null) {
                    show(mDirectory.getParentFile());
                }
            }
        });
        view.findViewById(R.id.directory_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelectDirectory(mDirectory.getAbsolutePath());
            }
        });
        view.findViewById(R.id.directory_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancelChooser();
            }
        });
        show(mDirectory);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_DIRECTORY, mDirectory.getAbsolutePath());
    }

    private void show(File directory) {
        // mDirectory changes before listing, so Select reports this directory even when it cannot
        // be read and the list stays empty.
        mDirectory = directory;
        mPath.setText(directory.getAbsolutePath());
        mChildren.clear();
        File[] children = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden();
            }
        });
        // listFiles gives null when the path is not a readable directory; mChildren then stays
        // empty instead of throwing.
        if (children != null) {
            // Files sort by path name, case-sensitively on Unix-like systems, so DCIM, Music and
            // alarms come out in that order.
            Arrays.sort(children);
            mChildren.addAll(Arrays.asList(children));
        }
        mAdapter.clear();
        for (File child : mChildren) {
            mAdapter.add(child.getName());
        }
    }
}
