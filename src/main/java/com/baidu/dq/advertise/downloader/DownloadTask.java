/*
 * Runs one resumable HTTP download split into byte ranges. start spawns a worker that gets the
 * length with a HEAD request when none is stored, sizes the file, then runs one thread per range,
 * each adding the bytes it writes to its slot of done. Status, length and counts are saved through
 * DownloadStorage at each status change, so a new task for the same id starts from the stored
 * progress. The status field is also the stop signal: pause or cancel changes it, and the range
 * loops end at their next read.
 */
package com.baidu.dq.advertise.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.PatternMatcher;

import com.baidu.dq.advertise.dto.DownloadInfo;
import com.baidu.dq.advertise.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in byte ranges, one thread each. Progress and the end are broadcast to the
 * task's own DownloadProgressReceiver (the intent's data names the task), which reports to the
 * listener on the main thread. The status and the bytes done are stored, so a stopped download
 * resumes where it was.
 */
public class DownloadTask {
    /**
     * Codes kept in the stored record; this class sets all of them except STATUS_WAITING_WIFI.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_WAITING_WIFI = 6;
    public static final int STATUS_CANCELLED = 7;
    public static final int STATUS_FAILED = 8;

    final DownloadInfo downloadData;
    long totalSize;
    int lastProgress;
    private final Context context;
    private final File file;
    private final DownloadListener listener;
    private final DownloadStorage storage;
    private final long sortOrder;
    /**
     * Bytes written so far, one slot per range thread; its length is the thread count.
     */
    private long[] done;
    /**
     * Volatile because the range threads read it in their loop while pause, cancel or the worker
     * change it.
     */
    private volatile int status;
    /**
     * running is true from start until the worker's finally block; restart asks that worker to
     * call start again as it ends.
     */
    private boolean running;
    private boolean restart;
    /**
     * The last whole percent broadcast; starting at -1 makes the first write always broadcast.
     */
    private int sentPercent = -1;
    private DownloadProgressReceiver receiver;

    public DownloadTask(Context context, DownloadInfo info, File file, int threadCount, DownloadListener listener) {
        this.context = context;
        this.downloadData = info;
        this.file = file;
        this.listener = listener;
        this.storage = new DownloadStorage(context);
        String id = info.getId();
        // A stored record means this id was seen before: its status, order and length are kept,
        // and done resumes from the stored counts. A new id gets pending status and the current
        // time as its order.
        if (storage.contains(id)) {
            this.status = storage.getStatus(id);
            this.sortOrder = storage.getSortOrder(id);
            this.totalSize = storage.getTotalSize(id);
        } else {
            this.status = STATUS_PENDING;
            this.sortOrder = System.currentTimeMillis();
        }
        this.done = storage.getDone(id, threadCount);
        persist();
    }

    private synchronized void persist() {
        // A cancelled task's record has been removed; skipping the save keeps later status changes
        // from writing it back.
        if (status != STATUS_CANCELLED) {
            storage.save(downloadData, file.getPath(), sortOrder, status, totalSize, done);
        }
    }

    public void setStatus(int status) {
        this.status = status;
        persist();
    }

