package sybevel.rishi.bondu1;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The startup gate, registration and sign-in, against the server stand-in. */
public class StartupAndSignInTest extends AppTestBase {

    /**
     * Reads a TextView's current text by id, so assertions compare plain strings.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets every form field and the terms box before the click, so each call starts from exactly
     * the given values; a previous call's input never carries over.
     */
    static void register(RegisterActivity r, String mob, String pwd, String rpwd, boolean terms) {
        ((EditText) r.findViewById(R.id.txt_register_mobno)).setText(mob);
        ((EditText) r.findViewById(R.id.txt_register_pwd)).setText(pwd);
        ((EditText) r.findViewById(R.id.txt_register_rpwd)).setText(rpwd);
        ((CheckBox) r.findViewById(R.id.chb_register_tc)).setChecked(terms);
        r.findViewById(R.id.btn_register_register).performClick();
        idle();
    }

    static LoginActivity signIn(LoginActivity login, String pwd) {
        ((EditText) login.findViewById(R.id.txt_login_pwd)).setText(pwd);
        // Only the password is set, because on the registered-device path the mobile field is
        // already filled in and disabled.
        login.findViewById(R.id.btn_login_signin).performClick();
        idle();
        return login;
    }

    /** From the launcher on a new device: register, come back through the gate, sign in. */
    static LoginActivity registerAndReachLogin(String mob, String pwd) {
        // The order matters: the gate sends a new device to registration, and a successful
        // registration returns to the gate, which then finds the device and opens login.
        FirstActivity first = start(FirstActivity.class, new Intent());
        RegisterActivity r = follow(first, RegisterActivity.class);
        register(r, mob, pwd, pwd, true);
        return follow(follow(r, FirstActivity.class), LoginActivity.class);
    }

    @Test
    public void firstActivityShowsItsFirstStatusText() {
        // Only create() runs, not the fuller start used elsewhere, so the label is read before the
        // status check replaces it.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, new Intent()).create().get();
        assertEquals("Checking server status...", text(first, R.id.tv_info));
    }

    @Test
    public void newDeviceRegistersSignsInAndSeesItsLevels() throws Exception {
        FirstActivity first = start(FirstActivity.class, new Intent());
        assertEquals("New device found...", text(first, R.id.tv_info));
        // The gate finishes itself once it has sent the device on to registration.
        assertTrue(first.isFinishing());
        RegisterActivity r = follow(first, RegisterActivity.class);
        register(r, "9000000001", "secret", "secret", true);
        assertTrue(r.isFinishing());

        // The same gate, shown again after registration, now finds the device, so it reports it
        // and moves on to login.
        FirstActivity again = follow(r, FirstActivity.class);
        assertEquals("Device found...", text(again, R.id.tv_info));
        LoginActivity login = follow(again, LoginActivity.class);
        EditText mob = login.findViewById(R.id.txt_login_mobno);
        assertEquals("9000000001", mob.getText().toString());
        // The number comes from the device lookup and is locked, so the user only types the
        // password.
        assertFalse(mob.isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.tv_login_status).getVisibility());

        signIn(login, "secret");
        HomePageActivity home = follow(login, HomePageActivity.class);
        // A successful sign-in saves the levels in the app's files directory before the home
        // screen opens.
        assertTrue(login.getFileStreamPath("levelinfo.txt").exists());
        ListView levels = home.findViewById(R.id.listView_homepage);
        // The list shows one row per level in the doLogin reply.
        assertEquals(3, levels.getAdapter().getCount());
        assertEquals("2", home.lev);
    }

    @Test
    public void registrationRejectsEmptyFieldsUntickedTermsMismatchAndTakenNumber() {
        RegisterActivity r = follow(start(FirstActivity.class, new Intent()), RegisterActivity.class);
        // An empty number and an unticked terms box both give the same message, and both are
        // caught before any call to the server.
        register(r, "", "secret", "secret", true);
        assertEquals("Pls fill all fields", toast());
        register(r, "9000000002", "secret", "secret", false);
        assertEquals("Pls fill all fields", toast());
        register(r, "9000000002", "secret", "other", true);
        assertEquals("Password and Re-type password does not match", toast());
        // None of the three rejected attempts started another activity.
        assertNull(shadowOf(r).getNextStartedActivity());

        // Registers the number directly on the server from another device id, so the app's own
        // attempt meets the server's already-registered reply.
        server.answer("doRegister", java.util.Map.of("mobno", "9000000002", "pwd", "x", "uid", "elsewhere"));
        register(r, "9000000002", "secret", "secret", true);
        assertEquals("Mobile number 9000000002 is already registered", toast());
        assertFalse(r.isFinishing());
    }

    @Test
    public void signInShowsServerErrorsAndChecksThePassword() {
        LoginActivity login = registerAndReachLogin("9000000003", "secret");
        signIn(login, "wrong");
        // A wrong password makes the server return its error text, which is shown as a toast.
        assertEquals("Invalid mobile number or password", toast());
        signIn(login, "");
        assertEquals("Pls fill all fields", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither failed attempt moves on from login or writes the levels file.
        assertFalse(login.getFileStreamPath("levelinfo.txt").exists());
    }

    @Test
    public void statusNoShowsTheHintAndDisablesSignIn() {
        // Opens login straight from an intent whose status is "No", without passing through the
        // gate.
        Intent intent = new Intent().putExtra("mob", "9000000004").putExtra("status", "No");
        LoginActivity login = start(LoginActivity.class, intent);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_status).getVisibility());
        assertFalse(((Button) login.findViewById(R.id.btn_login_signin)).isEnabled());
    }

    @Test
    public void serverNotRunningShowsItsMessageAndCloses() throws Exception {
        // A status that is not running makes GetSystemStatus answer "maintenance,Down for
        // maintenance,1.0".
        startServerWith("status|", "status|maintenance|Down for maintenance|1.0");
        FirstActivity first = start(FirstActivity.class, new Intent());
        assertEquals("Down for maintenance...", text(first, R.id.tv_info));
        // The message field is shown both in the label, followed by "...", and as a toast; then
        // the gate closes without opening anything.
        assertEquals("Down for maintenance", toast());
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void anotherServerVersionAsksForTheUpdate() throws Exception {
        // Only the version field differs from the default status, which the first test shows as
        // 1.0.
        startServerWith("status|", "status|running|Server is running|2.0");
        FirstActivity first = start(FirstActivity.class, new Intent());
        assertEquals("A new version found...\nUpdate bondu to the latest version!", text(first, R.id.tv_info));
        // The store intent is started through the application, and the gate stays open behind it.
        Intent store = shadowOf(first.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.bondu1", store.getDataString());
        assertFalse(first.isFinishing());
    }
}
