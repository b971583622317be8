/*
 * Runs the advert plugin under Robolectric against a local ad server that serves files from a
 * temporary folder and records the install reports it receives. setUp starts the server on a free
 * port and points the install helper's static report URL at it before any download happens.
 * tearDown stops the server. The main test follows one ad through the whole path: the start class
 * registers receivers and starts the download service, a download intent fetches the file, the
 * installer activity receives the saved APK, and a package-added broadcast produces exactly one
 * report. Two smaller tests check the network-change toasts and the ad result JSON round trip.
 */
package com.baidu.tieba.advert.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.baidu.dq.advertise.contants.AdResult;
import com.baidu.dq.advertise.downloader.SnailDownloadService;
import com.baidu.dq.advertise.enumeration.CreativeType;
import com.baidu.dq.advertise.receiver.NetChangeReceiver;
import com.baidu.dq.advertise.receiver.PackageReceiver;
import com.baidu.dq.advertise.task.AdInstallHelper;
import com.baidu.tbadk.plugins.bcsdk.BcSdkHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import standin.server.AdServer;
import testing.Waits;

@RunWith(RobolectricTestRunner.class)
public class AdvertPluginTest {
    /**
     * Each test gets a fresh folder, and the server serves the ad binaries that downloadAd writes
     * into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdServer server;
    private String address;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdServer(folder.getRoot());
        // Port 0 lets the server pick a free port, and start returns the base address used for
        // both the file URLs and the report URL.
        address = server.start(0);
        // This static field must be set before any ad is downloaded, so that the install report
        // reaches this test's server.
        AdInstallHelper.reportUrl = address + "/report";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a 200,000-byte file named after the package into the served folder, then gives the
     * plugin an ad intent whose url points at that file. It returns the bytes so the caller can
     * compare them with the saved APK.
     */
    private byte[] downloadAd(String pkg) throws Exception {
        byte[] apk = new byte[200_000];
        // The fixed seed makes the content repeatable across runs.
        new Random(7).nextBytes(apk);
        Files.write(new File(folder.getRoot(), pkg + ".bin").toPath(), apk);
        // These extras come back in the install report: placeid p1, adtype 5, finalPrice 12 and
        // ideaType 3 are later asserted as placeId, adType, finalPrice and ideaType.
        Intent ad = new Intent().putExtra("placeid", "p1").putExtra("url", address + "/files/" + pkg + ".bin")
                .putExtra("pkg", pkg).putExtra("adtype", 5).putExtra("finalPrice", "12").putExtra("chargingMode", 2)
                .putExtra("token", "t").putExtra("adpUserId", "u").putExtra("ideaId", "i").putExtra("unitId", "n")
                .putExtra("planId", "l").putExtra("ideaType", 3);
        BcSdkHelper.download(ad);
        return apk;
    }

    /**
     * Polls until the shadow application records a started activity. getNextStartedActivity
     * removes the intent from the queue, so the one-element array keeps the intent the lambda
     * consumed for returning.
     */
    private Intent awaitInstaller() throws Exception {
        final Intent[] started = new Intent[1];
        Waits.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void thePluginStartDownloadsAnAdHandsItToTheInstallerAndReportsOnlyItsInstall() throws Exception {
        // the host loads the start class; its static block runs once in this sandbox, so one test carries the job
        Class.forName("com.baidu.tieba.advert.sdk.AdvertSDKStatic");
        // Every registered receiver is scanned. The package receiver only counts if its filter
        // accepts the package data scheme, because that is what lets package-added broadcasts
        // reach it.
        boolean net = false, pkg = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            net |= wrapper.broadcastReceiver instanceof NetChangeReceiver;
            pkg |= wrapper.broadcastReceiver instanceof PackageReceiver && wrapper.intentFilter.hasDataScheme("package");
        }
        assertTrue(net && pkg);
        // Loading the start class also launches the download service, and it must be the first
        // service started.
        assertEquals(SnailDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        byte[] apk = downloadAd("com.example.game");
        // The download finishes asynchronously, so the installer intent is awaited rather than
        // read at once.
        Intent installer = awaitInstaller();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The saved file is named after the package with an .apk extension, not after the served
        // .bin name, and it must hold exactly the served bytes.
        File file = new File(installer.getData().getPath());
        assertEquals("com.example.game.apk", file.getName());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // The broadcast for a package that was never downloaded comes first, and it must produce
        // no report.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // Waits for the first report, then sleeps 100 ms so that a second, unwanted report would
        // have time to arrive before the count of 1 is checked.
        Waits.until(() -> !server.reports.isEmpty());
        Thread.sleep(100);
        assertEquals(1, server.reports.size());
        Map<String, String> report = server.reports.get(0);
        assertEquals("com.example.game", report.get("packageName"));
        assertEquals("p1", report.get("placeId"));
        assertEquals("12", report.get("finalPrice"));
        assertEquals("3", report.get("ideaType"));
        assertEquals("5", report.get("adType"));
        // Only positivity is checked here, because the install time depends on the clock.
        assertTrue(Long.parseLong(report.get("endInstallTime")) > 0);

        // the first download has finished, so the next ad is fetched too, and installed as itself
        downloadAd("com.example.chat");
        // The second ad's installer intent must point at its own file, not at the first one's.
        assertTrue(awaitInstaller().getData().getPath().endsWith("com.example.chat.apk"));
    }

    @Test
    public void aNetworkChangeShowsItsNotice() {
        // The receiver is called directly with the connectivity action, so only its reaction to
        // the active network is tested, not its registration.
        NetChangeReceiver receiver = new NetChangeReceiver();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        String[] toasts = new String[3];
        // There are three cases in order: Wi-Fi, mobile, and -1, which makes the loop set the
        // active network to null.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1};
        for (int i = 0; i < 3; i++) {
            shadowOf(manager).setActiveNetworkInfo(types[i] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            receiver.onReceive(app, new Intent(NetChangeReceiver.ACTION_CONNECTIVITY_CHANGE));
            // The latest toast is read after each call, so each slot holds the notice for its own
            // case.
            toasts[i] = ShadowToast.getTextOfLatestToast();
        }
        assertTrue(toasts[0].contains("wifi"));
        assertTrue(toasts[1].contains("3G"));
        // With no active network, the toast must contain this fixed Chinese text.
        assertTrue(toasts[2].contains("断开"));
    }

    @Test
    public void adResultReadsAndBuildsItsJsonAndTheEnumsKeepTheirValues() throws Exception {
        // setAdResult returns JSON text whose code field holds the number passed in.
        String json = new AdResult().setAdResult(3, "no fill");
        assertEquals(3, new JSONObject(json).getInt("code"));
        // The anonymous subclass reads code and message directly, so these fields must stay
        // visible to a subclass in another package. Parsing the built JSON gives back 3 and no
        // fill.
        AdResult read = new AdResult(new JSONObject(json)) {
            @Override
            public String toString() {
                return code + ":" + message;
            }
        };
        assertEquals("3:no fill", read.toString());
        // CreativeType.NATIVE must keep the numeric value 5.
        assertEquals(5, CreativeType.NATIVE.getValue());
    }
}
