/*
 * Selects the SD card option in the new-folder popup. A click highlights the SD card row, whites
 * out the device row and flips both icons. It then clears the popup's isOnDevice flag, so a later
 * create builds the folder under the external card's Pictures directory.
 */
package com.talnorio.views;

import android.view.View;
import android.widget.ImageView;

import com.talnorio.talnorio.R;

class SdCardClickListener implements View.OnClickListener {
    final NewFolderPopup popup;
    final View sdcard;
    final ImageView deviceImage;
    final ImageView sdcardImage;
    final View device;

    SdCardClickListener(NewFolderPopup popup, View sdcard, ImageView deviceImage, ImageView sdcardImage, View device) {
        this.popup = popup;
        this.sdcard = sdcard;
        this.deviceImage = deviceImage;
        this.sdcardImage = sdcardImage;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        sdcard.setBackgroundColor(popup.getResources().getColor(R.color.md_light_blue_500));
        deviceImage.setImageResource(R.drawable.new_folder_phone_off);
        sdcardImage.setImageResource(R.drawable.new_folder_sd_on);
        device.setBackgroundColor(popup.getResources().getColor(R.color.white));
        popup.isOnDevice = false;
    }
}
