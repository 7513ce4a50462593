/*
 * Selects the device storage option in the new-folder popup. A click highlights the device row,
 * resets the SD card row to white and swaps both icons to their on/off states. It then sets the
 * popup's isOnDevice flag, which the create handler reads to choose the target directory.
 */
package com.talnorio.views;

import android.view.View;
import android.widget.ImageView;

import com.talnorio.talnorio.R;

class DeviceClickListener implements View.OnClickListener {
    final NewFolderPopup popup;
    final View device;
    final View sdcard;
    final ImageView deviceImage;
    final ImageView sdcardImage;

    DeviceClickListener(NewFolderPopup popup, View device, View sdcard, ImageView deviceImage, ImageView sdcardImage) {
        this.popup = popup;
        this.device = device;
        this.sdcard = sdcard;
        this.deviceImage = deviceImage;
        this.sdcardImage = sdcardImage;
    }

    @Override
    public void onClick(View v) {
        device.setBackgroundColor(popup.getResources().getColor(R.color.md_light_blue_500));
        sdcard.setBackgroundColor(popup.getResources().getColor(R.color.white));
        deviceImage.setImageResource(R.drawable.new_folder_phone_on);
        sdcardImage.setImageResource(R.drawable.new_folder_sd_off);
        popup.isOnDevice = true;
    }
}
