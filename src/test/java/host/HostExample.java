package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.baidu.dq.advertise.task.AdInstallHelper;
import com.baidu.tbadk.plugins.bcsdk.BcSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.server.AdServer;
import testing.Waits;

/**
 * The start: runs the plug-ins as the host app would, under Robolectric, against the servers'
 * stand-ins, and prints what happened. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File adFolder = Files.createTempDirectory("ads").toFile();
        Files.write(new File(adFolder, "game.bin").toPath(), new byte[150_000]);
        AdServer adServer = new AdServer(adFolder);
        String address = adServer.start(0);
        AdInstallHelper.reportUrl = address + "/report";
        System.out.println("ad server stand-in: " + address + " serving " + adFolder);

        Class.forName("com.baidu.tieba.advert.sdk.AdvertSDKStatic");
        System.out.println("advert plug-in loaded; started service: " + shadowOf(app).getNextStartedService().getComponent());
        BcSdkHelper.download(new Intent().putExtra("placeid", "home_banner").putExtra("url", address + "/files/game.bin")
                .putExtra("pkg", "com.example.game").putExtra("adtype", 0).putExtra("token", "tk"));
        final Intent[] installer = new Intent[1];
        Waits.until(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        File apk = new File(installer[0].getData().getPath());
        System.out.println("file written: " + apk + " (" + apk.length() + " bytes)");
        System.out.println("installer intent: " + installer[0]);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Waits.until(() -> !adServer.reports.isEmpty());
        System.out.println("install report received by the ad server: " + adServer.reports.get(0));
        adServer.stop();
    }
}