    public int getStatus() {
        return status;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public synchronized void start() {
        if (status == STATUS_FINISHED) {
            return;
        }
        if (running) {
            // the earlier thread is still ending: start again once it has
            restart = status != STATUS_CONNECTING && status != STATUS_DOWNLOADING;
            return;
        }
        running = true;
        if (status == STATUS_CANCELLED) {
            // the cancel deleted the file: fetch it all again
            totalSize = 0;
            done = new long[done.length];
        }
        setStatus(STATUS_CONNECTING);
        // Registered once per task and dropped on finish or cancel; the filter's data part matches
        // only this task's id, so other downloads' broadcasts don't reach it.
        if (receiver == null) {
            receiver = new DownloadProgressReceiver(this);
            IntentFilter filter = new IntentFilter(SnailDownloadService.ACTION_UPDATE_PROGRESS);
            filter.addAction(SnailDownloadService.ACTION_DOWNLOAD_FINISH);
            filter.addDataScheme("download");
            filter.addDataSchemeSpecificPart(downloadData.getId(), PatternMatcher.PATTERN_LITERAL);
            context.registerReceiver(receiver, filter);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    public synchronized void pause() {
        restart = false;
        setStatus(STATUS_PAUSED);
    }

    public synchronized void cancel() {
        restart = false;
        setStatus(STATUS_CANCELLED);
        storage.remove(downloadData.getId());
        file.delete();
        unregister();
    }

    private void download() {
        try {
            // A stored positive length skips the HEAD request and keeps the stored counts; when
            // the length is fetched anew the counts restart at zero.
            if (totalSize <= 0) {
                HttpURLConnection head = (HttpURLConnection) new URL(downloadData.url).openConnection();
                head.setRequestMethod("HEAD");
                totalSize = head.getContentLengthLong();
                head.disconnect();
                // getContentLengthLong gives -1 when the server sends no length, which ends the
                // download as failed.
                if (totalSize <= 0) {
                    throw new IOException("no length for " + downloadData.url);
                }
                done = new long[done.length];
            }
            synchronized (this) {
                // a pause or cancel sent while connecting stands
                if (status != STATUS_CONNECTING) {
                    return;
                }
                // Sizing the file up front lets each range thread seek to and write its own
                // region.
                file.getParentFile().mkdirs();
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                out.setLength(totalSize);
                out.close();
                setStatus(STATUS_DOWNLOADING);
            }
            // Example: a length of 10 with 3 threads gives part 3 and ranges 0-2, 3-5 and 6-9; the
            // last range takes the remainder.
            long part = totalSize / done.length;
            Thread[] threads = new Thread[done.length];
            // Shared slot for a range thread's error; if several fail, one of them is kept and
            // rethrown once all threads have joined.
            final IOException[] failure = new IOException[1];
            for (int i = 0; i < done.length; i++) {
                final int index = i;
                final long begin = i * part;
                final long end = i == done.length - 1 ? totalSize - 1 : begin + part - 1;
                threads[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downloadRange(index, begin, end);
                        } catch (IOException e) {
                            failure[0] = e;
                        }
                    }
                });
                threads[i].start();
            }
            for (Thread thread : threads) {
                thread.join();
            }
            if (failure[0] != null) {
                throw failure[0];
            }
            // A pause or cancel during the transfer leaves another status here, so no finish is
            // reported then.
            if (status == STATUS_DOWNLOADING) {
                setStatus(STATUS_FINISHED);
                broadcast(new Intent(SnailDownloadService.ACTION_DOWNLOAD_FINISH));
            }
        } catch (IOException | InterruptedException e) {
            LogUtil.e(e);
            setStatus(STATUS_FAILED);
            broadcast(new Intent(SnailDownloadService.ACTION_DOWNLOAD_FINISH));
        } finally {
            // Clearing running under the lock means a start made while this thread ends either
            // sets restart before this point or starts a fresh thread after it.
            synchronized (this) {
                running = false;
                if (restart) {
                    restart = false;
                    start();
                }
            }
            // Saves the final counts, which addDone changes without saving.
            persist();
        }
    }

    private void downloadRange(int index, long begin, long end) throws IOException {
        // Resumes after the bytes this range already wrote: begin 3 with 2 done asks for bytes
        // from 5. A complete range returns at once.
        long from = begin + done[index];
        if (from > end) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadData.url).openConnection();
        connection.setRequestProperty("Range", "bytes=" + from + "-" + end);
        try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.seek(from);
            byte[] buffer = new byte[8192];
            int read;
            // Status is checked before each read, so a pause or cancel stops the range within one
            // 8 KB buffer.
            while (status == STATUS_DOWNLOADING && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                addDone(index, read);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Broadcasts the completed amount each time it passes another whole percent. */
    private synchronized void addDone(int index, int bytes) {
        done[index] += bytes;
        long completed = 0;
        for (long d : done) {
            completed += d;
        }
        // Example: 5,000 of 20,000 bytes gives 25, broadcast once until 26 is reached; the extra
        // carries the byte count, not the percent.
        int percent = (int) (completed * 100 / totalSize);
        if (percent != sentPercent) {
            sentPercent = percent;
            broadcast(new Intent(SnailDownloadService.ACTION_UPDATE_PROGRESS).putExtra("progress", (int) completed));
        }
    }

    private void broadcast(Intent intent) {
        // The id in the data lets only this task's receiver match; setPackage keeps the broadcast
        // inside this app.
        intent.setData(Uri.fromParts("download", downloadData.getId(), null));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    void updateProgress(int progress) {
        listener.onProgress(downloadData, progress);
    }

    void onDownloadFinish(DownloadInfo info) {
        // Unregisters first so no later broadcast reaches this task; success comes from the
        // status, so a failed run reports false.
        unregister();
        listener.onFinish(info, status == STATUS_FINISHED);
    }

    /**
     * The null check lets cancel and finish both call this while only the first unregisters.
     */
    private synchronized void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
