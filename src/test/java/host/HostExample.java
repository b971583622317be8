/*
 * Runs the plug-ins end to end under Robolectric and prints what happens instead of asserting. It
 * serves a 150 000-byte file from a temporary folder with AdServer, loads the advert plug-in and
 * downloads the file through BcSdkHelper. It then waits for the install screen, announces the
 * package as added and waits for the install report to reach the server. Next it serves the lego
 * pages folder with ContentServer, loads the lego plug-in, opens two pages through the message
 * manager, prints each visible view tree and saves a PNG of each screen under target. Native
 * graphics mode makes the drawn screens hold real pixels.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.atomData.LegoListActivityConfig;
import com.baidu.tieba.lego.activity.LegoListActivity;

import com.baidu.dq.advertise.task.AdInstallHelper;
import com.baidu.tbadk.plugins.bcsdk.BcSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.server.AdServer;
import standin.server.ContentServer;
import testing.Waits;

/**
 * The start: runs the plug-ins as the host app would, under Robolectric, against the servers'
 * stand-ins, and prints what happened. Run by the README's start command, not by the tests.
 * -Dpages=DIR names the folder of lego pages (default sample/pages).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class HostExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File adFolder = Files.createTempDirectory("ads").toFile();
        // The length of the downloaded file, printed below, can be compared with these 150 000
        // bytes.
        Files.write(new File(adFolder, "game.bin").toPath(), new byte[150_000]);
        AdServer adServer = new AdServer(adFolder);
        String address = adServer.start(0);
        // Install reports go to the report path of this server, which is where the wait below
        // looks for them.
        AdInstallHelper.reportUrl = address + "/report";
        System.out.println("ad server stand-in: " + address + " serving " + adFolder);

        // Loading the class runs its static initializer; the service it starts is printed next.
        Class.forName("com.baidu.tieba.advert.sdk.AdvertSDKStatic");
        System.out.println("advert plug-in loaded; started service: " + shadowOf(app).getNextStartedService().getComponent());
        BcSdkHelper.download(new Intent().putExtra("placeid", "home_banner").putExtra("url", address + "/files/game.bin")
                .putExtra("pkg", "com.example.game").putExtra("adtype", 0).putExtra("token", "tk"));
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        final Intent[] installer = new Intent[1];
        Waits.until(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The installer intent's data is a file path, and the downloaded file is read from there.
        File apk = new File(installer[0].getData().getPath());
        System.out.println("file written: " + apk + " (" + apk.length() + " bytes)");
        System.out.println("installer intent: " + installer[0]);
        // Announcing the package as installed is what leads to the report the server waits for.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Waits.until(() -> !adServer.reports.isEmpty());
        System.out.println("install report received by the ad server: " + adServer.reports.get(0));
        adServer.stop();

        // The folder comes from the pages system property, with sample/pages as default.
        File pages = new File(System.getProperty("pages", "sample/pages"));
        ContentServer content = new ContentServer(pages, 0);
        TbConfig.setContentServerAddress(content.getAddress());
        System.out.println("content server stand-in: " + content.getAddress() + " serving " + pages);
        Class.forName("com.baidu.tieba.lego.activity.LegoListActivityStatic");
        // Page 100 opens as page type 1, then page 300 as page type 2.
        openPage(app, 1, 100);
        openPage(app, 2, 300);
        content.stop();
    }

    private void openPage(Application app, int pageType, long pageId) throws Exception {
        // The activity config goes out as a message; the intent that this causes to be started is
        // then built into a live activity.
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2016447, new LegoListActivityConfig(app, pageType, pageId, "")));
        LegoListActivity activity = Robolectric.buildActivity(LegoListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // Pages load asynchronously; the wait ends once any list has a row.
        Waits.until(() -> loaded(root));
        System.out.println("lego page " + pageId + " (page_type " + pageType + "):");
        print(root, "  ");
        // The bitmap takes the size of the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/lego-page-" + pageId + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png);
    }

    /**
     * Searches the tree depth first; a ListView is decided by its own row count and is not
     * searched further.
     */
    private static boolean loaded(View view) {
        if (view instanceof ListView) {
            return ((ListView) view).getChildCount() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loaded(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Views that are not VISIBLE are skipped with their whole subtree; each level adds two spaces,
     * and text views show their text in quotes.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
