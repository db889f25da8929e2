/*
 * Declares one mapping from a ConnectionStatus to the HTML class string used to show it.
 */
package com.hp.ixretia.integration.tools;

public interface StatusHtmlFormater {
    String getHtmlClass(ConnectionStatus status);
}
