/*
 * Network preference for a request, each value carrying an int code.
 */
package co.braviria.sdk.model.internal;

enum NetworkType {
    WIFI(1),
    MOBILE(0),
    ANY(-1);

    /*package*/ final int mNetworkType;

    NetworkType(int type) {
        this.mNetworkType = type;
    }
}
