/*
 * Shows a new-photo screen whose button opens the gallery with the photo ids that came in the
 * launching intent under "ids". The ids are passed on unchanged, and the gallery is started with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.talnorio.talnorio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class NewPhotoNotification extends FragmentActivity {
	private static final String TAG = NewPhotoNotification.class.getSimpleName();

	private TextView mTextView;
	public static final String EXTRA_IDS = "ids";

	Random random;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_photo_notification);
		// This is an unchecked cast of the extra. When the extra is absent the list is null, and
		// null is forwarded to the gallery.
		List<Long> ids = (List<Long>) getIntent().getSerializableExtra(EXTRA_IDS);

		final List<Long> finalIds = ids;
		findViewById(R.id.open_gallery_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NewPhotoNotification.this, GalleryActivity.class);
				intent.putExtra("ids", (Serializable) finalIds);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
}
