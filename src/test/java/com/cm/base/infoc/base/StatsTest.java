/*
 * Runs the stats SDK against a local StatsServer and checks what reaches it byte by byte. The
 * cases are a logged event's packet, a failed send that is cached and retried on a connectivity
 * change, cached files dropped by age or retry count, an activity session recorded on pause, and a
 * file write that leaves a locked file as it was. startStats points the SDK at the server through
 * the infoc.server property before initializing it, and stopStats undoes both, so each test sees a
 * fresh server.
 */
package com.cm.base.infoc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cm.base.infoc.ActivityStats.InfocCommonParams;
import com.cm.base.infoc.ActivityStats.InfocSwitch;
import com.cm.base.infoc.InfocSdk;
import com.cm.depends.InfocNetworkAdapter;
import com.cm.depends.StatsServer;
import com.cm.kinfoc.FileUtil;
import com.cm.kinfoc.base.InfocConfig;
import com.telbenex.launcher.theme.base.LauncherCallback;
import com.telbenex.launcher.theme.base.LauncherCallbacks;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StatsTest.App.class)
public class StatsTest {

    /** The host's application as ThemeApplication registers it. */
    public static class App extends Application implements LauncherCallback {
        @Override
        public void onCreate() {
            super.onCreate();
            // Registers this application as the launcher callback when Robolectric creates it,
            // since the Config annotation makes it the test's application.
            LauncherCallbacks.setCallback(this);
        }

        @Override
        public void onLauncherEvent() {
        }
    }

    private StatsServer server;
    private Application app;

