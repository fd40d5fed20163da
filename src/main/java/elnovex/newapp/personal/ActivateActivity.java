/*
 * Shows the activation layout, whose only wired control is a close icon. Tapping it finishes the
 * activity and then calls System.exit(0), which ends the whole process rather than returning to an
 * earlier screen.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class ActivateActivity extends Activity implements View.OnClickListener {
	
	private ImageView iv_close;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		
		iniView();
		setListener();
	}

	private void iniView() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
	}
	
	private void setListener() {
		iv_close.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			System.exit(0);
			break;
		default:
			break;
		}
	}
}
