package sybevel.rishi.bondu1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import bonduserver.BonduServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a free loopback port for each test and points the app's SOAP
 * calls at it through the JVM's proxy settings. AsyncTasks run their background work inline, and
 * their results reach the screen when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String DATA = "stubs/server/bonduserver/bondu-data.txt";
    static final String WEB = "webtaskinfo_2.txt", MOBILE = "mobiletaskinfo_2.txt";
    BonduServer server;

    @Before
    public void startServer() throws Exception {
        startServer(Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8));
    }

    void startServer(List<String> data) throws Exception {
        stopServer();
        server = new BonduServer(data);
        int port = server.start(0);
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", "" + port);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Restarts the stand-in with the data line that starts with prefix replaced. */
    void startServerWith(String prefix, String replacement) throws Exception {
        List<String> data = Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8);
        data.replaceAll(line -> line.startsWith(prefix) ? replacement : line);
        startServer(data);
    }

    /** Registers mob with the stand-in and saves its sign-in reply as levelinfo.txt. */
    void signIn(String mob) throws Exception {
        server.answer("doRegister", Map.of("mobno", mob, "pwd", "secret", "uid", "device"));
        saveFile("levelinfo.txt", server.answer("doLogin", Map.of("mobno", mob, "pwd", "secret")));
    }

    /** Caches the running level's task replies, every task given the status. */
    void cacheTasks(String status) throws Exception {
        saveFile(WEB, server.answer("GetWebTaskForLevel", Map.of("level", "2")).replace("Pending", status));
        saveFile(MOBILE, server.answer("GetMobileTaskForLevel", Map.of("level", "2")).replace("Pending", status));
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }

    static void click(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        shadowOf(list).performItemClick(position);
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void saveFile(String name, String data) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }
}
