/*
 * Checks under Robolectric how PRAnalytics builds its hits. Tracker hits are read back from the
 * log, and posted hits are caught by a local HTTP server that the collect URL property points to.
 * Hits are posted only once a user key is set. The install referrer, week and birthday week fill
 * the custom dimensions, and without week data dimension 1 comes from the system database.
 */
package com.fenvelin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvelin.library.core.PRAnalytics;
import com.fenvelin.library.core.PRSystemDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PRAnalyticsTest {

    /**
     * Joins all log lines of the tag with newlines, so one contains check can search every hit
     * sent so far.
     */
    private static String hits() {
        return ShadowLog.getLogsForTag("GAv4").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** The application's instance sends screens and events to the tracker and, once a key is set, posts hits. */
    @Test
    public void screensAndEvents() throws Exception {
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, and the handler queues each request body for
        // the asserts below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> {
            posted.add(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            e.sendResponseHeaders(200, -1);
            e.close();
        });
        server.start();
        System.setProperty("pranalytics.collect_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/collect");
        // The instance that the test application created at start.
        PRAnalytics analytics = PRAnalytics.getInstance();
        analytics.sendScreen("Home");
        analytics.send("cat", "act", "lbl", 7);
        analytics.sendUserEvent("ucat", "uact");
        String hits = hits();
        assertTrue(hits, hits.contains("&t=screenview") && hits.contains("&cd=Home") && hits.contains("&tid=UA-00000000-0"));
        assertTrue(hits, hits.contains("&ec=cat") && hits.contains("&ea=act") && hits.contains("&el=lbl") && hits.contains("&ev=7"));
        assertTrue(hits, hits.contains("&ec=ucat") && hits.contains("&ea=uact") && hits.contains("&cd1=0") && hits.contains("&cm1=0.0"));

        // Sent before setUserProperty, so these two must not reach the server, which the poll
        // below confirms.
        analytics.googleAnalytics("early");
        analytics.log("cat", "early", "");
        analytics.setUserProperty(RuntimeEnvironment.getApplication(), "key1");
        analytics.googleAnalytics("a b");
        // Form encoding turns the space in "a b" into "+". cd2 is empty because the application
        // gives no referrer.
        assertEquals("v=1&t=pageview&tid=UA-00000000-0&dp=a+b&cid=key1&cd1=0&cd2=&cd3=0", posted.poll(10, TimeUnit.SECONDS));
        analytics.log("fav", "save", "x&y");
        // The "&" in the label is percent-encoded as %26, so it cannot split the body.
        assertEquals("v=1&t=event&tid=UA-00000000-0&ec=fav&ea=save&el=x%26y&cid=key1&cd1=0&cd2=&cd3=0", posted.poll(10, TimeUnit.SECONDS));
        assertNull("posted before a key was set", posted.poll(500, TimeUnit.MILLISECONDS));
        // an install referrer keeps its own & and = inside dimension 2
        PRAnalytics.createInstance(RuntimeEnvironment.getApplication(), R.xml.analytics_common, 2, "utm_source=a&utm_medium=b", 5);
        PRAnalytics.getInstance().setUserProperty(RuntimeEnvironment.getApplication(), "key1");
        PRAnalytics.getInstance().googleAnalytics("r");
        assertEquals("v=1&t=pageview&tid=UA-00000000-0&dp=r&cid=key1&cd1=2&cd2=utm_source%3Da%26utm_medium%3Db&cd3=5",
                posted.poll(10, TimeUnit.SECONDS));
        server.stop(0);
    }

    /** Without week data, dimension 1 comes from system value 8, and only when it is there. */
    @Test
    public void noWeekTakesSystemValue8() {
        Application app = RuntimeEnvironment.getApplication();
        // A week of -1 means no week data.
        PRAnalytics.createInstance(app, R.xml.analytics_common, -1, "ref", 3);
        PRAnalytics.getInstance().sendScreen("s1");
        // Before system value 8 exists, the hit has no dimension 1 and no metric, and the referrer
        // "ref" is not sent.
        assertFalse(hits(), hits().contains("&cd1=") || hits().contains("&cm1=") || hits().contains("ref"));
        PRSystemDatabase.getInstance().getWritableDatabase()
                .execSQL("INSERT INTO system (id, value) VALUES (?, ?)", new Object[]{8, "w12"});
        PRAnalytics.getInstance().send("c", "a", "l", 1);
        PRAnalytics.getInstance().sendUserEvent("c", "a");
        // Splitting on the marker counts how often it occurs: both hits sent after the insert
        // carry cd1=w12.
        assertEquals(2, hits().split("&cd1=w12").length - 1);
        assertFalse(hits(), hits().contains("&cm1=") || hits().contains("&cd2=") || hits().contains("&cd3="));
    }
}
