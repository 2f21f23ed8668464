package com.bratavik.android.network.http.client;

/**
 * Points fixed hosts elsewhere: the system property superfleet.hosts holds comma-separated
 * from=to pairs of URL prefixes, e.g. https://api-pay.example=http://127.0.0.1:8123. Nothing
 * changes when the property is unset.
 */
final class HostRewriter {

    static final String PROPERTY = "superfleet.hosts";

    private HostRewriter() {
    }

    static String rewrite(String url) {
        String hosts = System.getProperty(PROPERTY);
        if (url == null || hosts == null || hosts.trim().length() == 0) {
            return url;
        }
        for (String pair : hosts.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String from = pair.substring(0, eq).trim();
            String to = pair.substring(eq + 1).trim();
            if (url.startsWith(from) && (url.length() == from.length()
                    || "/?#".indexOf(url.charAt(from.length())) >= 0)) {
                return to + url.substring(from.length());
            }
        }
        return url;
    }
}
