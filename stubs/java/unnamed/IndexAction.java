// Stand-in for Google Play services' appindexing Action and Action.Builder (type, object, action
// status), built on the app's own unnamed.Action, the Bundle-backed Thing.
package unnamed;

import android.os.Bundle;

public class IndexAction extends Action {
    public IndexAction(Bundle bundle) {
        super(bundle);
    }

    public static class Builder extends Action.ActionBuilder {
        public Builder(String actionType) {
            putString("type", actionType);
        }

        public Builder setObject(Action object) {
            setObject("object", object);
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            putString("actionStatus", actionStatus);
            return this;
        }

        @Override
        public IndexAction build() {
            return new IndexAction(bundle);
        }
    }

    public static class IndexActionBuilder extends Builder {
        public IndexActionBuilder(String actionType) {
            super(actionType);
        }
    }
}
