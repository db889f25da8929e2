/*
 * Checks how readUrlAsXml classifies a URL by result status and message. The cases are success,
 * wrong server, malformed URL, unknown host, refused credentials, unexpected error and failed
 * connection. A local HTTP server started before each test answers with an XML root element built
 * from the request path, so choosing the URL decides whether the root matches. The check helper
 * unwraps a thrown ConnectionCheckerException into its result, so every assertion reads a result
 * whether the call returned or threw.
 */
package com.hp.ixretia.integration.tools;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URISyntaxException;

import javax.xml.namespace.QName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Checks against a local server whose path /{ns}/{element} serves the root element {element} in
 * the namespace urn:example:{ns}; /denied answers 401 and /broken 500.
 */
public class ConnectionCheckerTest {
    /**
     * The root every check expects: element registry in namespace urn:example:registry, which the
     * path /registry/registry serves.
     */
    private static final QName ROOT = new QName("urn:example:registry", "registry");

    /**
     * An anonymous subclass with an empty body, enough to call readUrlAsXml.
     */
    private final ConnectionChecker checker = new ConnectionChecker() {
    };
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash makes path[0] empty, so path[1] is the first segment. For example,
            // /registry/catalog serves root catalog in urn:example:registry, and /denied serves
            // root denied in urn:example:denied.
            String[] path = exchange.getRequestURI().getPath().split("/");
            // The first segment alone picks the status: denied gives 401, broken gives 500,
            // anything else 200.
            int status = path[1].equals("denied") ? 401 : path[1].equals("broken") ? 500 : 200;
            byte[] body = ("<" + path[path.length - 1] + " xmlns=\"urn:example:" + path[1] + "\"/>").getBytes("UTF-8");
            // Every answer carries a Basic challenge, so the 401 from /denied reads as a request
            // for credentials.
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"registry\"");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ConnectionCheckerResult check(String url, String username, boolean ignoreCredentialErrors, boolean post) {
        try {
            // The password is always null; only the username, the credential-error flag and GET
            // versus POST vary between calls.
            return checker.readUrlAsXml(url, username, null, ROOT, ignoreCredentialErrors, post);
        } catch (ConnectionCheckerException e) {
            return e.getConnectionCheckerResult();
        }
    }

    private ConnectionCheckerResult check(String url) {
        // Default check: no username, credential errors ignored, GET.
        return check(url, null, true, false);
    }

    private static void assertResult(ConnectionStatus status, String message, ConnectionCheckerResult result) {
        assertEquals(status, result.getStatus());
        assertEquals(message, result.getStatusMessage().toString());
    }

    @Test
    public void serverWithTheExpectedRootElementPassesByGetAndPost() {
        assertResult(ConnectionStatus.SUCCESSFUL, "Connection successful.", check(base + "/registry/registry"));
        assertResult(ConnectionStatus.SUCCESSFUL, "Connection successful.", check(base + "/registry/registry", null, true, true));
    }

    @Test
    public void wrongRootElementOrNamespaceIsAnInvalidServerAddress() {
        String url = base + "/registry/catalog";
        assertResult(ConnectionStatus.INVALID_SERVER_ADDRESS,
                "The address " + url + " does not belong to the expected server.", check(url));
        // Right element in the wrong namespace: /other/registry serves registry in
        // urn:example:other, which is also rejected.
        assertEquals(ConnectionStatus.INVALID_SERVER_ADDRESS, check(base + "/other/registry").getStatus());
    }

    @Test
    public void malformedHostlessOrOutOfRangeUrlsAreInvalid() {
        assertResult(ConnectionStatus.INVALID_URL_FORMAT, "Invalid URL.", check("registry"));
        // A space in the path makes the URL malformed, giving the same result as a bare word with
        // no scheme.
        assertResult(ConnectionStatus.INVALID_URL_FORMAT, "Invalid URL.", check(base + "/registry/a b"));
        assertResult(ConnectionStatus.INVALID_URL_FORMAT,
                "Invalid URL format: the host may not be empty.", check("file:/registry"));
        // 65536 is one past the largest port number, which gets its own message.
        assertResult(ConnectionStatus.INVALID_URL_FORMAT,
                "Invalid URL format: the port number must not be greater than 65535.", check("http://127.0.0.1:65536/"));
    }

    @Test
    public void unknownHostIsReported() {
        assertResult(ConnectionStatus.UNKNOWN_HOST_NAME, "Unknown host name.", check("http://no-such-host.invalid/"));
    }

    @Test
    public void refusedCredentialsFailUnlessIgnored() {
        assertResult(ConnectionStatus.INVALID_CREDENTIALS, "Invalid username or password.",
                check(base + "/denied", "alice", false, false));
        // With credential errors ignored, the same 401 counts as a successful connection.
        assertEquals(ConnectionStatus.SUCCESSFUL, check(base + "/denied", "alice", true, false).getStatus());
    }

    @Test
    public void emptyUsernameIsAnUnexpectedError() {
        // An empty username, unlike a null one, ends in the generic unexpected-error result.
        assertResult(ConnectionStatus.UNEXPECTED_ERROR, "Unexpected error.", check(base + "/registry/registry", "", true, false));
    }

    @Test
    public void errorStatusIsAFailedConnection() {
        assertResult(ConnectionStatus.CONNECTION_FAILED, "Connection failed.", check(base + "/broken"));
    }

    @Test
    public void invalidUrlResultWithPrefixShowsThePrefix() {
        // Built directly to show that a prefix is put before the message with a colon and a space.
        ConnectionCheckerResult result = ConnectionCheckerResult.newInvalidUrlResult("UDDI registry",
                new URISyntaxException("a b", "space"));

        assertResult(ConnectionStatus.INVALID_URL_FORMAT, "UDDI registry: Invalid URL.", result);
    }
}
