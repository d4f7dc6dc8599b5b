// Stand-in for the JPush client's JPushMessage (the result of an alias or tag operation), which no
// registry serves. The app reads none of its members.
package cn.jpush.android.api;

public class JPushMessage {
}
