/*
 * Holds the SharedPreferences file name and the three keys under which a user key, a Mamab key and
 * a UUID are stored.
 */
package jp.co.fenvelin.android.gussurin.lib;

public class KNConst {

    /** プリファレンス名 */
    public static final String PREF_NAME = "knp_app_user_info";
    /** プリファレンスキー : ユーザー識別ID */
	public static final String PREF_KEY_USER_KEY = "user_key";
    /** プリファレンスキー : MamabID */
    public static final String PREF_KEY_MAMABKEY = "mamab_key";
    /** プリファレンスキー : UUID */
    public static final String PREF_KEY_UUID = "uuid";

}
