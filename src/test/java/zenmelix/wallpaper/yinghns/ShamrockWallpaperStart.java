/*
 * Starts the wallpaper engine on a 480 by 800 surface and lets it animate for a second. It then
 * sends a finger down, a move and an up, and after each one prints how many of each drawable the
 * next frame drew. Last, it builds the settings activity and prints each list's title, its entries
 * and its current choice. The canvas field is shared by start and nextFrame, so nextFrame can read
 * just the lines each frame adds to that canvas's description. Nothing is asserted; the output is
 * there to be read.
 */
package zenmelix.wallpaper.yinghns;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the wallpaper as the wallpaper picker does, touches it, opens its settings and prints what they show. */
@RunWith(RobolectricTestRunner.class)
public class ShamrockWallpaperStart {
    /**
     * Captures a drawable's name and, when present, its draw point; a line holding
     * drawable/sparkle at (310,470) yields sparkle, 310 and 470.
     */
    private static final Pattern BITMAP = Pattern.compile("drawable/(\\w+)(?: at \\((-?\\d+),(-?\\d+)\\))?");

    private Canvas canvas;

    @Test
    public void start() {
        WallpaperService.Engine engine = Robolectric.setupService(ShamrockWallpaper.class).onCreateEngine();
        // The test drives the engine by hand, so the engine's mDrawingAllowed field is set
        // directly by reflection.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
        SurfaceHolder holder = engine.getSurfaceHolder();
        // One lock and post keeps a handle on the surface's canvas, and every later description
        // read depends on it.
        canvas = holder.lockCanvas();
        holder.unlockCanvasAndPost(canvas);
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
        // Advances a whole second of looper time, so many frames have run before the first print.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("last frame of a second: " + nextFrame());
        touch(engine, MotionEvent.ACTION_DOWN, 240, 400);
        System.out.println("finger down at (240,400): " + nextFrame());
        touch(engine, MotionEvent.ACTION_MOVE, 300, 460);
        // Lets one frame pass after the move, so the printed frame is the second drawn after it.
        nextFrame();
        System.out.println("finger moved to (300,460): " + nextFrame());
        touch(engine, MotionEvent.ACTION_UP, 300, 460);
        System.out.println("finger up: " + nextFrame());
        // Hiding the engine stops its frames, so the settings output is not mixed with drawing.
        engine.onVisibilityChanged(false);

        ShamrockWallpaperSettings settings = Robolectric.buildActivity(ShamrockWallpaperSettings.class).setup().get();
        PreferenceGroup category = (PreferenceGroup) settings.getPreferenceScreen().getPreference(0);
        System.out.println(category.getTitle());
        for (int i = 0; i < category.getPreferenceCount(); i++) {
            ListPreference p = (ListPreference) category.getPreference(i);
            System.out.println("  " + p.getTitle() + " " + Arrays.toString(p.getEntries()) + ": " + p.getEntry()
                    + " (" + p.getKey() + "=" + p.getValue() + ")");
        }
    }

    /**
     * Builds one event at the given point with equal down and event times taken from the current
     * uptime; the final 0 is the meta state.
     */
    private static void touch(WallpaperService.Engine engine, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Runs the engine's next frame and counts the bitmaps it drew. The clusters draw round their
     * own centres, which this canvas does not add, so their sparkles stay near (0,0).
     */
    private String nextFrame() {
        // Records the current description length, so only lines drawn during the next 40 ms are
        // counted.
        int start = Shadows.shadowOf(canvas).getDescription().length();
        // At 24 to 26 frames a second, 40 ms covers about one frame.
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        Map<String, Integer> counts = new TreeMap<>();
        for (String line : Shadows.shadowOf(canvas).getDescription().substring(start).trim().split("\n")) {
            Matcher at = BITMAP.matcher(line);
            at.find();
            String name = at.group(1);
            if (name.equals("sparkle")) {
                // Clusters draw near (0,0), so a larger coordinate above 150 marks a finger
                // sparkle; at (300,460) the larger value is 460, which counts as by the finger.
                boolean byFinger = Math.max(Integer.parseInt(at.group(2)), Integer.parseInt(at.group(3))) > 150;
                name = byFinger ? "sparkle by the finger" : "sparkle in the five clusters";
            }
            // TreeMap keeps the names sorted, so the printed counts come in a stable order.
            counts.merge(name, 1, Integer::sum);
        }
        return counts.toString();
    }
}
