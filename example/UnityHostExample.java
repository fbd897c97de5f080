import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbevel.pool.billiards2.eyu.MainActivity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity engine's part: Android (Robolectric) launches MainActivity, then each line of the
 * calls file, "Method argument", is called on it by name as Unity's JNI does. The log, with what
 * Unity receives under the tag "Unity", goes to standard output.
 * Run: mvn -q test -Dtest=UnityHostExample [-Dunity.calls=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        System.setProperty("remote.config", System.getProperty("remote.config", "example/remote-config.json"));
        System.setProperty("play.products", System.getProperty("play.products", "example/play-products.json"));
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("unity.calls", "example/unity-calls.txt")))) {
            if (line.isBlank()) {
                continue;
            }
            String[] call = line.trim().split(" ", 2);
            System.out.println("> " + line);
            for (Method method : MainActivity.class.getDeclaredMethods()) {
                if (method.getName().equals(call[0])) {
                    method.setAccessible(true);
                    method.invoke(activity, method.getParameterCount() == 0 ? new Object[0]
                            : new Object[]{call.length > 1 ? call[1] : ""});
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
