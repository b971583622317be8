/*
 * Robolectric tests of SnailDownloadService against a local AdServer that serves two identical
 * 300,000-byte random files from a temporary folder. Each test clears the service's static task
 * map, context and storage, and may seed DownloadStorage with downloads left by an earlier run. It
 * then builds the service, which runs onCreate, and sends commands through onStartCommand. A
 * finished task leaves getDownloadTasks, so tests wait for its removal with Waits.until before
 * checking status and file bytes. Wifi is faked through the shadowed ConnectivityManager and stays
 * on unless a test turns it off.
 */
package com.baidu.dq.advertise.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.dq.advertise.dto.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import standin.server.AdServer;
import testing.Waits;

@RunWith(RobolectricTestRunner.class)
public class SnailDownloadServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdServer server;
    private String address;
    private Application app;
    private final byte[] content = new byte[300_000];

    @Before
    public void setUp() throws Exception {
        // the service keeps its tasks in statics, as for one process: each test is a new process
        for (String name : new String[]{"downloadTasks", "appContext", "storage"}) {
            Field field = SnailDownloadService.class.getDeclaredField(name);
            field.setAccessible(true);
            // Clearing all three means no task or storage from an earlier test is seen.
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // A fixed seed gives the same bytes in every run, and both files hold content, so
        // downloads can be compared with it directly.
        new Random(3).nextBytes(content);
        Files.write(new File(folder.getRoot(), "a.bin").toPath(), content);
        Files.write(new File(folder.getRoot(), "b.bin").toPath(), content);
        server = new AdServer(folder.getRoot());
        // Port 0 lets the system pick a free port; the returned base address goes into every
        // DownloadInfo url.
        address = server.start(0);
        setWifi(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected either way; only the type changes, so the tests separate wifi from mobile, not
        // online from offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private DownloadInfo info(String id) {
        // For example, id "a" gives the url address/files/a.bin, served from a.bin in the
        // temporary folder, and the name a.apk.
        return new DownloadInfo(id, address + "/files/" + id + ".bin", id + ".apk");
    }

    private SnailDownloadService service() {
        return Robolectric.buildService(SnailDownloadService.class).create().get();
    }

    private void send(SnailDownloadService service, int operation, DownloadInfo info) {
        // Flags 0 and start id 1 for every command; RESUME_ALL passes a null info.
        service.onStartCommand(new Intent().putExtra("download_data", info).putExtra("download_operation", operation), 0, 1);
    }

    /** A stored download as an earlier run of the service left it. */
    private File store(String id, int status, long order, long[] done) {
        // Stored downloads point at the external files root, unlike new downloads, which land in
        // its Download folder.
        File file = new File(app.getExternalFilesDir(null), id + ".apk");
        // done holds the bytes finished per range, three ranges in all; null marks a finished
        // entry and also stores a total size of 0.
        new DownloadStorage(app).save(info(id), file.getPath(), order, status, done == null ? 0 : content.length,
                done == null ? new long[3] : done);
        return file;
    }

    @Test
    public void startFetchesTheFileInRangesReportsProgressAndFinishes() throws Exception {
        SnailDownloadService service = service();
        send(service, SnailDownloadService.OPERATION_START, info("a"));
        // Taken right after START, before the task can finish and leave the map, so its final
        // status can still be read.
        final DownloadTask task = SnailDownloadService.getDownloadTasks().get("a");
        Waits.until(() -> !SnailDownloadService.getDownloadTasks().containsKey("a"));
        assertEquals(DownloadTask.STATUS_FINISHED, task.getStatus());
        // Checks the last reported progress, not an exact 100, since progress is reported in
        // steps.
        assertTrue(task.lastProgress >= 95);
        File file = new File(SnailDownloadService.getStorage().getFilePath("a"));
        assertEquals(new File(app.getExternalFilesDir("Download"), "a.apk"), file);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // a finished download is not fetched again
        send(service, SnailDownloadService.OPERATION_START, info("a"));
        assertFalse(SnailDownloadService.getDownloadTasks().containsKey("a"));
    }

    @Test
    public void progressReachesTheListenerInStepsOfFivePercent() {
        final List<Integer> steps = new ArrayList<>();
        DownloadTask task = new DownloadTask(app, info("a"), new File(folder.getRoot(), "x"), 3, new DownloadListener() {
            public void onProgress(DownloadInfo info, int progress) {
                steps.add(progress);
            }

            public void onFinish(DownloadInfo info, boolean success) {
            }
        });
        // Set by hand because no request is made; only the receiver is under test.
        task.totalSize = 1000;
        DownloadProgressReceiver receiver = new DownloadProgressReceiver(task);
        for (int completed : new int[]{30, 60, 100, 120, 1000}) {
            receiver.onReceive(app, new Intent(SnailDownloadService.ACTION_UPDATE_PROGRESS).putExtra("progress", completed));
        }
        // Only three of the five updates may reach the listener, as 6, 12 and 100 in that order.
        assertEquals(Arrays.asList(6, 12, 100), steps);
    }

    @Test
    public void onCreateRestoresUnfinishedDownloadsAndResumeKeepsTheBytesDone() throws Exception {
        // a was downloading with no bytes done, so onCreate must start it again by itself.
        File active = store("a", DownloadTask.STATUS_DOWNLOADING, 1, new long[3]);
        // "b" was paused with the first half of each range done; those bytes are on disk already
        long part = content.length / 3;
        // With 300,000 bytes of content, part is 100,000, and the 'x' bytes cover 0..49,999,
        // 100,000..149,999 and 200,000..249,999.
        File paused = store("b", DownloadTask.STATUS_PAUSED, 2, new long[]{part / 2, part / 2, part / 2});
        byte[] partial = new byte[content.length];
        for (int i = 0; i < 3; i++) {
            Arrays.fill(partial, (int) (i * part), (int) (i * part + part / 2), (byte) 'x');
        }
        Files.write(paused.toPath(), partial);
        store("c", DownloadTask.STATUS_FINISHED, 3, null);

        SnailDownloadService service = service();
        // A finished entry is not restored as a task.
        assertNull(SnailDownloadService.getDownloadTasks().get("c"));
        assertEquals(DownloadTask.STATUS_PAUSED, SnailDownloadService.getDownloadTasks().get("b").getStatus());
        Waits.until(() -> !SnailDownloadService.getDownloadTasks().containsKey("a"));
        assertArrayEquals(content, Files.readAllBytes(active.toPath()));

        send(service, SnailDownloadService.OPERATION_RESUME, info("b"));
        Waits.until(() -> !SnailDownloadService.getDownloadTasks().containsKey("b"));
        byte[] resumed = Files.readAllBytes(paused.toPath());
        // Still 'x': resume skipped the bytes recorded as done instead of fetching them again.
        assertEquals('x', resumed[0]);
        // Index 50,000 is the first byte of range one not yet done and must now hold the served
        // byte; the last byte shows that the final range reached the end of the file.
        assertEquals(content[(int) (part / 2)], resumed[(int) (part / 2)]);
        assertEquals(content[content.length - 1], resumed[content.length - 1]);
    }

    @Test
    public void pauseAndCancelChangeTheStoredStatus() {
        store("a", DownloadTask.STATUS_PAUSED, 1, new long[3]);
        store("b", DownloadTask.STATUS_PAUSED, 2, new long[3]);
        SnailDownloadService service = service();
        // Restored tasks are paused; setting downloading by hand gives PAUSE something to stop.
        SnailDownloadService.getDownloadTasks().get("a").setStatus(DownloadTask.STATUS_DOWNLOADING);
        send(service, SnailDownloadService.OPERATION_PAUSE, info("a"));
        assertEquals(DownloadTask.STATUS_PAUSED, SnailDownloadService.getStorage().getStatus("a"));
        send(service, SnailDownloadService.OPERATION_CANCEL, info("b"));
        assertEquals(DownloadTask.STATUS_CANCELLED, SnailDownloadService.getDownloadTasks().get("b").getStatus());
        // A new DownloadStorage on the same app reads the stored entries, so this shows that
        // cancel deleted b's record, while b's task stays in the map as cancelled.
        assertFalse(new DownloadStorage(app).contains("b"));
    }

    @Test
    public void aPauseSentWhileConnectingStandsAndTheFileStaysUnfinished() throws Exception {
        SnailDownloadService service = service();
        send(service, SnailDownloadService.OPERATION_START, info("a"));
        // Sent straight after START, while the task may still be connecting; the pause must not be
        // undone when the connection comes back.
        send(service, SnailDownloadService.OPERATION_PAUSE, info("a"));
        Thread.sleep(500);
        assertEquals(DownloadTask.STATUS_PAUSED, SnailDownloadService.getDownloadTasks().get("a").getStatus());
        File file = new File(app.getExternalFilesDir("Download"), "a.apk");
        // Passes if the file is missing or differs from the full content.
        assertFalse(file.exists() && Arrays.equals(content, Files.readAllBytes(file.toPath())));
    }

    @Test
    public void aResumeSentWhileThePausedTaskStillConnectsFinishesTheFile() throws Exception {
        // Released only after start, pause and resume are all sent, so all three commands reach
        // the task while its download is held at the server.
        server.hold = new CountDownLatch(1);
        SnailDownloadService service = service();
        send(service, SnailDownloadService.OPERATION_START, info("a"));
        send(service, SnailDownloadService.OPERATION_PAUSE, info("a"));
        send(service, SnailDownloadService.OPERATION_RESUME, info("a"));
        DownloadTask task = SnailDownloadService.getDownloadTasks().get("a");
        server.hold.countDown();
        Waits.until(() -> !SnailDownloadService.getDownloadTasks().containsKey("a"));
        assertEquals(DownloadTask.STATUS_FINISHED, task.getStatus());
        assertArrayEquals(content, Files.readAllBytes(new File(app.getExternalFilesDir("Download"), "a.apk").toPath()));
    }

    @Test
    public void startAfterCancelFetchesTheWholeFileAgain() throws Exception {
        long part = content.length / 3;
        // The ranges are partly done and the file is full; cancel must forget both, so START
        // cannot reuse them.
        File file = store("b", DownloadTask.STATUS_PAUSED, 1, new long[]{part, part / 2, 0});
        Files.write(file.toPath(), content);
        SnailDownloadService service = service();
        send(service, SnailDownloadService.OPERATION_CANCEL, info("b"));
        // Cancel deletes the stored file.
        assertFalse(file.exists());
        send(service, SnailDownloadService.OPERATION_START, info("b"));
        Waits.until(() -> !SnailDownloadService.getDownloadTasks().containsKey("b"));
        // The file was deleted, so equal bytes here show a fresh fetch of the whole file.
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void resumeAllWaitsOffWifiAndStartsTheWaitingOnWifiInOrder() throws Exception {
        store("a", DownloadTask.STATUS_PAUSED, 1, new long[3]);
        // b gets order Long.MAX_VALUE, while a has order 1.
        store("b", DownloadTask.STATUS_WAITING_WIFI, Long.MAX_VALUE, new long[3]);
        SnailDownloadService service = service();
        DownloadTask a = SnailDownloadService.getDownloadTasks().get("a");
        // Set to PENDING so that RESUME_ALL, sent off wifi, has a startable task to move to
        // waiting.
        a.setStatus(DownloadTask.STATUS_PENDING);
        setWifi(false);
        send(service, SnailDownloadService.OPERATION_RESUME_ALL, null);
        assertEquals(DownloadTask.STATUS_WAITING_WIFI, a.getStatus());

        DownloadTask b = SnailDownloadService.getDownloadTasks().get("b");
        assertEquals(DownloadTask.STATUS_WAITING_WIFI, b.getStatus());
        // a, with order 1, must sort before b.
        assertTrue(new DownloadTaskComparator(service).compare(a, b) < 0);
        setWifi(true);
        send(service, SnailDownloadService.OPERATION_RESUME_ALL, null);
        // Back on wifi, both waiting tasks run, and the map empties once both finish.
        Waits.until(() -> SnailDownloadService.getDownloadTasks().isEmpty());
    }
}
