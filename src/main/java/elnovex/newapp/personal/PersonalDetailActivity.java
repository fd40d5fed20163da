/*
 * Shows the logged-in user's name, birthday, district, section and avatar, read from the
 * application object, and opens PersonalDetailPicActivity when the picture row is tapped. The text
 * fields are filled once in onCreate, while the avatar is redrawn in onResume.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.entity.User;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.SharePreferenceUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 
 * @ClassName: PersonalDetailActivity
 * @Description: 个人资料
 * 
 */
public class PersonalDetailActivity extends Activity implements
		View.OnClickListener {

	private String TAG = "PersonalDetailActivity";

	private ImageView iv_back, iv_head;
	private TextView tv_name, tv_birthday, tv_district, tv_section;
	private RelativeLayout rl_pic;

	private MyApplication mApp;
	private SharePreferenceUtils sharePreferenceUtils;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_detail);
		getDate();
		iniView();
		setListener();
		setDate();
	}

	/**
	 * Each text is set only when AppTools.checkNull passes for its value; otherwise the layout's
	 * own text stays.
	 */
	private void setDate() {
		if (user != null) {
			if (AppTools.checkNull(user.getName()))
				tv_name.setText(user.getName());
			if (AppTools.checkNull(user.getBirthday()))
				tv_birthday.setText(user.getBirthday());
			if (AppTools.checkNull(user.getDistrict()))
				tv_district.setText(user.getDistrict());
			if (AppTools.checkNull(user.getSection()))
				tv_section.setText(user.getSection());
		}
	}

	/**
	 * Falls back to an empty User when nobody is logged in, so user is non-null for the rest of
	 * the screen.
	 */
	private void getDate() {
		mApp = (MyApplication) getApplication();
		sharePreferenceUtils = new SharePreferenceUtils(this);
		if (mApp.loginUser != null)
			user = mApp.loginUser;
		else
			user = new User();
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_section = (TextView) findViewById(R.id.tv_section);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		rl_pic.setOnClickListener(this);
	}

	/**
	 * Runs on every return to the screen, for example back from PersonalDetailPicActivity. When
	 * logged in, user is the same object as mApp.loginUser, so an avatar set on it elsewhere shows
	 * here. AppTools.getHeadSrc maps the avatar value to a drawable resource.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (user != null && AppTools.checkNull(user.getAvatar()))
			iv_head.setImageResource(AppTools
					.getHeadSrc(user.getAvatar()));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_pic:
			intent.setClass(this, PersonalDetailPicActivity.class);
			startActivity(intent);
			break;
		}

	}
}
