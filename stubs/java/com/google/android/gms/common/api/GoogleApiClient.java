/* Stand-in for com.google.android.gms.common.api.GoogleApiClient (Play services, no registry serves it): no-op. */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    /**
     * Does nothing here, while Play services connects the client asynchronously.
     */
    public void connect() {
    }

    public void disconnect() {
    }
}
