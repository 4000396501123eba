/*
 * Drives the wallpaper engine under Robolectric and checks its drawing through the text
 * description the shadow canvas keeps of each draw call. start builds a fresh service, engine and
 * canvas and makes them visible, and each call replaces the engine, canvas and prefs fields that
 * all the helpers read. run, frame and the parsing helpers cut out what one stretch of looper time
 * drew. The tests assert on the order and count of those lines: one background, then 30 shamrocks,
 * then five clusters of sparkles, then any finger sparkles. Settings are changed through prefs
 * while the engine runs.
 */
package zenmelix.wallpaper.yinghns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.SystemClock;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ShamrockWallpaperTest {
    /**
     * Pulls x, y and height from a drawn line; at (300,460) with height=40 gives 300, 460 and 40.
     */
    private static final Pattern RECT = Pattern.compile("at \\((-?\\d+),(-?\\d+)\\) with height=(\\d+)");

    private ShamrockWallpaper.CubeEngine engine;
    private Canvas canvas;
    private SharedPreferences prefs;

    /** Starts the wallpaper on a surface of the given size, as the wallpaper picker does. */
    private void start(int width, int height) {
        ShamrockWallpaper service = Robolectric.setupService(ShamrockWallpaper.class);
        prefs = service.getSharedPreferences(ShamrockWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        engine = (ShamrockWallpaper.CubeEngine) service.onCreateEngine();
        // The engine is set up by hand, so its mDrawingAllowed field is set directly by
        // reflection.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
        SurfaceHolder holder = engine.getSurfaceHolder();
        canvas = holder.lockCanvas();
        holder.unlockCanvasAndPost(canvas);
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
    }

    private String drawn() {
        return Shadows.shadowOf(canvas).getDescription();
    }

    /** The lines that the engine's loop draws in the given time. */
    private List<String> run(long millis) {
        int start = drawn().length();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        List<String> lines = new ArrayList<>();
        // Skips empty pieces of the split, so a stretch that drew nothing yields an empty list.
        for (String line : drawn().substring(start).split("\n")) if (!line.isEmpty()) lines.add(line);
        return lines;
    }

    /** The next frame, with every sparkle of the model in its shown phase. */
    private List<String> frame() {
        // Zeroing contatoreLuce on every rotated point makes counts such as 5 * 30 hold for any
        // frame.
        for (ShamrockWallpaper.ThreeDPoint p : engine.mRotatedPoints) p.contatoreLuce = 0;
        return run(40);
    }

    private static List<String> of(List<String> lines, String drawable) {
        List<String> found = new ArrayList<>();
        // Matches by substring, so "sham" also matches any drawable whose name starts with it.
        for (String line : lines) if (line.contains("drawable/" + drawable)) found.add(line);
        return found;
    }

    private static List<String> positions(List<String> lines) {
        List<String> found = new ArrayList<>();
        for (int[] r : rects(lines)) found.add(r[0] + "," + r[1]);
        return found;
    }

    /**
     * Lines without a rectangle are skipped, so mixed lists can be passed in.
     */
    private static List<int[]> rects(List<String> lines) {
        List<int[]> found = new ArrayList<>();
        for (String line : lines) {
            Matcher m = RECT.matcher(line);
            if (m.find()) found.add(new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))});
        }
        return found;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void set(String key, String value) {
        // commit writes before it returns, so the very next frame sees the new value.
        prefs.edit().putString(key, value).commit();
    }

    @Test
    public void animatesBackgroundShamrocksAndFiveTurningClusters() {
        start(480, 800);
        List<String> frame = frame();
        // The layout is fixed: index 0 is the background, 1 to 30 are shamrocks, and the rest are
        // sparkles.
        assertTrue(frame.get(0).contains("drawable/sfondo"));
        assertEquals(30, of(frame.subList(1, 31), "sham").size());
        List<String> sparkles = frame.subList(31, frame.size());
        assertEquals(5 * 30, of(sparkles, "sparkle").size());
        // All five clusters must draw identical lines, because each draws round its own centre and
        // this canvas ignores that centre.
        for (int i = 1; i < 5; i++) assertEquals(sparkles.subList(0, 30), sparkles.subList(30 * i, 30 * i + 30));
        // A second frame must move the first cluster's sparkles, which shows the model turns.
        assertNotEquals(positions(sparkles.subList(0, 30)), positions(frame().subList(31, 61)));

        int frames = of(run(1000), "sfondo").size();
        // 24 to 26 backgrounds in a second means one frame about every 40 ms.
        assertTrue(frames >= 24 && frames <= 26);
        engine.onVisibilityChanged(false);
        assertTrue(run(1000).isEmpty());
    }

    @Test
    public void fingerDrawsRingThenTrailAndLiftingClearsThem() {
        start(480, 800);
        touch(MotionEvent.ACTION_DOWN, 240, 400);
        // A new touch draws 32 sparkles on a ring of radius 50 round (240,400), allowing 1.5 px.
        assertRing(touchSparkles(frame(), 32));
        touch(MotionEvent.ACTION_MOVE, 250, 410);
        // The ring stays centred on the down point after a 10 px move.
        assertRing(touchSparkles(frame(), 32));

        touch(MotionEvent.ACTION_MOVE, 300, 460);
        // A move to (300,460) adds 5 sparkles after the ring; the next frame shows only 10 near
        // that point.
        assertRing(touchSparkles(frame(), 37).subList(0, 32));
        assertNear(touchSparkles(frame(), 10), 300, 460);
        touch(MotionEvent.ACTION_MOVE, 400, 600);
        List<int[]> trail = touchSparkles(frame(), 15);
        // The trail keeps earlier points: 10 near (300,460), then 5 near (400,600).
        assertNear(trail.subList(0, 10), 300, 460);
        assertNear(trail.subList(10, 15), 400, 600);
        // Held for over a second, the trail passes 25 points; the last drawn fades to 0, not below.
        run(40 * 30);
        // 30 frames of 40 ms give 1.2 s of holding, and mPaint is read by reflection.
        assertEquals(0, ReflectionHelpers.<Paint>getField(engine, "mPaint").getAlpha());

        touch(MotionEvent.ACTION_UP, 400, 600);
        // Lifting the finger must leave no sparkles after the clusters.
        touchSparkles(frame(), 0);
    }

    /** The sparkles that a frame draws after the background, the shamrocks and the five clusters. */
    private static List<int[]> touchSparkles(List<String> frame, int count) {
        // Skipping 1 + 30 + 5 * 30 = 181 lines assumes the default shape with 30 points per
        // cluster.
        List<int[]> found = rects(frame.subList(1 + 30 + 5 * 30, frame.size()));
        assertEquals(count, found.size());
        return found;
    }

    private static void assertRing(List<int[]> ring) {
        for (int[] r : ring) assertEquals(50, Math.hypot(r[0] - 240, r[1] - 400), 1.5);
    }

    private static void assertNear(List<int[]> sparkles, int x, int y) {
        // Each corner must lie in the 50 by 50 square from the point; for (300,460) that means x
        // from 300 to 349 and y from 460 to 509.
        for (int[] r : sparkles) assertTrue(r[0] >= x && r[0] < x + 50 && r[1] >= y && r[1] < y + 50);
    }

    @Test
    public void appliesEachSettingLive() {
        start(480, 800);
        set("cube2_shape", "cube");
        // The cube shape gives 12 sparkles per cluster, 60 in all.
        assertEquals(5 * 12, of(frame(), "sparkle").size());

        // The default speed turns the clusters 0.08 a frame; F gives 0.12 and S gives 0.03.
        assertEquals(0.08f, step(), 1e-4f);
        set("speed_list_preference", "F");
        assertEquals(0.12f, step(), 1e-4f);
        set("speed_list_preference", "X");
        // An unknown value such as X keeps the last valid step of 0.12.
        assertEquals(0.12f, step(), 1e-4f);
        set("speed_list_preference", "S");
        assertEquals(0.03f, step(), 1e-4f);

        set("move", "False");
        // "False" stops all shamrocks, and "True" brings back 30.
        assertTrue(of(frame(), "sham").isEmpty());
        set("move", "True");
        assertEquals(30, of(frame(), "sham").size());

        set("size_shamrocks", "S");
        // With size S, each shamrock's height is at most 63 (54 + 9).
        for (int[] r : rects(of(frame(), "sham"))) assertTrue(r[2] <= 54 + 9);
    }

    /** How far the clusters turn in one frame. */
    private float step() {
        // INC is read by reflection before and after one frame, and the difference is that frame's
        // turn.
        float before = ReflectionHelpers.getField(engine, "INC");
        frame();
        return ReflectionHelpers.<Float>getField(engine, "INC") - before;
    }

    @Test
    public void screenSizeSetsShamrockCountAndBackgroundScale() {
        start(480, 700);
        List<String> frame = frame();
        // A 480 by 700 surface gets 20 shamrocks and an unscaled background, while 800 by 480 gets
        // 30.
        assertEquals(20, of(frame, "sham").size());
        assertFalse(frame.get(0).contains("scaled"));
        start(800, 480);
        assertEquals(30, of(frame(), "sham").size());
        start(1080, 1920);
        // Both orientations of 1080 by 1920 scale the background to the same 2160 x 1920.
        assertTrue(frame().get(0).contains("sfondo scaled to 2160 x 1920"));
        start(1920, 1080);
        assertTrue(frame().get(0).contains("sfondo scaled to 2160 x 1920"));
    }
}
