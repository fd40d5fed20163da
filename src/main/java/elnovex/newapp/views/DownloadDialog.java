package elnovex.newapp.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress of the update's download.
 */
public class DownloadDialog extends ProgressDialog {

	public DownloadDialog(Context context) {
		super(context);
	}
}
