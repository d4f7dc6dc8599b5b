// Stand-in for the JPush client's NotificationMessage (a shown notification), which no registry
// serves. The app reads none of its members.
package cn.jpush.android.api;

public class NotificationMessage {
}
