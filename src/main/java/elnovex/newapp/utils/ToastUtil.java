package elnovex.newapp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public static void showL(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
	}
}
