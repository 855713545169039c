/*
 * Displays the JPEG at files/tmp_capture.jpg and, when the share button is tapped, sends it to
 * whatever app is picked in the system chooser. The file goes out as a FileProvider content URI
 * under the authority given in onCreate, not as a path, and the intent carries a read grant for
 * that URI. The close menu item finishes the screen.
 */
package gov.dalsarex.elecciones2015.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.BaseActivity;
import gov.dalsarex.elecciones2015.R;

import java.io.File;

/**
 * Shows the capture that the results screen just wrote (files/tmp_capture.jpg) and shares it as a
 * JPEG image through the system chooser, by a content URI that the chooser's pick may read.
 */
public class ShareActivity extends BaseActivity {

	File capture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.app_header_title_redes_sociales);
		((TextView) toolbar.findViewById(R.id.toolbar_subtitle)).setVisibility(View.GONE);

		capture = new File(getFilesDir(), "tmp_capture.jpg");
		((ImageView) findViewById(R.id.imageCapture)).setImageBitmap(BitmapFactory.decodeFile(capture.getPath()));
		findViewById(R.id.buttonShareCapture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("image/jpeg");
				// getUriForFile throws IllegalArgumentException unless the authority matches a
				// declared provider whose paths cover the files directory.
				send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, "gov.dalsarex.elecciones2015.fileprovider", capture));
				send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(send, getString(R.string.app_header_title_redes_sociales)));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_close) {
			finish();
			return true;
		}
		// Items other than close fall through to the base handling.
		return super.onOptionsItemSelected(item);
	}
}
