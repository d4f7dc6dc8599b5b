// Stand-in for Google Play services' appindexing Thing and Thing.Builder under the name LoginActivity
// uses: the app's own unnamed.Action is that Thing, so this only gives its builder the IndexPage type.
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public class IndexPage extends Action {
    public IndexPage(Bundle bundle) {
        super(bundle);
    }

    public static class Builder extends Action.ActionBuilder {
        @Override
        public Builder setName(String value) {
            super.setName(value);
            return this;
        }

        @Override
        public Builder setUrl(Uri url) {
            super.setUrl(url);
            return this;
        }

        @Override
        public IndexPage build() {
            return new IndexPage(bundle);
        }
    }
}