    @Before
    public void startStats() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // A new process: the SDK registers its receivers with this application.
        ReportManager.getInstance().handler = null;
        server = StatsServer.start();
        System.setProperty("infoc.server", server.url());
        InfocConfig.setNetworkAdapter(new InfocNetworkAdapter());
        InfocSdk.setReportState(app, InfocSwitch.OPEN);
        InfocCommonParams params = new InfocCommonParams(app);
        params.setChannel("200001");
        ContentValues common = new ContentValues();
        common.put("mcc", (short) 460);
        common.put("rom", (byte) 1);
        common.put("apilevel", 35);
        // The 74 passed here must come back in every packet header, and channel 200001, mcc 460,
        // rom 1 and apilevel 35 come back among the common fields, as openPacket checks.
        InfocSdk.initialize(app, "beautify_public", common, 74, params);
    }

    @After
    public void stopStats() {
        server.stop();
        System.clearProperty("infoc.server");
    }

    private static String readString(DataInputStream in) throws IOException {
        // A string is a short byte count followed by that many UTF-8 bytes.
        byte[] b = new byte[in.readShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Reads the packet header and common fields; returns the stream at the table data. */
    private static DataInputStream openPacket(byte[] packet) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
        // The first short is the whole packet's length. A byte, an int equal to the 74 from
        // initialize and a short follow, 9 bytes in all.
        assertEquals(packet.length, in.readShort());
        assertEquals(1, in.readByte());
        assertEquals(74, in.readInt());
        assertEquals(2, in.readShort());
        CRC32 crc = new CRC32();
        // The CRC32 stored after the 9 header bytes covers every byte after itself, so 9 plus its
        // own 4 bytes gives offset 13.
        crc.update(packet, 13, packet.length - 13);
        assertEquals((int) crc.getValue(), in.readInt());
        // Common fields are read in the writer's order, and unasserted ones are still read so the
        // stream stays aligned for the checked ones.
        assertEquals(1, in.readShort());
        readString(in);
        assertEquals(460, in.readShort());
        readString(in);
        assertEquals("200001", readString(in));
        readString(in);
        readString(in);
        assertEquals(35, in.readInt());
        readString(in);
        readString(in);
        assertEquals(1, in.readByte());
        in.readByte();
        in.readInt();
        in.readShort();
        for (int i = 0; i < 3; i++) {
            readString(in);
        }
        in.readInt();
        readString(in);
        assertTrue(in.readInt() > 0);
        readString(in);
        return in;
    }

    private File[] cached() {
        return InfocConfig.getInstance().getDirectory().listFiles();
    }

    private void waitForCache(int count) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, and returns quietly if the count is not reached,
        // leaving the assertion to callers.
        for (int i = 0; i < 100 && cached().length < count; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void aLoggedEventReachesTheServerAsItsTable() throws Exception {
        InfocSdk.reportLegacy("beautify_theme_detail", "&click=2&inlet=2&context=1", false);
        DataInputStream in = openPacket(server.awaitPackets(1, 10000).get(0));
        // 107 is the table id, and the three values follow in query-string order as strings, with
        // nothing left after them.
        assertEquals(107, in.readShort());
        assertEquals("2", readString(in));
        assertEquals("2", readString(in));
        assertEquals("1", readString(in));
        assertEquals(0, in.available());
    }

    @Test
    public void aFailedSendIsCachedAndSentOnConnectivity() throws Exception {
        // With the server down the send fails, so the packet must land as one cache file.
        server.stop();
        InfocSdk.reportLegacy("beautify_theme_source", "source=0", true);
        waitForCache(1);
        assertEquals(1, cached().length);

        // A new process: the SDK registers its receivers with this application.
        ReportManager.getInstance().handler = null;
        server = StatsServer.start();
        System.setProperty("infoc.server", server.url());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the connectivity broadcast before the test waits for the
        // resent packet.
        shadowOf(Looper.getMainLooper()).idle();
        DataInputStream in = openPacket(server.awaitPackets(1, 10000).get(0));
        assertEquals(110, in.readShort());
        assertEquals("0", readString(in));
        // A successful resend deletes the cache file, and this waits up to 5 seconds for that.
        for (int i = 0; i < 50 && cached().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, cached().length);
    }

    @Test
    public void cachedPacketsPastTheAgeOrRetryLimitsAreDropped() throws Exception {
        File dir = InfocConfig.getInstance().getDirectory();
        // Two cache files are named time_n_n: one written eight days ago, and one written now with
        // 30 in its middle field. uploadCached must remove both without any packet reaching the
        // server within 500 ms.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 3600 * 1000;
        for (String name : new String[] {eightDaysAgo + "_0_1", System.currentTimeMillis() + "_30_2"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[] {1, 2, 3});
            }
        }
        InfocSdk.uploadCached();
        for (int i = 0; i < 100 && cached().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, cached().length);
        assertEquals(0, server.awaitPackets(1, 500).size());
    }

    @Test
    public void anActivitySessionIsRecordedOnPause() throws Exception {
        Robolectric.buildActivity(Activity.class).setup().pause();
        // Pausing ends a session with a 32-character id. Its table-86 packet carries a name ending
        // in Activity and two times, the second not before the first.
        assertEquals(32, ReportManager.getInstance().sessionId.length());
        DataInputStream in = openPacket(server.awaitPackets(1, 10000).get(0));
        assertEquals(86, in.readShort());
        assertTrue(readString(in).endsWith("Activity"));
        long resume = in.readLong();
        assertTrue(in.readLong() >= resume);
    }

    @Test
    public void aWriteThatCannotLockTheFileLeavesItsContent() throws IOException {
        File file = new File(app.getFilesDir(), "locked.dat");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("kept".getBytes(StandardCharsets.UTF_8));
        }
        FileUtil util = new FileUtil(app);
        // The lock is held through a second stream in this same process, so the utility's writes
        // may throw OverlappingFileLockException. Either way the file must still read "kept" once
        // the lock is released.
        try (FileOutputStream holder = new FileOutputStream(file, true); FileLock lock = holder.getChannel().lock()) {
            try {
                util.writeInternal("locked.dat", "new".getBytes(StandardCharsets.UTF_8));
            } catch (OverlappingFileLockException heldInThisProcess) {
            }
            try {
                util.writeFile(file.getParent(), "locked.dat", "new".getBytes(StandardCharsets.UTF_8));
            } catch (OverlappingFileLockException heldInThisProcess) {
            }
        }
        assertEquals("kept", new String(FileUtil.readBytes(file), StandardCharsets.UTF_8));
    }
}
