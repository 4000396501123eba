/*
 * A wallpaper settings screen built in code rather than from XML. It keeps its values in the
 * shared preferences file named by ShamrockWallpaper.SHARED_PREFS_NAME. onCreate points the
 * preference manager at that file, builds one category of four list choices and registers this
 * activity as a change listener. onDestroy unregisters it.
 */
package zenmelix.wallpaper.yinghns;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class ShamrockWallpaperSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private PreferenceScreen root;

	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// The file name must be set before the hierarchy is built, so the list preferences read
		// and write that file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(
				ShamrockWallpaper.SHARED_PREFS_NAME);
		setPreferenceScreen(createPreferenceHierarchy());
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	protected void onResume() {

		super.onResume();
	}

	protected void onDestroy() {

		// Matches the registration in onCreate, so the preferences file stops holding a listener
		// reference to a destroyed activity.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Left empty; each ListPreference saves its own value, so nothing here needs to react.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	private PreferenceScreen createPreferenceHierarchy() {

		// Root
		root = getPreferenceManager().createPreferenceScreen(this);

		// Inline preferences
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle("设置（设置完成后按返回键）");
		// The category is attached to the root before children are added, because adding
		// preferences to an unattached group can fail on older Android versions.
		root.addPreference(dialogBasedPrefCat);

		// 炫光数量

		ListPreference listPrefNum = new ListPreference(this);
		listPrefNum.setEntries(R.array.num_entries_list_preference);
		listPrefNum.setEntryValues(R.array.num_entryvalues_list_preference);
		listPrefNum.setDialogTitle("");

		// Other code reading the file must use this same key string; the stored value comes from
		// the entry-values array.
		listPrefNum.setKey("cube2_shape");
		listPrefNum.setTitle("炫光数量");
		listPrefNum.setSummary("选择你喜欢的炫光数量");
		// The default is only applied when no value is stored under the key yet.
		listPrefNum.setDefaultValue("dodecahedron");

		dialogBasedPrefCat.addPreference(listPrefNum);

		// 炫光速度
		ListPreference listPrefSpeed = new ListPreference(this);
		listPrefSpeed.setEntries(R.array.speed_entries_list_preference);
		listPrefSpeed.setEntryValues(R.array.speed_entryvalues_list_preference);
		listPrefSpeed.setDialogTitle("炫光速度");

		listPrefSpeed.setKey("speed_list_preference");
		listPrefSpeed.setTitle("炫光速度");
		listPrefSpeed.setSummary("设置你喜欢的炫光速度");
		listPrefSpeed.setDefaultValue("N");

		dialogBasedPrefCat.addPreference(listPrefSpeed);

		// 樱花移动
		ListPreference moveBack = new ListPreference(this);
		moveBack.setEntries(R.array.shake_text);
		moveBack.setEntryValues(R.array.shake_v);
		moveBack.setDialogTitle("樱花移动");

		moveBack.setKey("move");
		moveBack.setTitle("樱花移动");
		moveBack.setDefaultValue("True");
		moveBack.setSummary("允许或禁止移动");

		dialogBasedPrefCat.addPreference(moveBack);

		//大小
		ListPreference sizeBack = new ListPreference(this);
		sizeBack.setEntries(R.array.shamrock_text);
		sizeBack.setEntryValues(R.array.shamrock_v);
		sizeBack.setDialogTitle("樱花大小");

		sizeBack.setKey("size_shamrocks");
		sizeBack.setTitle("樱花大小");
		sizeBack.setDefaultValue("N");
		sizeBack.setSummary("设置樱花大小");

		dialogBasedPrefCat.addPreference(sizeBack);

		// The same screen is also kept in the root field.
		return root;

	}


}
