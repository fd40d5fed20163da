/*
 * Hosts three calculator fragments under a radio-button tab bar, swapping the chosen one into
 * main_content and moving an underline drawable to the view under that tab. iniView places the sy
 * fragment at start; afterwards each tab change replaces the content with that fragment's
 * getInstance result, so the same fragment object returns on every switch. The back icon finishes
 * the activity.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

public class CalculatorActivity extends FragmentActivity implements
		View.OnClickListener {

	private RadioGroup myTabRg;
	/**
	 * These hold the fragment last placed for each tab; gjj and zh are set only once their tab is
	 * picked.
	 */
	private Fragment sy, gjj, zh; // fragment实例
	private ImageView iv_back;

	/**
	 * Underline views, one per tab, recoloured by setBg.
	 */
	private View v_sy, v_gjj, v_zh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);

		iniView();
		setListener();
	}

	private void iniView() {

		v_sy = findViewById(R.id.v_sy);
		v_gjj = findViewById(R.id.v_gjj);
		v_zh = findViewById(R.id.v_zh);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		sy = CalculatorSYFragment.getInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content, sy).commit();

		myTabRg = (RadioGroup) findViewById(R.id.tab_menu);
	}

	/**
	 * One of the three views gets calculator_line and the other two turn white; an id outside the
	 * three tabs changes nothing.
	 */
	private void setBg(int what) {
		switch (what) {
		case R.id.rb_sy:
			v_sy.setBackgroundResource(R.drawable.calculator_line);
			v_gjj.setBackgroundColor(getResources().getColor(R.color.white));
			v_zh.setBackgroundColor(getResources().getColor(R.color.white));
			break;

		case R.id.rb_gjj:
			v_sy.setBackgroundColor(getResources().getColor(R.color.white));
			v_gjj.setBackgroundResource(R.drawable.calculator_line);
			v_zh.setBackgroundColor(getResources().getColor(R.color.white));
			break;

		case R.id.rb_zh:
			v_sy.setBackgroundColor(getResources().getColor(R.color.white));
			v_gjj.setBackgroundColor(getResources().getColor(R.color.white));
			v_zh.setBackgroundResource(R.drawable.calculator_line);
			break;

		}
	}

	private void setListener() {
		iv_back.setOnClickListener(this);

		myTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// replace rather than add keeps only one fragment in main_content at a time.
				switch (checkedId) {
				case R.id.rb_sy:
					sy = CalculatorSYFragment.getInstance();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.main_content, sy).commit();

					setBg(R.id.rb_sy);
					break;

				case R.id.rb_gjj:
					gjj = CalculatorGJJFragment.getInstance();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.main_content, gjj).commit();

					setBg(R.id.rb_gjj);
					break;

				case R.id.rb_zh:
					zh = CalculatorZHFragment.getInstance();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.main_content, zh).commit();

					setBg(R.id.rb_zh);
					break;

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		}
	}
}
