/*
 * Integration tests for LXJob against a real test-profile context. Before the context starts, a
 * local HTTP echo server and a GreenMail SMTP server are launched, and the echo server's address
 * is registered as es.esHosts. Every task targets the countingJob bean, whose count() bumps CALLS
 * and whose fail() throws. Scheduling, locking, failure mail and URL fetching are then observed
 * through LXJob.scheduledChannel, CALLS, GreenMail and the echo replies.
 */
package com.lx;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lx.utils.OS;
import com.lx.utils.es.ServerLogController;
import com.lx.utils.job.LXJob;
import com.lx.utils.job.LxJobTask;
import com.lx.utils.job.LxJobTaskDao;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest
@ActiveProfiles("test")
@Import(LXJobTest.CountingJob.class)
class LXJobTest {
    /**
     * Static so the nested bean can reach it; it counts across all tests, so each test compares
     * against a snapshot taken first.
     */
    static final AtomicInteger CALLS = new AtomicInteger();
    static final GreenMail MAIL = new GreenMail(ServerSetupTest.SMTP);
    @Autowired
    LXJob lxJob;
    @Autowired
    ServerLogController serverLogController;
    @Autowired
    LxJobTaskDao dao;
    @Autowired
    StringRedisTemplate redis;

    /**
     * Imported under this bean name, which every test task uses as its className.
     */
    @Component("countingJob")
    public static class CountingJob {
        public void count() {
            CALLS.incrementAndGet();
        }

        public void fail() {
            throw new IllegalStateException("boom");
        }
    }

    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets the system pick a free port; the handler echoes method, URI, Content-Type
        // and body, separated by spaces.
        HttpServer es = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        es.createContext("/", exchange -> {
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        es.start();
        registry.add("es.esHosts", () -> "127.0.0.1:" + es.getAddress().getPort());
        MAIL.start();
        MAIL.setUser("lx@localhost", "secret");
    }

    /**
     * Defaults: enabled, mailing ops@localhost on failure, and firing every second in six-field
     * cron form.
     */
    static LxJobTask task(String id, String method, String isOpen) {
        LxJobTask task = new LxJobTask();
        task.setLjtId(id);
        task.setClassName("countingJob");
        task.setMethodName(method);
        task.setTaskCycle("* * * * * ?");
        task.setEmail("ops@localhost");
        task.setIsOpen(isOpen);
        task.setIsEnabled("1");
        return task;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, then asserts once more, so a late
        // success still passes.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void insertListsAndSchedulesThenUpdateUnschedules() {
        LxJobTask task = task(null, "count", "1");
        // A once-a-year cron, so scheduling on insert does not run count() during the test.
        task.setTaskCycle("0 0 0 1 1 ?");
        lxJob.insertLxJobTask(task);
        String id = task.getLjtId();
        // Insert must fill the null id with 15 digits and, because isOpen is "1", schedule the
        // task.
        assertTrue(id.matches("\\d{15}") && LXJob.scheduledChannel.contains(id));
        assertTrue(lxJob.queryLxJobTaskListPage().getData().stream().anyMatch(t -> id.equals(t.getLjtId())));

        task.setIsOpen("0");
        lxJob.updateLxJobTask(task);
        assertFalse(LXJob.scheduledChannel.contains(id));
        assertEquals("0", dao.selectByPrimaryKey(id).getIsOpen());
        lxJob.insertLxJobTask(task);
        assertFalse(LXJob.scheduledChannel.contains(task.getLjtId()));
    }

    @Test
    void execJobRunsMethodUnlessLockIsHeld() throws Exception {
        int before = CALLS.get();
        // The call may return before the method runs, hence waitFor.
        lxJob.execJob(task("exec1", "count", "1"));
        waitFor(() -> CALLS.get() == before + 1);

        // A foreign value under joblock:<id> stands for a lock held elsewhere, so run() must skip
        // count().
        redis.opsForValue().set("joblock:exec2", "other");
        lxJob.new LXTask(task("exec2", "count", "1")).run();
        assertEquals(before + 1, CALLS.get());
        // Confirms the foreign value was left intact and clears the key.
        assertEquals("other", redis.opsForValue().getAndDelete("joblock:exec2"));
    }

    @Test
    void runSchedulesEnabledOpenRowsAndCronFires() throws Exception {
        // Rows are inserted straight through the mapper, so only run() can schedule them; run2 is
        // closed.
        dao.insert(task("run1", "count", "1"));
        dao.insert(task("run2", "count", "0"));
        int before = CALLS.get();
        lxJob.run();
        assertFalse(LXJob.scheduledChannel.contains("run2"));
        waitFor(() -> CALLS.get() > before);
        // Unschedules run1 so its every-second firing stops bumping CALLS in later tests.
        lxJob.deleteSchedule("run1");
    }

    @Test
    void failingTaskMailsRecipients() throws Exception {
        lxJob.new LXTask(task("fail1", "fail", "1")).run();
        // Only the first received message is checked; it must go to the task's email.
        assertEquals("ops@localhost", MAIL.getReceivedMessages()[0].getAllRecipients()[0].toString());
    }

    @Test
    void serverLogQueryPostsJsonToSearch() {
        String query = "{\"query\":{\"match_all\":{}}}";
        // A path starting with "/" is sent as a JSON POST to that path plus /_search, and the echo
        // reply comes back as data.
        assertEquals("POST /logs/_search application/json; charset=UTF-8 " + query, serverLogController.query("/logs", query).getData());
        // Paths that carry a query string or lack the leading slash give null data.
        assertNull(serverLogController.query("/logs?q=x", query).getData());
        assertNull(serverLogController.query("logs", query).getData());
    }

    @Test
    void execListAnswersBodyOfUrl() {
        // GET sends no Content-Type and no body, so the echo ends in "null ". Nothing is expected
        // to listen on port 1, so that request yields null data.
        assertEquals("GET /x null ", lxJob.queryLxJobTaskExecList("http://" + OS.getProperty("es.esHosts") + "/x").getData());
        assertNull(lxJob.queryLxJobTaskExecList("http://localhost:1/").getData());
    }
}
