/*
 * Localized message key, with optional arguments, whose text is looked up in a resource bundle
 * chosen by locale.
 */
package com.ixretia.platform.integration;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.ixretia.localization.L10n;

public class IntegrationL10n extends L10n {
    private static final long serialVersionUID = -3064281070452235561L;

    /**
     * The base name is this class's fully qualified name, so the bundle sits beside this class on
     * the classpath.
     */
    private static final String BUNDLE_NAME = IntegrationL10n.class.getName();

    public IntegrationL10n(String key) {
        super(key);
    }

    public IntegrationL10n(String key, Object[] arguments) {
        super(key, arguments);
    }

    /**
     * ResourceBundle.getBundle throws MissingResourceException when no bundle for this base name
     * is found.
     */
    protected ResourceBundle getBundle(final Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
}
