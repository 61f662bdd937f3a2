/* Stand-in for the Tenor Android core SDK (not served by the Maven registry here): the Tenor API
 * client type that ApiService builds. */
package com.tenor.android.core.network;

public interface IApiClient {
}
