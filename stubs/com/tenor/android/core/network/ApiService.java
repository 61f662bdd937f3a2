/* Stand-in for the Tenor Android core SDK (not served by the Maven registry here): the builder
 * that keeps the settings (the API key) of a Tenor client. */
package com.tenor.android.core.network;

import android.content.Context;

public class ApiService {

    private ApiService() {
    }

    public interface IBuilder<T> {
        IBuilder<T> apiKey(String apiKey);
    }

    public static class Builder<T> implements IBuilder<T> {
        private String apiKey;

        public Builder(Context context, Class<T> clientClass) {
        }

        @Override
        public IBuilder<T> apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }
    }
}
