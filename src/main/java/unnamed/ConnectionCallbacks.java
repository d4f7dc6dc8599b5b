/*
 * Forwards connect, suspend and failure events to an attached vi helper, and adds the api and
 * client id given at construction to failures. attachHelper must be called before any callback
 * fires; otherwise checkAttached throws a NullPointerException with its message.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class ConnectionCallbacks implements df.b, df.c {
    public final bf<?> api;
    public final int clientId;
    public vi helper;

    public ConnectionCallbacks(bf<?> api, int clientId) {
        this.api = api;
        this.clientId = clientId;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        checkAttached();
        helper.e(connectionResult, api, clientId);
    }

    @Override
    public void onConnectionSuspended(int i) {
        checkAttached();
        helper.b(i);
    }

    @Override
    public void onConnected(Bundle bundle) {
        checkAttached();
        helper.c(bundle);
    }

    public void attachHelper(vi helper) {
        this.helper = helper;
    }

    public final void checkAttached() {
        Preconditions.checkNotNull(helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
    }
}
