/*
 * Lets the user choose between publishing a house or a Req, opening the matching release screen.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

public class ReleaseActivity extends Activity implements OnClickListener {

	private ImageView iv_back;
	/**
	 * Each choice image is routed through onClick by view id.
	 */
	private ImageView iv_house, iv_req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		iniView();
		setListener();
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_house = (ImageView) findViewById(R.id.iv_house);
		iv_req = (ImageView) findViewById(R.id.iv_req);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_house.setOnClickListener(this);
		iv_req.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each release branch starts its screen and then finishes this one, so going back from
		// there skips this chooser.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_house:
			intent.setClass(ReleaseActivity.this,
					ReleaseHouseActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_req:
			intent.setClass(ReleaseActivity.this, ReleaseReqActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
