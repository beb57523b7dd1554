/*
 * Stores and reads three strings in the private SharedPreferences file named by KNConst.PREF_NAME,
 * with one setter and one getter per key. Setters write with commit, so the value is on disk
 * before they return. Getters return null when the key was never set.
 */
package jp.co.fenvelin.android.gussurin.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class KNFirebaseUtil {

	// Mamabキー
	public static void setMamabKey(Context context, String mamabkey){
		SharedPreferences pref = context.getSharedPreferences(KNConst.PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KNConst.PREF_KEY_MAMABKEY, mamabkey);
		// commit blocks the calling thread until the write finishes, and its boolean success
		// result is ignored here.
		editor.commit();
	}

	public static String getMamabKey(Context context){
		SharedPreferences pref = context.getSharedPreferences(KNConst.PREF_NAME, Context.MODE_PRIVATE);
		// A null default lets callers tell a missing key apart from any stored string.
		return pref.getString(KNConst.PREF_KEY_MAMABKEY, null);
	}

	// ユーザーキー
	public static void setUserKey(Context context, String userKey){
		SharedPreferences pref = context.getSharedPreferences(KNConst.PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KNConst.PREF_KEY_USER_KEY, userKey);
		editor.commit();
	}

	public static String getUserKey(Context context){
		SharedPreferences pref = context.getSharedPreferences(KNConst.PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(KNConst.PREF_KEY_USER_KEY, null);
	}

	// UUID
	public static void setUuid(Context context, String uuid){
		SharedPreferences pref = context.getSharedPreferences(KNConst.PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KNConst.PREF_KEY_UUID, uuid);
		editor.commit();
	}

	public static String getUuid(Context context){
		SharedPreferences pref = context.getSharedPreferences(KNConst.PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(KNConst.PREF_KEY_UUID, null);
	}

}
