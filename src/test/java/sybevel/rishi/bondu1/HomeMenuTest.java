/*
 * Each test registers and signs in one number, opens the home page and drives its option menu.
 * Each screen is started with the intent the menu item produced, so it gets the extras the home
 * page set. The server's records, the cached task files and the toasts are then checked against
 * what each screen should show or send, and the last two tests call the codeutil helpers directly.
 */
package sybevel.rishi.bondu1;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import sybevel.rishi.bondu1.codelogic.AdminMsg;
import sybevel.rishi.bondu1.codelogic.DailyTaskTab;
import sybevel.rishi.bondu1.codeutil.AppUtil_Date;
import sybevel.rishi.bondu1.codeutil.AppUtil_JSONParser;
import sybevel.rishi.bondu1.codeutil.AppUtil_Package;
import sybevel.rishi.bondu1.codeutil.AppUtil_UniqueID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page menu (messages, payment request, reset level, share, rate) and codeutil. */
public class HomeMenuTest extends AppTestBase {
    static final String MOB = "9000000020";
    HomePageActivity home;

    @Before
    public void signIn() throws Exception {
        signIn(MOB);
        home = start(HomePageActivity.class, new Intent().putExtra("mob", MOB));
    }

    /**
     * Clicks the menu item and returns the intent it started, or null when it started none.
     */
    Intent menu(int id) {
        shadowOf(home).clickMenuItem(id);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void messagesListTheServersAdminMessages() {
        AdminMessageActivity messages = start(AdminMessageActivity.class, menu(R.id.action_message));
        ListView list = messages.findViewById(R.id.list_adminmsg);
        // The server's data yields two admin messages here.
        assertEquals(2, list.getAdapter().getCount());
        AdminMsg first = (AdminMsg) list.getAdapter().getItem(0);
        assertEquals("12/15/2026", first.getDate());
        // A null convertView makes the adapter inflate a new row to read the title from.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.item_list_title);
        assertEquals("Welcome", title.getText().toString());

        // An unregistered number gets the server's refusal as a toast instead of a list.
        start(AdminMessageActivity.class, new Intent().putExtra("mob", "9999999999"));
        assertEquals("Mobile number 9999999999 is not registered", toast());
    }

    @Test
    public void paymentRequestCountsBothTaskFilesAndSendsTheRequestWhenAllAreDone() throws Exception {
        // Three web and three mobile tasks, all Pending, give "0 / 6" and the screen stays open;
        // with all six Completed it shows "6 / 6", finishes and starts the second payment screen.
        cacheTasks("Pending");
        PaymentRequest1Activity count = start(PaymentRequest1Activity.class, menu(R.id.action_send_payment_request));
        assertEquals("0 / 6", ((TextView) count.findViewById(R.id.tv_pr_tv3)).getText().toString());
        assertFalse(count.isFinishing());

        cacheTasks("Completed");
        count = start(PaymentRequest1Activity.class, menu(R.id.action_send_payment_request));
        assertEquals("6 / 6", ((TextView) count.findViewById(R.id.tv_pr_tv3)).getText().toString());
        assertTrue(count.isFinishing());
        PaymentRequest2Activity pay = follow(count, PaymentRequest2Activity.class);
        ((RadioButton) pay.findViewById(R.id.rb_pr2_bank)).setChecked(true);
        pay.findViewById(R.id.btn_pr2_submit).performClick();
        idle();
        assertEquals("Your request has been submitted", toast());
        assertTrue(pay.isFinishing());
        // The server records the request as mobile, level, payment method and mobile again, joined
        // by commas.
        assertEquals(Arrays.asList(MOB + ",2,Bank Transfer," + MOB), server.paymentRequests);
    }

    @Test
    public void paymentRequestShowsTheServersRefusal() {
        // Started directly with its extras, skipping the count screen.
        PaymentRequest2Activity pay = start(PaymentRequest2Activity.class, new Intent().putExtra("mob", "9999999999").putExtra("lev", "2"));
        pay.findViewById(R.id.btn_pr2_submit).performClick();
        idle();
        assertEquals("Mobile number 9999999999 is not registered", toast());
        // On a refusal the screen stays open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void resetLevelDeletesTheCachedTaskFiles() throws Exception {
        cacheTasks("Completed");
        ResetLevelActionActivity reset = start(ResetLevelActionActivity.class, menu(R.id.action_reset_level));
        reset.findViewById(R.id.btn_reset_clear).performClick();
        assertEquals("Reset Finish", toast());
        assertTrue(reset.isFinishing());
        // The reset removes both cached task files.
        assertFalse(home.fileExist(WEB));
        assertFalse(home.fileExist(MOBILE));
        // Clicking the running level at position 1 fetches the tasks again, so the web file now
        // holds Pending statuses instead of the Completed ones cached before.
        click((ListView) home.findViewById(R.id.listView_homepage), 1);
        assertTrue(home.readFile(WEB).contains("\"status\":\"Pending\""));
        assertTrue(home.fileExist(MOBILE));
    }

    @Test
    public void shareOpensAChooserAndRateOpensTheStore() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("Share", toolbar.getMenu().findItem(R.id.action_share).getTitle().toString());
        // The title and overflow button are white, so the bar must be the other screens' dark grey.
        assertEquals(0xFF212121, ((ColorDrawable) toolbar.getBackground()).getColor());
        // The share item wraps the real send intent in a chooser, and that intent is read back
        // from EXTRA_INTENT.
        Intent chooser = menu(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Bondu is a money making application."));
        // Rate opens a market URI built for the package id com.example.bondu1.
        assertEquals("market://details?id=com.example.bondu1", menu(R.id.action_rate).getDataString());
    }

    @Test
    public void packageUtilitiesReadThePackageManager() {
        PackageManager pm = home.getPackageManager();
        // Under Robolectric the app's own package counts as installed, while the partner package
        // is absent until it is installed below.
        assertTrue(AppUtil_Package.isAppInstalled(home, "sybevel.rishi.bondu1"));
        assertFalse(AppUtil_Package.isAppInstalled(home, "com.example.partnerapp"));
        // With the app as installed here, "1.0" passes the check and "2.0" fails it.
        assertTrue(AppUtil_Package.isAppUptoDate(pm, false, "1.0"));
        assertFalse(AppUtil_Package.isAppUptoDate(pm, false, "2.0"));
        // With one of the two listed packages installed and the other not, the result is 1.
        assertEquals(1, AppUtil_Package.verifyAppInstall(new ArrayList<>(Arrays.asList("sybevel.rishi.bondu1", "com.example.partnerapp")), home));

        long since = System.currentTimeMillis();
        // No package was first installed after since, so the answer is a bare "No".
        assertEquals("No", AppUtil_Package.isNewlyAppInstalled(pm, false, since));
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partnerapp";
        partner.versionName = "3.1";
        partner.firstInstallTime = since + 1000;
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        partner.applicationInfo.name = "Partner";
        partner.applicationInfo.nonLocalizedLabel = "Partner App";
        // Installing a package whose firstInstallTime is 1000 ms after since makes the answer name
        // that package.
        shadowOf(pm).installPackage(partner);
        assertEquals("Yes, com.example.partnerapp", AppUtil_Package.isNewlyAppInstalled(pm, false, since));
        // The name comes from nonLocalizedLabel, not from applicationInfo.name.
        assertEquals("Partner App", AppUtil_Package.getAppInfo(pm, false, "com.example.partnerapp").getAppName());
        // The entries are joined with no separator. The expected text is the package, its
        // first-install millis, and that time formatted with the 12-hour hh pattern in the default
        // locale.
        String listed = String.join("", AppUtil_Package.loadAllPackages(pm, false));
        assertTrue(listed.contains("\nPackName :- com.example.partnerapp\nFirst Install :- " + (since + 1000)
                + "\nDate :- " + AppUtil_Date.getDate(since + 1000, "dd/MM/yyyy hh:mm:ss.SSS")));
    }

    @Test
    public void taskJsonSurvivesARoundTripAndDeviceIdHasTwoParts() {
        ArrayList<DailyTaskTab> tasks = new ArrayList<>();
        // The first action name holds quotes and a backslash, so the round trip checks that both
        // are escaped and read back unchanged.
        tasks.add(new DailyTaskTab("web-visit", "Say \"hi\"\\now", "2", "1", "2", "http://a.example/x.aspx", "n/a", "Pending"));
        tasks.add(new DailyTaskTab("mobile-survey", "Survey", "1", "1", "1", "n/a", "n/a", "Completed"));
        ArrayList<DailyTaskTab> back = AppUtil_JSONParser.parseJSONString_DailyTaskTab(AppUtil_JSONParser.convertArrayListToJSON(tasks));
        assertEquals(2, back.size());
        assertEquals("Say \"hi\"\\now", back.get(0).getActionName());
        assertEquals("1", back.get(0).getCompleted());
        assertEquals("Completed", back.get(1).getStatus());
        // An empty list converts to an empty string, not to an empty JSON array.
        assertEquals("", AppUtil_JSONParser.convertArrayListToJSON(new ArrayList<>()));

        assertEquals(2, AppUtil_UniqueID.getDeviceUniqueID(RuntimeEnvironment.getApplication()).split(",").length);
    }
}
