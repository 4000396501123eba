/*
 * Checks that the settings activity opens with a group of four list preferences, each with a given
 * key, default value and entry values, and that picking an entry in a list's dialog stores it in
 * the wallpaper's shared preferences. The list row is clicked first to open its dialog. The main
 * looper then runs so the dialog can be read, and runs again after the pick so the stored value
 * can be checked.
 */
package zenmelix.wallpaper.yinghns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShamrockWallpaperSettingsTest {
    @Test
    public void showsFourListsAndStoresAPickedEntry() {
        ShamrockWallpaperSettings settings = Robolectric.buildActivity(ShamrockWallpaperSettings.class).setup().get();
        PreferenceGroup category = (PreferenceGroup) settings.getPreferenceScreen().getPreference(0);
        // Each row holds the key, then the expected default, then the entry values in order; the
        // speed row, for example, expects N from S, N and F.
        String[][] lists = {
            {"cube2_shape", "dodecahedron", "cube", "dodecahedron"},
            {"speed_list_preference", "N", "S", "N", "F"},
            {"move", "True", "True", "False"},
            {"size_shamrocks", "N", "S", "N", "L"}};
        assertEquals(lists.length, category.getPreferenceCount());
        for (int i = 0; i < lists.length; i++) {
            ListPreference list = (ListPreference) category.getPreference(i);
            assertEquals(lists[i][0], list.getKey());
            assertEquals(lists[i][1], list.getValue());
            // Dropping the key and the default leaves only the entry values; the entry labels are
            // checked for count only.
            String[] values = Arrays.copyOfRange(lists[i], 2, lists[i].length);
            assertArrayEquals(values, list.getEntryValues());
            assertEquals(values.length, list.getEntries().length);
        }

        // The screen lists the category at 0 and the speed at 2; its dialog lists "F" at 2.
        settings.getListView().performItemClick(null, 2, 2);
        // Runs the click's queued work so the dialog exists before getLatestDialog is called.
        ShadowLooper.idleMainLooper();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        // Reads the file named by SHARED_PREFS_NAME, so the pick must reach that store and not
        // only the preference object.
        assertEquals("F", settings.getSharedPreferences(ShamrockWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getString("speed_list_preference", null));
    }
}
