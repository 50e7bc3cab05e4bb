package com.lantavel.utils.imageloader;

/**
 * The kinds of picture URI the emoticon keyboard loads.
 */
public class ImageBase {

    public enum Scheme {
        /** drawable://name, a drawable resource of the app */
        DRAWABLE("drawable://"),
        /**
         * UNKNOWN is only the fallback of ofUri.
         */
        UNKNOWN("");

        private final String prefix;

        Scheme(String prefix) {
            this.prefix = prefix;
        }

        public static Scheme ofUri(String uri) {
            // The match is case-sensitive, and a null URI is UNKNOWN.
            if (uri != null && uri.startsWith(DRAWABLE.prefix)) {
                return DRAWABLE;
            }
            return UNKNOWN;
        }

        /** The URI without its scheme prefix. */
        public String crop(String uri) {
            return uri.substring(prefix.length());
        }
    }
}
