/*
 * A stateless url normalizer; null and urls that already carry a scheme come back unchanged.
 */
package com.bravavik.android.view.util;

import com.bravavik.android.base.config.Constants;

public class FoxUrlUtils {
    /**
     * Gives protocol-relative urls ("//host/path") a scheme.
     */
    public static String formatUrl(String url) {
        if (url != null && url.startsWith("//")) {
            // Example: "//host/a.png" becomes Constants.KEY_URL_HTTPS followed by "//host/a.png".
            return Constants.KEY_URL_HTTPS + url;
        }
        return url;
    }
}
