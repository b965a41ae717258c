/*
 * Signs in one number before each test, then walks the level list, the task tabs, the web and
 * mobile action screens, the sample ad and the app install check. Task files are cached through
 * cacheTasks and read back from the app's private storage with tasks, so each test checks both
 * what a screen shows or starts and what it wrote back. Action screens get intents built the way a
 * task tab builds them. Returns from the browser, a video or the ad are simulated with pause and
 * resume or with a delivered activity result.
 */
package sybevel.rishi.bondu1;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import sybevel.rishi.bondu1.codelogic.DailyTaskTab;
import sybevel.rishi.bondu1.codeutil.AppUtil_JSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Levels, task tabs, web and mobile tasks, the sample ad and the app install check. */
public class LevelTasksTest extends AppTestBase {
    static final String MOB = "9000000010";

    @Before
    public void signIn() throws Exception {
        signIn(MOB);
    }

    static List<DailyTaskTab> tasks(String fn) throws Exception {
        // Reads the named file from the app's private files and parses its JSON task list; the
        // file must already exist.
        String json = new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath(fn).toPath()));
        return AppUtil_JSONParser.parseJSONString_DailyTaskTab(json);
    }

    /** The intent that a task tab gives the action screen for the task at index. */
    static Intent action(Class<? extends Activity> type, String fn, int index) throws Exception {
        DailyTaskTab t = tasks(fn).get(index);
        // Copies the task's id, name, URL and help URL, plus the file name and level 2, so the
        // action screen updates the same entry in the same file.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("mob", MOB).putExtra("aid", t.getActionID())
                .putExtra("aname", t.getActionName()).putExtra("fn", fn).putExtra("lev", "2")
                .putExtra("url", t.getActionURL()).putExtra("help", t.getHelpURL());
    }

    static Intent taskMainIntent() {
        // pos 1 is the running level's row, and fn1 and fn2 name the web and mobile task files the
        // tabs read.
        return new Intent().putExtra("mob", MOB).putExtra("pos", 1).putExtra("fn1", WEB).putExtra("fn2", MOBILE).putExtra("lev", "2");
    }

    @Test
    public void runningLevelDownloadsItsTasksOnceAndOpensTheTabs() throws Exception {
        HomePageActivity home = start(HomePageActivity.class, new Intent().putExtra("mob", MOB));
        ListView levels = home.findViewById(R.id.listView_homepage);
        // Position 0 is a completed level and position 2 a locked one; both only toast and start
        // no activity.
        click(levels, 0);
        assertEquals("The selected level has been completed!", toast());
        click(levels, 2);
        assertEquals("The selected level has been locked for you!", toast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The running level at position 1 downloads both task files, then opens the tabs with
        // their file names and the level.
        click(levels, 1);
        assertTrue(home.fileExist(WEB));
        assertTrue(home.fileExist(MOBILE));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(WEB, opened.getStringExtra("fn1"));
        assertEquals("2", opened.getStringExtra("lev"));

        // With only the mobile file missing, the click fetches it again and still opens the tabs.
        assertTrue(home.deleteFile(MOBILE));
        click(levels, 1);
        assertTrue(home.fileExist(MOBILE));
        assertEquals(MOBILE, shadowOf(home).getNextStartedActivity().getStringExtra("fn2"));

        // With the server down and both files cached, the tabs still open, so a click needs no
        // network once the files exist.
        server.stop();
        click(levels, 1);
        assertEquals(MOBILE, shadowOf(home).getNextStartedActivity().getStringExtra("fn2"));
    }

    @Test
    public void taskTabsListBothFilesOpenPendingTasksAndReload() throws Exception {
        cacheTasks("Pending");
        ActivityController<TaskMainActivity> controller = Robolectric.buildActivity(TaskMainActivity.class, taskMainIntent()).setup();
        TaskMainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Web Tasks", tabs.getTabAt(0).getText().toString());
        assertEquals("Mobile Tasks", tabs.getTabAt(1).getText().toString());
        // The ViewPager has created both pages, web first and mobile second, so each list can be
        // read from its fragment.
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        ListView web = ((TabTaskWeb) pages.get(0)).mListView;
        ListView mobile = ((TabTaskMobile) pages.get(1)).mListView;
        assertEquals(3, web.getAdapter().getCount());
        assertEquals(3, mobile.getAdapter().getCount());

        // A pending web task opens the web action screen with that task's id and file.
        click(web, 0);
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionTabWebActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("web-visit", in.getStringExtra("aid"));
        assertEquals(WEB, in.getStringExtra("fn"));
        // Mobile row 2 is the survey task.
        click(mobile, 2);
        assertEquals("mobile-survey", shadowOf(main).getNextStartedActivity().getStringExtra("aid"));

        // Replaces the web file with one completed task; pausing and resuming the activity makes
        // the tab reload it.
        saveFile(WEB, "{\"dailytask\":[{\"aid\":\"web-visit\",\"aname\":\"Visit\",\"total\":\"2\",\"completed\":\"2\","
                + "\"limit\":\"2\",\"url\":\"n/a\",\"help\":\"n/a\",\"status\":\"Completed\"}]}");
        controller.pause().resume();
        idle();
        web = ((TabTaskWeb) main.getSupportFragmentManager().getFragments().get(0)).mListView;
        assertEquals(1, web.getAdapter().getCount());
        click(web, 0);
        // A completed task only toasts.
        assertEquals("The selected task has been completed!", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void webTaskOpensTheBrowserAndCountsTheActionOnReturn() throws Exception {
        cacheTasks("Pending");
        ActivityController<ActionTabWebActivity> controller = Robolectric.buildActivity(ActionTabWebActivity.class, action(ActionTabWebActivity.class, WEB, 0)).setup();
        // Each pass clicks start, checks the browser URL, which carries mobile, level and task id
        // joined by commas, and then returns through pause and resume. The return counts one
        // action and finishes the screen, and the task turns Completed at the second count. A
        // fresh screen is built for the next pass because the old one has finished.
        for (int done = 1; done <= 2; done++) {
            ActionTabWebActivity web = controller.get();
            web.findViewById(R.id.btn_action_tabweb_start).performClick();
            Intent browser = shadowOf(web).getNextStartedActivity();
            assertEquals("http://ads.service.example/visit.aspx?id=" + MOB + ",2,web-visit", browser.getDataString());
            controller.pause().resume();
            idle();
            assertTrue(web.isFinishing());
            assertEquals("" + done, tasks(WEB).get(0).getCompleted());
            assertEquals(done == 2 ? "Completed" : "Pending", tasks(WEB).get(0).getStatus());
            controller = Robolectric.buildActivity(ActionTabWebActivity.class, action(ActionTabWebActivity.class, WEB, 0)).setup();
        }
        ActionTabWebActivity web = controller.get();
        // The help button opens the task's help video URI.
        web.findViewById(R.id.btn_action_tabweb_help).performClick();
        assertEquals("vnd.youtube://help-visit-01", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void unavailableWebTaskAndMissingHelpOnlyToast() throws Exception {
        cacheTasks("Pending");
        // Task 1 is not available, so start and help each only toast and open nothing.
        ActionTabWebActivity web = start(ActionTabWebActivity.class, action(ActionTabWebActivity.class, WEB, 1));
        web.findViewById(R.id.btn_action_tabweb_start).performClick();
        assertEquals("The action 'Partner Offer' not available, please check back a day or two!", toast());
        web.findViewById(R.id.btn_action_tabweb_help).performClick();
        assertEquals("Help not available! Please check back a day or two!", toast());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void youtubeTaskCountsOnlyAfterFortySeconds() throws Exception {
        cacheTasks("Pending");
        ActivityController<ActionTabWebActivity> controller = Robolectric.buildActivity(ActionTabWebActivity.class, action(ActionTabWebActivity.class, WEB, 2)).setup();
        ActionTabWebActivity web = controller.get();
        // Each start opens the next video URI, vid-0001 and then vid-0002.
        web.findViewById(R.id.btn_action_tabweb_start).performClick();
        idle();
        assertEquals("vnd.youtube://vid-0001", shadowOf(web).getNextStartedActivity().getDataString());
        // Returning at once is under 40 seconds, so the screen toasts, stays open and counts
        // nothing.
        controller.pause().resume();
        idle();
        assertEquals("You must watch a video atleast 40 seconds!", toast());
        assertFalse(web.isFinishing());
        assertEquals("0", tasks(WEB).get(2).getCompleted());

        web.findViewById(R.id.btn_action_tabweb_start).performClick();
        idle();
        assertEquals("vnd.youtube://vid-0002", shadowOf(web).getNextStartedActivity().getDataString());
        // Moving time1 back by 40000 ms makes this return count as 40 seconds of watching, so the
        // task completes and the screen finishes.
        web.time1 -= 40000;
        controller.pause().resume();
        idle();
        assertTrue(web.isFinishing());
        assertEquals("Completed", tasks(WEB).get(2).getStatus());
    }

    /** Loads the ad of the mobile task at index, runs SampleAdActivity with the given buttons and returns its result. */
    ActionTabMobileActivity runAd(int index, long viewSeconds, int... buttons) throws Exception {
        // The start button launches SampleAdActivity for a result, not with a plain start.
        ActionTabMobileActivity mobile = start(ActionTabMobileActivity.class, action(ActionTabMobileActivity.class, MOBILE, index));
        mobile.findViewById(R.id.btn_action_tabmobile_start).performClick();
        Intent adIntent = shadowOf(mobile).getNextStartedActivityForResult().intent;
        assertEquals(SampleAdActivity.class.getName(), adIntent.getComponent().getClassName());
        SampleAdActivity ad = start(SampleAdActivity.class, adIntent);
        // The buttons are clicked in order, then t1 is moved back so the ad looks viewed for
        // viewSeconds before its back button returns result code 2.
        for (int id : buttons) ad.findViewById(id).performClick();
        ad.t1 -= viewSeconds * 1000;
        ad.findViewById(R.id.btn_sample3_back).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(2, shadowOf(ad).getResultCode());
        // The result is handed to the mobile screen by hand, since the two activities were started
        // separately in the test.
        shadowOf(mobile).receiveResult(adIntent, 2, shadowOf(ad).getResultIntent());
        idle();
        return mobile;
    }

    @Test
    public void mobileAdThatMeetsItsRuleIsRecordedInTheTaskFile() throws Exception {
        cacheTasks("Pending");
        // Viewing ad R-Banner-01 for 15 seconds meets its rule: the server's total for
        // mobile-richmedia becomes 1, and the task file counts 1 but stays Pending.
        ActionTabMobileActivity mobile = runAd(0, 15, R.id.btn_sample3_view);
        assertEquals("R-Banner-01", mobile.adname);
        assertTrue(mobile.isFinishing());
        assertEquals("1", server.answer("GetMobileActionTotal", Map.of("mobno", MOB, "userlevel", "2", "type", "mobile-richmedia")));
        assertEquals("1", tasks(MOBILE).get(0).getCompleted());
        assertEquals("Pending", tasks(MOBILE).get(0).getStatus());

        // The next ad for task 0 is the video V-Promo-01; clicking view and video meets its rule
        // at zero seconds, giving the second count and Completed.
        mobile = runAd(0, 0, R.id.btn_sample3_view, R.id.btn_sample3_video);
        assertEquals("V-Promo-01", mobile.adname);
        assertEquals("2", tasks(MOBILE).get(0).getCompleted());
        assertEquals("Completed", tasks(MOBILE).get(0).getStatus());
    }

    @Test
    public void mobileAdResultsThatMissTheRuleSayWhy() throws Exception {
        cacheTasks("Pending");
        // Five seconds is under the banner's ten-second minimum, and the reason is shown on screen
        // rather than as a toast.
        ActionTabMobileActivity mobile = runAd(0, 5, R.id.btn_sample3_view);
        assertEquals("You must view the ad at least 10 second(s)!", ((TextView) mobile.findViewById(R.id.tv_action_tabmobile_msg)).getText().toString());
        // This time the served ad is the video, and viewing it without the video button fails.
        mobile = runAd(0, 0, R.id.btn_sample3_view);
        assertEquals("You did not watch the complete video!", ((TextView) mobile.findViewById(R.id.tv_action_tabmobile_msg)).getText().toString());
        mobile = runAd(2, 0, R.id.btn_sample3_surveystart);
        assertEquals("You did not complete the survey!", ((TextView) mobile.findViewById(R.id.tv_action_tabmobile_msg)).getText().toString());
        // Clicking install while no package has been installed fails with a toast instead of the
        // on-screen message.
        mobile = runAd(1, 0, R.id.btn_sample3_view, R.id.btn_sample3_click, R.id.btn_sample3_install);
        assertEquals("You did not install an app!", toast());
        assertFalse(mobile.isFinishing());
        // None of the failed runs recorded anything, either in the file or on the server.
        assertEquals("0", tasks(MOBILE).get(0).getCompleted());
        assertEquals("0", server.answer("GetMobileActionTotal", Map.of("mobno", MOB, "userlevel", "2", "type", "mobile-richmedia")));
    }

    @Test
    public void sampleAdIgnoresSystemBack() {
        SampleAdActivity ad = start(SampleAdActivity.class, new Intent().putExtra("title", "R-Banner-01"));
        // System back leaves the ad open, and its title comes from the title extra.
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        assertEquals("R-Banner-01", ad.getTitle().toString());
    }

    @Test
    public void missingAdPackageLeadsThroughTheAppInstallCheckBackToLogin() throws Exception {
        // Restarts the server with the survey ad requiring the partner package and activity, so
        // the user has to be registered again on the fresh server.
        startServerWith("ad|mobile-survey|", "ad|mobile-survey|R-Survey-01|com.example.partnerapp|SurveyActivity");
        signIn(MOB);
        cacheTasks("Pending");
        ActionTabMobileActivity mobile = start(ActionTabMobileActivity.class, action(ActionTabMobileActivity.class, MOBILE, 2));
        mobile.findViewById(R.id.btn_action_tabmobile_start).performClick();
        // The package is not installed, so the screen toasts and opens the app install check.
        assertEquals("Package Not Found", toast());
        AppListManagerActivity apps = follow(mobile, AppListManagerActivity.class);

        ListView list = apps.findViewById(R.id.listView_app_list);
        assertEquals(2, list.getAdapter().getCount());
        // The list shows this app as installed and the partner package as needing an install;
        // clicking the partner row opens its market page.
        assertEquals("Installed", apps.appLists.get(0).getStatus());
        assertEquals("Click here to install", apps.appLists.get(1).getStatus());
        click(list, 1);
        assertEquals("market://details?id=com.example.partnerapp", shadowOf(apps).getNextStartedActivity().getDataString());
        apps.findViewById(R.id.btn_app_manager_verify).performClick();
        // Verifying while a package is still missing starts nothing.
        assertNull(shadowOf(apps).getNextStartedActivity());

        // Registers a launcher activity for the partner package so that the package manager
        // reports it as installed.
        ComponentName partner = new ComponentName("com.example.partnerapp", "com.example.partnerapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(apps.getPackageManager()).addActivityIfNotPresent(partner);
        shadowOf(apps.getPackageManager()).addIntentFilterForActivity(partner, launcher);
        apps.findViewById(R.id.btn_app_manager_verify).performClick();
        // With both listed packages present, verify opens the login screen with the number filled
        // in and sign-in enabled.
        LoginActivity login = follow(apps, LoginActivity.class);
        assertEquals(MOB, ((TextView) login.findViewById(R.id.txt_login_mobno)).getText().toString());
        assertTrue(login.findViewById(R.id.btn_login_signin).isEnabled());
    }
}
