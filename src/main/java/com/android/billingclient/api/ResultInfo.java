/*
 * Carries a numeric response code and a message, assembled through the nested Builder, which
 * copies its current values into a new instance on each build() call.
 */
package com.android.billingclient.api;

import billing.ResultInfoBuilderKey;

import androidx.annotation.NonNull;

public final class ResultInfo {
    public int responseCode;
    public String message;

    public int getResponseCode() {
        return this.responseCode;
    }

    @NonNull
    public String getMessage() {
        return this.message;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder(null);
    }

    public static class Builder {
        public int responseCode;
        /**
         * Starts as an empty string so a built instance has a non-null message when setMessage is
         * never called; responseCode likewise defaults to 0.
         */
        public String message = "";

        @NonNull
        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        @NonNull
        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        @NonNull
        public ResultInfo build() {
            // Each call makes a fresh instance, so later setter calls leave earlier results
            // unchanged.
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.message = this.message;
            resultInfo.responseCode = this.responseCode;
            return resultInfo;
        }

        // The parameter is only a marker; callers pass null.
        public Builder(ResultInfoBuilderKey builderKey) {

        }
    }
}
