/*
 * Renders a Facebook-style album preview: the signed-in profile picture, a caption, up to five
 * evenly sampled photos and a privacy spinner. The caption is built from the user's name and the
 * moment's item count, title, location and date. The spinner's labels and the values returned by
 * getPrivacy come from one resource array, and the chosen index is saved through
 * PreferencesManager as the next default. The host must call setTalnorio before the view is built
 * or before talnorioItemsChanged runs. titleChanged and locationChanged rebuild only the caption.
 */
package com.talnorio.screens.sharing;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Profile;
import com.facebook.login.widget.ProfilePictureView;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.views.itemview.MediaItemView;

import java.util.List;

public class FacebookPreviewFragment extends PreviewFragment {
    private MediaItemView[] imgs;
    private TextView albumText;
    private Moment talnorio;
    private ProfilePictureView profileImage;
    private String name;
    private Spinner privacy;
    /**
     * Privacy values that run parallel to the spinner labels; getPrivacy maps the selected
     * position through this array.
     */
    private String[] values;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sharing_preview_facebook, container, false);
        profileImage = (ProfilePictureView) root.findViewById(R.id.sharing_facabook_profile_img);
        albumText = (TextView) root.findViewById(R.id.sharing_facabook_album_text);
        privacy = (Spinner) root.findViewById(R.id.sharing_facebook_album_privacy);

        TypedArray array = getResources().obtainTypedArray(R.array.facebook_privacy_list);
        String vals[] = new String[array.length()];
        values = new String[array.length()];
        // Each entry of the resource array is itself a text array: its first item is the visible
        // label and its second is the value kept in values.
        for (int j = 0; j < array.length(); j++) {
            CharSequence[] a = array.getTextArray(j);
            vals[j] = a[0].toString();
            values[j] = a[1].toString();
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, vals);
        privacy.setAdapter(spinnerArrayAdapter);
        // Restores the last chosen privacy index before the listener is attached; every later
        // selection is written back as the new default.
        privacy.setSelection(PreferencesManager.getDefaultPrivacyIndex());
        // Releases the TypedArray once both arrays have been copied out.
        array.recycle();

        privacy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long id) {
                PreferencesManager.setDefaultPrivacyIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //nothing
            }
        });

        imgs = new MediaItemView[5];
        imgs[0] = (MediaItemView) root.findViewById(R.id.sharing_facebook_img1);
        imgs[1] = (MediaItemView) root.findViewById(R.id.sharing_facebook_img2);
        imgs[2] = (MediaItemView) root.findViewById(R.id.sharing_facebook_img3);
        imgs[3] = (MediaItemView) root.findViewById(R.id.sharing_facebook_img4);
        imgs[4] = (MediaItemView) root.findViewById(R.id.sharing_facebook_img5);
        if (talnorio != null) {
            talnorioItemsChanged();
        }

        root.findViewById(R.id.sharing_edit_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editPhotos();
            }
        });

        return root;
    }

    @Override
    public void talnorioItemsChanged() {
        List<MediaItem> items = talnorio.getPhotos();
        // Shows at most five photos with the same even sampling as the other previews: 8 photos
        // give indexes 0, 1, 3, 4 and 6. The cover is not removed here.
        int count = Math.min(5, items.size());
        for (int i = 0; i < count; i++) {
            MediaItemView img = imgs[i];
            MediaItem item = items.get(i * items.size() / count);
            img.setVisibility(View.VISIBLE);
            AndroidImagesUtils.getBitmapForItem(img, item);
        }
        for (int i = count; i < 5; i++) {
            imgs[i].setVisibility(View.GONE);
        }
        // Without a current Facebook profile, the picture is left unchanged and the caption gets
        // an empty name.
        if(com.facebook.Profile.getCurrentProfile() != null){
        	profileImage.setProfileId(com.facebook.Profile.getCurrentProfile().getId());
        	name = com.facebook.Profile.getCurrentProfile().getName();
        }else{
        	name = "";
        }
        
        setAlbumText();
    }

    private void setAlbumText() {
    	// albumText is null until onCreateView runs, so title or location changes that arrive
    	// earlier are ignored.
    	if(albumText != null){
    		// Arguments fill the format string in this order: name, number of moment items, title,
    		// location (empty when the moment has none) and the moment's default date format. The
    		// result is parsed as HTML for styling.
    		String msg = String.format(getString(R.string.sharing_facebook_album_text),name,talnorio.getMomentItems().size(),talnorio.getNonEmptyTitle(true),talnorio.hasLocation() ? talnorio.getLocation() : "", talnorio.getDefaultDateFormat());
    		albumText.setText(Html.fromHtml(msg));
    	}        
    }

    @Override
    public void setTalnorio(Moment f) {
        talnorio = f;
    }

    @Override
    public void titleChanged() {
        setAlbumText();
    }

    @Override
    public void locationChanged() {
        setAlbumText();
    }

    public String getPrivacy() {
        return values[privacy.getSelectedItemPosition()];
    }

}
