/*
 * Shows the app's version name after the label 版本： and closes on the back icon; any other click
 * does nothing.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.utils.AppTools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_version = (TextView) findViewById(R.id.tv_version);
		// Set once in onCreate and not refreshed later.
		tv_version.setText("版本：" + AppTools.getLocalVersionName(this));
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
