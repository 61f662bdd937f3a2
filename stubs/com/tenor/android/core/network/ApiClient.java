/* Stand-in for the Tenor Android core SDK (not served by the Maven registry here): keeps the
 * client builder given at start-up. */
package com.tenor.android.core.network;

import android.content.Context;

public class ApiClient {
    private static ApiService.IBuilder<IApiClient> apiBuilder;

    private ApiClient() {
    }

    public static void init(Context context, ApiService.IBuilder<IApiClient> builder) {
        apiBuilder = builder;
    }
}
