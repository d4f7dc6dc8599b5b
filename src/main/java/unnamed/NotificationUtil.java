/*
 * Builds notifications on a channel description. ChannelSpec creates a NotificationChannel only on
 * API 26 and later. buildNotification registers that channel with NotificationManager before
 * setting its id on a NotificationCompat builder. The optional consumer can customize the builder
 * before build().
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;

public class NotificationUtil {
    public static class ChannelSpec {
        public NotificationChannel channel;

        public ChannelSpec(String channelId, CharSequence name, int importance) {
            // Below API 26 the channel stays null; buildNotification reads it only under the same
            // version check.
            if(Build.VERSION.SDK_INT >= 26) {
                channel = new NotificationChannel(channelId, name, importance);
            }
        }

        public static NotificationChannel channelOf(ChannelSpec spec) {
            return spec.channel;
        }

        /**
         * Uses the app's package name as both id and name. It is created when ChannelSpec
         * initializes, so Utils must already hold the app by then.
         */
        public static final ChannelSpec DEFAULT = new ChannelSpec(Utils.getApp().getPackageName(), Utils.getApp().getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);

        public NotificationChannel getChannel() {
            return channel;
        }
    }

    public static Notification buildNotification(ChannelSpec spec, Utils.Consumer<NotificationCompat.Builder> whenBuild) {
        if(Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
            // The platform accepts re-creating an existing channel id, so this runs on every
            // build.
            manager.createNotificationChannel(spec.getChannel());
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(Utils.getApp());
        if(Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(ChannelSpec.channelOf(spec).getId());
        }
        if(whenBuild != null) {
            whenBuild.accept(builder);
        }
        return builder.build();
    }
}
