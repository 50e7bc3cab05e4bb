/*
 * Runs two network tasks and the HTTP helper against a local HttpServer whose single handler
 * records each request body and sends back the same failure JSON. A new server is started before
 * each test and stopped after it. url() reads the port at call time, so each test talks to its own
 * server instance.
 */
package com.app.junkao.net.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.junkao.util.HttpUtils;
import com.app.junkao.util.HttpUtils.NameValuePair;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The network tasks against a server that answers every request with a failure envelope. */
@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {

    private HttpServer server;
    /**
     * Synchronized because the handler adds bodies on the server's threads while the test reads
     * the list afterwards.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which url() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] answer = "{\"ReturnCode\":\"1\",\"Message\":\"用户不存在\",\"Data\":\"用户不存在\"}".getBytes("UTF-8");
            // The declared length is the byte count of the UTF-8 encoding, not the character
            // count. Each Chinese character in the reply takes three bytes, so the string length
            // would declare a body that is too short.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/api";
    }

    @Test
    public void aFailureWhoseDataIsAMessageGivesTheCodeOrTheRawData() {
        FavoriteListTask favorites = new FavoriteListTask(RuntimeEnvironment.getApplication(), "9", "20", "1");
        favorites.serviceUrl = url();
        // The favourite-list task returns the envelope's ReturnCode, while the token task below
        // returns its Data text; neither task fills its result field.
        assertEquals("1", favorites.doInBackground());
        assertNull(favorites.favorite);

        GetRongYunTokenTask token = new GetRongYunTokenTask(RuntimeEnvironment.getApplication(), "9");
        token.serviceUrl = url();
        assertEquals("用户不存在", token.doInBackground());
        assertNull(token.token);
    }

    @Test
    public void postsOpenedOnTwoThreadsEachSendTheirOwnBody() throws Exception {
        ExecutorService first = Executors.newSingleThreadExecutor();
        ExecutorService second = Executors.newSingleThreadExecutor();
        List<NameValuePair> mine = Collections.singletonList(new NameValuePair("userid", "1"));
        List<NameValuePair> theirs = Collections.singletonList(new NameValuePair("userid", "2"));
        // Each connection is opened on its own single-thread executor, and only the first is
        // written and sent, on the thread that opened it.
        HttpURLConnection connection = first.submit(() -> HttpUtils.openConnection(url(), "POST", mine)).get();
        second.submit(() -> HttpUtils.openConnection(url(), "POST", theirs)).get();
        first.submit(() -> {
            HttpUtils.writeBody(connection);
            return connection.getResponseCode();
        }).get();
        // Only one body reaches the server, and it holds the first thread's pair, so the second
        // thread's open did not replace the body prepared for the first connection.
        assertEquals(Collections.singletonList("userid=1"), bodies);
        first.shutdown();
        second.shutdown();
    }
}
