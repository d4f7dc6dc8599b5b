// Stand-in for Google Play services' AppIndex under the name SimpleOrderActivity uses (IndexApi.API,
// IndexApi.INSTANCE): the same as AppIndexing, indexes nothing.
package unnamed;

public class IndexApi extends AppIndexing {
    public static final AppIndexing INSTANCE = INDEX_API;
}
