/*
 * Combines several check results into one. Each added sub-result may lower the combined status,
 * the message summarizes counts by outcome, and the HTML detail lists each sub-result as a bullet
 * item. The status starts as SUCCESSFUL from the parent constructor and only moves toward SKIPPED
 * or CONNECTION_FAILED as results are added.
 */
package com.hp.ixretia.integration.tools;

import com.ixretia.platform.integration.IntegrationL10n;

import java.util.ArrayList;
import java.util.List;

import org.hp.ixretia.localization.L10n;

public class MultiConnectionCheckerResult extends ConnectionCheckerResult {

    protected List<ConnectionCheckerResult> subResults = new ArrayList<ConnectionCheckerResult>();

    public MultiConnectionCheckerResult() {
        super();
    }

    public void addSubCheckerResult(ConnectionCheckerResult subResult) {
        subResults.add(subResult);
        // Any status other than SUCCESSFUL or SKIPPED makes the whole result failed for good,
        // while SKIPPED only replaces SUCCESSFUL. Example: adding SUCCESSFUL, SKIPPED, then
        // INVALID_CREDENTIALS moves status from SUCCESSFUL to SKIPPED to CONNECTION_FAILED.
        if (!subResult.getStatus().equals(ConnectionStatus.SUCCESSFUL) &&
                !subResult.getStatus().equals(ConnectionStatus.SKIPPED))
            status = ConnectionStatus.CONNECTION_FAILED;
        else if (subResult.getStatus().equals(ConnectionStatus.SKIPPED) && status.equals(ConnectionStatus.SUCCESSFUL))
            status = ConnectionStatus.SKIPPED;
    }

    public List<ConnectionCheckerResult> getSubResults() {
        return subResults;
    }

    @Override
    public L10n getStatusMessage() {
        int successfulCount = 0;
        int failedCount = 0;
        int skippedCount = 0;
        for (ConnectionCheckerResult subResult : subResults) {
            if (subResult.getStatus().equals(ConnectionStatus.SUCCESSFUL))
                successfulCount++;
            else if (subResult.getStatus().equals(ConnectionStatus.SKIPPED))
                skippedCount++;
            else
                failedCount++;
        }
        int allCount = successfulCount+failedCount+skippedCount;
        // allCount is passed twice because a SUCCESSFUL total means every sub-result passed.
        if (status.equals(ConnectionStatus.SUCCESSFUL))
            return new IntegrationL10n("CONNECTION_STATUS_MESSAGE_summary_passed").arg(allCount).arg(allCount);
        else if (status.equals(ConnectionStatus.SKIPPED))
            return new IntegrationL10n("CONNECTION_STATUS_MESSAGE_summary_skipped").arg(skippedCount).arg(allCount);
        else
            return new IntegrationL10n("CONNECTION_STATUS_MESSAGE_summary_failed").arg(failedCount).arg(allCount);
    }

    @Override
    public String getHtmlDetailMessage(StatusHtmlFormater formater) {
        StringBuilder builder = new StringBuilder();
        // The formater is only handed on to build each item.
        builder.append("<ul class=\"UI Bullets\">");

        for (ConnectionCheckerResult subResult : subResults) {
            buildSubResultMessage(formater, builder, subResult);
        }
        builder.append("</ul>");
        return builder.toString();
    }

    protected void buildSubResultMessage(StatusHtmlFormater formater, StringBuilder builder, ConnectionCheckerResult subResult) {
        builder.append("<li>");
        // Each item is a span styled with the formater's class for the sub-status and holds the
        // localized passed, skipped or failed word, then the sub-result's message.
        String htmlClass = formater.getHtmlClass(subResult.getStatus());
        builder.append("<span class=\"" + htmlClass + "\">");
        if (subResult.getStatus().equals(ConnectionStatus.SUCCESSFUL))
            builder.append(new IntegrationL10n("CONNECTION_STATUS_MESSAGE_passed").toString());
        else if (subResult.getStatus().equals(ConnectionStatus.SKIPPED))
            builder.append(new IntegrationL10n("CONNECTION_STATUS_MESSAGE_skipped").toString());
        else
            builder.append(new IntegrationL10n("CONNECTION_STATUS_MESSAGE_failed").toString());
        builder.append(": ").append(subResult.getStatusMessage());
        builder.append("</span>");
        String detail = decorateSubDetailMessage(formater, subResult);
        // The detail is appended after a line break only when it has non-blank text, so results
        // without a cause add nothing.
        if (detail!=null && detail.trim().length() > 0) {
            builder.append("<br/>").append(detail);
        }
        builder.append("</li>");
    }

    /**
     * Hook for subclasses to change each sub-result's detail; by default it is the sub-result's
     * own HTML detail, which for a nested combined result is its own list.
     */
    protected String decorateSubDetailMessage(StatusHtmlFormater formater, ConnectionCheckerResult subResult) {
        return subResult.getHtmlDetailMessage(formater);
    }
}
