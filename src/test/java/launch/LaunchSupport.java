package launch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and the SDK example share: a line per step, waiting for the app's work, and
 * saving a screen to target/screens/.
 */
final class LaunchSupport {

    static void step(String line) {
        System.out.println("[run] " + line);
    }

    /** Runs the main looper (its clock included) until the condition holds, 15 s at most. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, but the looper clock moves 100 ms a round, so the
        // simulated time that passes depends on how long each round takes.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            // The pause lets work on other threads, such as server requests, go on between rounds.
            Thread.sleep(50);
        }
        // False on timeout; callers that ignore the result carry on.
        return false;
    }

    static void save(View view, String name) throws Exception {
        // Pending layout and drawing work runs before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // A view not yet laid out has size 0, which createBitmap rejects, so at least 1×1 is used.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Transparent areas come out black in the PNG.
        canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("screen saved: " + file.getPath());
    }
}
