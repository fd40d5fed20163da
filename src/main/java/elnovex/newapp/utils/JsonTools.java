/*
 * Turns an image-upload reply into a map for the caller. The map holds the message.status value,
 * then either the uploaded image's url wrapped in a HouseImg or the server's error message. The
 * public constants are status codes, and only SUCESS is compared here.
 */
package elnovex.newapp.utils;

import elnovex.newapp.entity.HouseImg;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonTools {
	private static String TAG = "JsonTools";
	public static String NOT_FOUND = "NOT_FOUND";
	public static String INVALID_INPUT = "INVALID_INPUT";
	public static String SUCESS = "SUCESS";
	public static String INTERNAL_ERROR = "INTERNAL_ERROR";
	public static String SESSION_TIMEOUT = "SESSION_TIMEOUT";

	public static String USERSTATUS_LOCK = "USERSTATUS_LOCK";

	public static Map<String, Object> getIMG(String jsonString) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Blank input yields a map holding only a fixed busy message and no "status" key, so
		// callers cannot assume status is present.
		if (AppTools.checkNull(jsonString)) {
			Log.e(TAG, jsonString);
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Expects {"message":{"status":..,"message":..},"image":{"url":..}}; a missing key
				// throws, is caught below, and leaves whatever was already put in the map.
				JSONObject messageObj = jsonObject.getJSONObject("message");
				map.put("status", messageObj.getString("status"));
				if (messageObj.getString("status").equals(SUCESS)) {
					JSONObject imageObject = jsonObject
							.getJSONObject("image");
					HouseImg houseImg = new HouseImg();
					houseImg.setUrlPath(imageObject.getString("url"));
					map.put("image", houseImg);
				} else {
					map.put("message", messageObj.getString("message"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			map.put("message", "服务器忙，请稍后再试！");
		}

		return map;
	}

}
