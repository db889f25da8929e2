// Stand-in for the platform's localization library: a message key with arguments, resolved
// from the bundle that a subclass names.
package org.hp.ixretia.localization;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class L10n implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final List<Object> arguments = new ArrayList<Object>();

    public L10n(String key) {
        this.key = key;
    }

    public L10n(String key, Object[] arguments) {
        this(key);
        this.arguments.addAll(Arrays.asList(arguments));
    }

    public L10n arg(Object argument) {
        arguments.add(argument);
        return this;
    }

    protected abstract ResourceBundle getBundle(Locale locale);

    /**
     * The bundle's pattern for the key in the default locale, formatted with the arguments. An
     * L10n argument shows its own text.
     */
    @Override
    public String toString() {
        Locale locale = Locale.getDefault();
        Object[] values = arguments.toArray();
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof L10n) {
                values[i] = values[i].toString();
            }
        }
        return new MessageFormat(getBundle(locale).getString(key), locale).format(values);
    }
}
