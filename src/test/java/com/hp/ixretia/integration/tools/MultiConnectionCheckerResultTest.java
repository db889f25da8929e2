/*
 * Checks how MultiConnectionCheckerResult sums up several checks. The overall status is the worst
 * sub-result, with failed above skipped above successful. The message counts how many of all the
 * checks share that status. The HTML detail test checks that each list item's span class comes
 * from the given function applied to that item's own status, not the overall one.
 */
package com.hp.ixretia.integration.tools;

import static org.junit.Assert.assertEquals;

import com.ixretia.platform.integration.IntegrationL10n;

import java.io.IOException;

import org.junit.Test;

public class MultiConnectionCheckerResultTest {
    private static final ConnectionCheckerResult PASSED = ConnectionCheckerResult.newSuccessfulResult();
    /**
     * A skipped result is made by replacing the message and status of a result; its message
     * renders as Skipped.
     */
    private static final ConnectionCheckerResult SKIPPED = ConnectionCheckerResult.newChangedMessageResult(
            new IntegrationL10n("CONNECTION_STATUS_MESSAGE_skipped"), null, ConnectionStatus.SKIPPED);
    private static final ConnectionCheckerResult FAILED = ConnectionCheckerResult.newConnectionFailedResult(null);

    private static MultiConnectionCheckerResult multi(ConnectionCheckerResult... subResults) {
        MultiConnectionCheckerResult result = new MultiConnectionCheckerResult();
        for (ConnectionCheckerResult subResult : subResults) {
            result.addSubCheckerResult(subResult);
        }
        return result;
    }

    private static void assertSummary(ConnectionStatus status, String message, MultiConnectionCheckerResult result) {
        assertEquals(status, result.getStatus());
        assertEquals(message, result.getStatusMessage().toString());
    }

    @Test
    public void summaryFollowsTheWorstSubResult() {
        assertSummary(ConnectionStatus.SUCCESSFUL, "2 of 2 checks passed.", multi(PASSED, PASSED));
        // A skip outranks passes, so the count is of skipped checks: 1 of 3.
        assertSummary(ConnectionStatus.SKIPPED, "1 of 3 checks skipped.", multi(PASSED, SKIPPED, PASSED));
        // One failure outranks a skip and a pass, giving 1 of 3 checks failed.
        assertSummary(ConnectionStatus.CONNECTION_FAILED, "1 of 3 checks failed.", multi(FAILED, SKIPPED, PASSED));
    }

    @Test
    public void htmlDetailClassesEachItemByItsOwnStatus() {
        MultiConnectionCheckerResult result = multi(PASSED, SKIPPED,
                ConnectionCheckerResult.newConnectionFailedResult(new IOException("refused")));

        // Each status value becomes a class; for example connection-failed gives
        // status-connection-failed.
        String html = result.getHtmlDetailMessage(status -> "status-" + status.getValue());

        String expectedStart = "<ul class=\"UI Bullets\">"
                + "<li><span class=\"status-connection-successful\">Passed: Connection successful.</span></li>"
                + "<li><span class=\"status-connection-skipped\">Skipped: Skipped</span></li>"
                + "<li><span class=\"status-connection-failed\">Failed: Connection failed.</span><br/>java.io.IOException: refused";
        // Only the start and the end are compared, since the failure item goes on after the
        // exception's own text and that remainder is not fixed here.
        assertEquals(expectedStart, html.substring(0, expectedStart.length()));
        assertEquals("</li></ul>", html.substring(html.length() - "</li></ul>".length()));
    }
}
