// Stand-in for Google Play services' AppIndex under the name LoginActivity uses (AppIndexer.API,
// AppIndexer.appIndexApi): the same as AppIndexing, indexes nothing.
package unnamed;

public class AppIndexer extends AppIndexing {
    public static final AppIndexing appIndexApi = INDEX_API;
}
