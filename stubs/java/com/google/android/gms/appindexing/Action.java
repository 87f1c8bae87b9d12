/* Stand-in for com.google.android.gms.appindexing.Action (Play services app indexing): no-op. */
package com.google.android.gms.appindexing;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    public static class Builder {

        public Builder(String actionType) {
        }

        public Builder setObject(Thing thing) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        /**
         * The builder's arguments are dropped here, while Play services builds the action from
         * them.
         */
        public Action build() {
            return new Action();
        }
    }
}
