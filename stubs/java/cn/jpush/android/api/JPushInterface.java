// Stand-in for the JPush client's JPushInterface (cn.jpush.android.api), which no registry serves.
// There is no push server here: no alias is ever registered, so deleting one does nothing and no
// alias result comes back.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void deleteAlias(Context context, int sequence) {
    }
}
