// Stand-in for Google Play services' AppIndex (AppIndex.API, AppIndex.AppIndexApi with start/end)
// as the app names it. App indexing isn't served here: start and end index nothing.
package unnamed;

public class AppIndexing {
    public static final AppIndexing API = new AppIndexing();
    public static final AppIndexing INDEX_API = API;

    public void start(IndexClient client, IndexAction action) {
    }

    public void end(IndexClient client, IndexAction action) {
    }
}
