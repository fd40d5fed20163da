/*
 * Saves, reads and clears whole private SharedPreferences files named by the caller, using the
 * Context passed to the constructor. Each method reopens the file by name, so the same fileName
 * must be used to read back what was saved.
 */
package elnovex.newapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SharePreferenceUtils {
	/** 执行上下文对象 */
	private Context context;

	public SharePreferenceUtils(Context context) {
		this.context = context;
	}

	/**
	 * 保存信息到SharePreference
	 * 
	 * @param mapInfo
	 *            需要保存的信息
	 * @return 保存是否成功
	 */
	public boolean saveSharePreference(String fileName,
			Map<String, Object> mapInfo) {
		boolean success = false;
		// 首先构建preference
		SharedPreferences preferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// 创建Editor用于编辑信息
		Editor editor = preferences.edit();
		// 存储信息
		for (Iterator<Entry<String, Object>> iterator = mapInfo.entrySet()
				.iterator(); iterator.hasNext();) {
			Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			Object object = entry.getValue();
			// 判断存储信息的类型
			if (object instanceof Boolean) {
				Boolean boolValue = (Boolean) object;
				editor.putBoolean(key, boolValue);
			} else if (object instanceof Integer) {
				Integer integer = (Integer) object;
				editor.putInt(key, integer);
			} else if (object instanceof Float) {
				Float f = (Float) object;
				editor.putFloat(key, f);
			} else if (object instanceof Long) {
				Long l = (Long) object;
				editor.putLong(key, l);
			} else if (object instanceof String) {
				String s = (String) object;
				editor.putString(key, s);
			}
		}
		// commit() writes synchronously and returns false if the write fails; keys absent from
		// mapInfo keep their old values.
		success = editor.commit();
		return success;
	}

	/**
	 * 从SharePreference获取信息
	 * 
	 * @param fileName
	 *            存储信息文件名
	 * @return 返回信息结果
	 */
	public Map<String, ?> getSharePreference(String fileName) {
		SharedPreferences preferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// Returns every stored key with its value; a file never written gives an empty map.
		return preferences.getAll();
	}

	/**
	 * 清除SharePreferen所有信息
	 * 
	 * @param fileName
	 */
	public boolean clear(String fileName) {
		SharedPreferences p = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		Editor editor = p.edit();
		// Removes all keys in the file and reports whether the synchronous write succeeded.
		return editor.clear().commit();
	}
}
