package elnovex.newapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapCompressTools {

	/**
	 * @return the size of the file in bytes, 0 when there is none
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/**
	 * Decodes the picture down-sampled by a power of two, so that it is still at least
	 * reqWidth x reqHeight.
	 */
	public static Bitmap decodeBitmapFromSDCard(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
