/*
 * Runs each request through an in-process HTTP peer on a free loopback port. The peer stores the
 * last request body and two session headers in static fields and answers with whatever JSON
 * `sReply` holds. Before any test runs, the app's API URL property is pointed at the peer. Each
 * test sets `sReply`, performs a method through `Await`, then checks both what the peer received
 * and what came back as result or error.
 */
package com.peltario.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.driver.ServerTimeContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.client.GisSearchMethod;
import com.peltario.core.methods.driver.GetServerTimeMethod;
import com.peltario.core.methods.driver.SetOnlineMethod;
import com.peltario.core.schemas.driver.request.ServerTimeRequestSchema;
import com.peltario.core.schemas.driver.response.ServerTimeResponseSchema;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.testing.Await;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The request path of every job: Method → Core → ApiCallPerformer → an HTTP peer and back. */
@RunWith(RobolectricTestRunner.class)
public class CoreRequestTest {
    /**
     * Started once for the class and shared by every test, so only one request's body and headers
     * are kept at a time.
     */
    private static HttpServer sPeer;
    /**
     * Written by the test thread and read on the peer's handler thread, hence volatile.
     */
    private static volatile String sReply;
    /**
     * Filled by the handler thread and read by the test thread once `Await.perform` has returned.
     */
    private static volatile String sRequest, sClientId, sAuthenticator;

    @BeforeClass
    public static void startPeer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        sPeer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sPeer.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The "\\A" delimiter matches only at the start of input, so `next()` returns the
                // whole body as one token.
                sRequest = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            // `getFirst` gives null for an absent header, so a missing header fails the later
            // `assertEquals` against the expected value.
            sClientId = exchange.getRequestHeaders().getFirst("X-Client-Id");
            sAuthenticator = exchange.getRequestHeaders().getFirst("X-Authenticator");
            // The length sent must be the byte count. Cyrillic letters in a reply take two UTF-8
            // bytes each, so the String length would be too short.
            byte[] body = sReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        sPeer.start();
        // The peer's context "/" covers every path, so the "/rpc/" suffix still reaches the
        // handler.
        System.setProperty(T7DriverApplication.API_URL_PROPERTY,
                "http://127.0.0.1:" + sPeer.getAddress().getPort() + "/rpc/");
    }

    @AfterClass
    public static void stopPeer() {
        sPeer.stop(0);
        // Cleared so later test classes do not pick up the stopped peer's URL.
        System.clearProperty(T7DriverApplication.API_URL_PROPERTY);
    }

    @Test
    public void requestIsJsonRpcWithSessionHeadersAndResultIsParsed() {
        Settings settings = T7Application.getInstance().getSettings();
        // The test expects this login back as `X-Client-Id` and the session as `X-Authenticator`.
        settings.setUserLogin("driver1");
        settings.setUserSession("session-1");
        sReply = "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":{\"serverLocalTime\":\"2019-07-29 14:57:26+0300\"}}";

        Await.Reply<ServerTimeContainer> reply = Await.perform(new GetServerTimeMethod());

        JsonObject request = JsonParser.parseString(sRequest).getAsJsonObject();
        assertEquals("2.0", request.get("jsonrpc").getAsString());
        assertEquals(new ServerTimeRequestSchema().getMethodName(), request.get("method").getAsString());
        assertEquals(0, request.getAsJsonArray("params").size());
        // The id is checked only by its length, so any 36-character string passes.
        assertEquals(36, request.get("id").getAsString().length());
        assertEquals("driver1", sClientId);
        assertEquals("session-1", sAuthenticator);
        assertNull(reply.error);
        // The expected Date is an exact instant, so the "+0300" offset in the reply must be
        // applied when parsing.
        assertEquals(new Date(1564401446000L), reply.result.getTime());

        // With seven fractional digits the expected time is exactly 123 ms later, so only the
        // first three digits count as milliseconds.
        sReply = "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":{\"serverLocalTime\":\"2019-07-29 14:57:26.1234567+0300\"}}";
        assertEquals(new Date(1564401446123L), Await.perform(new GetServerTimeMethod()).result.getTime());
    }

    @Test
    public void goOnlineSendsTheDriversPoint() {
        sReply = "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":true}";

        Await.perform(new SetOnlineMethod().setUserId(101).setIsOnline(true).setLatitude(55.75).setLongitide(49.125));

        JsonArray params = JsonParser.parseString(sRequest).getAsJsonObject().getAsJsonArray("params");
        assertEquals(3, params.size());
        // A delta of 0 is safe here because 55.75 and 49.125 are exact binary fractions.
        assertEquals(55.75, params.get(2).getAsJsonObject().get("Lat").getAsDouble(), 0);
        assertEquals(49.125, params.get(2).getAsJsonObject().get("Lon").getAsDouble(), 0);
    }

    @Test
    public void searchMatchWithoutAttributesTakesCityStreetAndHouseFromItsName() {
        // The match carries only a name and a centroid, so city, street and house must come from
        // splitting the name at its commas.
        sReply = "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":{\"result\":[{\"name\":\"Казань, ул. Баумана, 44\","
                + "\"centroid\":\"POINT(49.1221 55.7887)\"}]}}";

        AddressContainer found = Await.perform(new GisSearchMethod().setSearch("Баумана")).result.getData().get(0);

        assertEquals("Казань", found.getCity());
        assertEquals("ул. Баумана", found.getStreet());
        assertEquals("44", found.getHouse());
    }

    @Test
    public void errorEnvelopeReachesListenerWithServerMessage() {
        sReply = "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"error\":{\"code\":-32000,\"message\":\"Authorization failed\"}}";

        Await.Reply<ServerTimeContainer> reply = Await.perform(new GetServerTimeMethod());

        assertNull(reply.result);
        assertEquals(CoreException.Type.SERVER_ERROR, reply.error.getType());
        assertEquals("Authorization failed", reply.error.getMessage());
        // With an error envelope the synchronous path is expected to return null rather than
        // throw.
        assertNull(new GetServerTimeMethod().performInThisThread());
    }

    @Test
    public void unreachableAddressGivesNetworkError() {
        // A one-element array lets the lambda hand the exception out, since captured locals must
        // be effectively final.
        final Core.Exception[] error = new Core.Exception[1];
        // Port 1 on loopback is expected to refuse the connection, which should surface as a
        // network error rather than a server error.
        Core core = new Core("http://127.0.0.1:1/rpc/", T7Application.getInstance().getSettings());

        ServerTimeResponseSchema result = core.perform(new ServerTimeRequestSchema(),
                (response, exception) -> error[0] = exception);

        assertNull(result);
        assertEquals(CoreException.Type.NETWORK_ERROR, error[0].getType());
    }
}
