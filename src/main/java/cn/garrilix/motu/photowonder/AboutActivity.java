/*
 * Shows the about screen: the top bar's back button closes the activity, and a text view shows a
 * label followed by the installed package's version name.
 */
package cn.garrilix.motu.photowonder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.garrilix.motu.view.TopBarLayout;

import com.photo.beautycamera.R;

public class AboutActivity extends BaseActivity {

	private TextView aboutVersionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collage_about_activity);
		initViews();
	}


	private void initViews() {
		TopBarLayout topBar = (TopBarLayout) findViewById(R.id.top_bar);
		topBar.setOnBackClickListener(new TopBarLayout.OnBackClickListener() {

			@Override
			public void onBackClick() {
				finish();
			}
		});


		aboutVersionView = (TextView) findViewById(R.id.about_version);
		try {
			String version =
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The label and version name are joined with no separator, so any spacing must come
			// from the string resource.
			aboutVersionView.setText(getResources().getText(R.string.about_version) + version);
		} catch (Exception e) {
			aboutVersionView.setVisibility(View.GONE);
		}

	}
}
