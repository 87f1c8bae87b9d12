/* Stand-in for com.google.android.gms.appindexing.Thing (Play services app indexing): no-op. */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        /**
         * The name and URL are dropped here, unlike in Play services.
         */
        public Thing build() {
            return new Thing();
        }
    }
}
