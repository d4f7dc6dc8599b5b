// Stand-in for Google Play services' GoogleApiClient as the app's App-Indexing code names it
// (Builder(Activity).addApi(..).build(), connect, disconnect). App indexing isn't served here: the
// client only keeps whether it is connected and indexes nothing.
package unnamed;

import android.app.Activity;

public class IndexClient {
    public boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        public Builder(Activity activity) {
        }

        public Builder addApi(AppIndexing api) {
            return this;
        }

        public IndexClient build() {
            return new IndexClient();
        }
    }
}
