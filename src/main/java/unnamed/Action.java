/*
 * Wraps a Bundle as an action description. ActionBuilder fills one Bundle through chained calls,
 * and build() hands that same Bundle to a new Action, so later builder calls still change it.
 * Nested actions are stored as their Bundles.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public class Action {
    public final Bundle bundle;

    public Action(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }


    public static class ActionBuilder {
        public final Bundle bundle = new Bundle();
        public Action build() {
            return new Action(bundle);
        }

        public ActionBuilder setObject(String key, Action value) {
            Preconditions.checkNotNull(key);
            // A null value is skipped, so the key stays absent; a null key throws
            // NullPointerException.
            if(value != null) {
                bundle.putParcelable(key, value.bundle);
            }
            return this;
        }

        public ActionBuilder putString(String key, String value) {
            Preconditions.checkNotNull(key);
            if(value != null) {
                bundle.putString(key, value);
            }
            return this;
        }

        /**
         * Unlike putString, setName and setUrl throw on a null value instead of skipping it.
         */
        public ActionBuilder setName(String value) {
            Preconditions.checkNotNull(value);
            putString("name", value);
            return this;
        }

        public ActionBuilder setUrl(Uri url) {
            Preconditions.checkNotNull(url);
            putString("url", url.toString());
            return this;
        }
    }
}
