/*
 * Shows one feedback entry. onCreate reads the date, user and content strings from the launching
 * Intent's extras, finds the three TextViews and copies the strings into them. It also wires the
 * back icon, which finishes the activity.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class DetailFeedBackActivity extends Activity implements View.OnClickListener {

	private String TAG = "DetailFeedBackActivity";

	private ImageView iv_back;

	private TextView tv_idate;
	private TextView tv_iuser;
	private TextView tv_content;

	private String idate;
	private String iuser;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_feedback);
		// getData and iniView must both run before setData, which copies the extras into the
		// views.
		getData();
		iniView();
		setData();
		setListener();
	}

	// An extra missing from the Intent comes back as null, and setText then leaves that view
	// empty.
	private void getData() {
		Intent intent = getIntent();
		idate = intent.getStringExtra("idate");
		iuser = intent.getStringExtra("iuser");
		content = intent.getStringExtra("content");
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_idate = (TextView) findViewById(R.id.tv_idate);
		tv_iuser = (TextView) findViewById(R.id.tv_iuser);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	private void setData() {
		tv_idate.setText(idate);
		tv_iuser.setText(iuser);
		tv_content.setText(content);
	}

	private void setListener() {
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
