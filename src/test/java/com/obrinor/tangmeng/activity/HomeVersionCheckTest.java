/*
 * Checks the version check MainActivity makes at start-up against the test backend. setUp puts an
 * AppVersion row newer than the app into the backend store, together with a file of the same name,
 * and tearDown removes the row again by its Id. With the row present, an update dialog appears.
 * Accepting it starts UpdateService with the file's URL, and the service downloads the file and
 * starts an ACTION_VIEW install intent pointing at the saved copy. With the row removed, or after
 * the dialog is cancelled, the test expects the user's blood sugar reading on the server to be
 * copied into the local database.
 */
package com.obrinor.tangmeng.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.server.Backend;
import com.obrinor.tangmeng.service.UpdateService;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeVersionCheckTest {

    /**
     * Stands in as the apk contents: its length is advertised as ApkSize, and the downloaded file
     * is compared with it byte for byte.
     */
    private final byte[] apk = "package 2.1.5".getBytes(StandardCharsets.UTF_8);
    private Backend backend;
    /**
     * Id of the AppVersion row inserted by setUp, kept so that tearDown and one of the tests can
     * remove it.
     */
    private int newer;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        JsonObject row = new JsonObject();
        row.addProperty("AppVersion", "2.1.5");
        row.addProperty("ApkName", "tangmeng_2.1.5.apk");
        row.addProperty("ApkSize", String.valueOf(apk.length));
        row.addProperty("ApkAutoUpdate", true);
        // insert returns the stored row, including the Id the store assigned to it.
        newer = backend.store.table("AppVersion").insert(row).get("Id").getAsInt();
        backend.store.files.put("tangmeng_2.1.5.apk", apk);
    }

    @After
    public void tearDown() {
        // Takes out the row that setUp added, so it does not stay in the store after the test.
        backend.store.table("AppVersion").remove(newer);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears only after the version answer comes back from the backend, so the
        // test polls for it instead of idling once.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本，是否更新？", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started services are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        do {    // after CountDownService and DrugAlarmService, started at launch
            // Each call takes the next service started on the application, in start order, until
            // UpdateService is reached.
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(UpdateService.class.getName()));
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // The expected URL is the loopback address, the backend's port, "/files/" and the ApkName
        // from setUp.
        assertEquals("http://127.0.0.1:" + backend.port() + "/files/tangmeng_2.1.5.apk", service.getStringExtra("apkUrl"));

        // create() followed by startCommand with flags 0 and start id 1 runs the service the way a
        // first start would.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand out the intent it found, because a captured
        // local must be effectively final.
        TestSupport.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri file = install[0].getData();
        // Reading the file at the intent's data path shows that the service wrote exactly the
        // served bytes to disk.
        assertArrayEquals(apk, Files.readAllBytes(new File(file.getPath()).toPath()));
    }

    /**
     * Logs in a new user with this number and stores one reading for that user on the server,
     * taken at "08:00:00"; returns the user's Id.
     */
    private int userWithAReadingOnTheServer(String mobile) {
        int userId = TestSupport.loginUser(mobile, "123456");
        JsonObject r = new JsonObject();
        r.addProperty("UserId", userId);
        r.addProperty("DateTime", "2017-06-01T00:00:00");
        r.addProperty("Time", "08:00:00");
        r.addProperty("TimePoint", 1);
        r.addProperty("Value", 5.6);
        r.addProperty("Level", 2);
        backend.store.table("BloodSugar").insert(r);
        return userId;
    }

    private void waitForTheLocalReading(int userId) {
        // ""+userId turns the Id into the string that the where argument needs. The poll ends once
        // exactly one local reading exists for the user.
        TestSupport.waitFor(() -> DbUtils.getQueryByWhere(BloodSugarData.class, "UserId", new String[]{"" + userId}).size() == 1);
        // The server's "08:00:00" must arrive locally as "08:00".
        assertEquals("08:00", DbUtils.getQueryByWhere(BloodSugarData.class, "UserId", new String[]{"" + userId}).get(0).getTime());
    }

    @Test
    public void withoutANewerVersionTheReadingsAreSynchronized() {
        // The row is removed before MainActivity starts, so no newer version exists when the check
        // runs.
        backend.store.table("AppVersion").remove(newer);
        int userId = userWithAReadingOnTheServer("13900000301");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForTheLocalReading(userId);
        // No alert dialog at all shows that no update was offered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancellingTheUpdateSynchronizesTheReadings() {
        // Each test uses its own mobile number, so each gets a separate user and reading.
        int userId = userWithAReadingOnTheServer("13900000302");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForTheLocalReading(userId);
    }
}
