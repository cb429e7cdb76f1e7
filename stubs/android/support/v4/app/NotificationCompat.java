// Stand-in for the support library's NotificationCompat with the builder methods the app calls;
// it builds a platform android.app.Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Content intent (run on a tap). */
        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Small icon. */
        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Time shown. */
        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        /** Auto cancel on a tap. */
        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Ticker text. */
        public Builder setTicker(String ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Content title. */
        public Builder setContentTitle(String title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Content text. */
        public Builder setContentText(String text) {
            builder.setContentText(text);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
