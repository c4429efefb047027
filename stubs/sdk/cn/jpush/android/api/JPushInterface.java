// Stand-in for the JPush Android SDK (no registry serves it; io.github.jpush:jiguang-sdk is JPush's server-side
// REST client): a push service that keeps the alias and tags it is given (readable through getAlias()/getTags()
// for tests). init() makes a registration id once and broadcasts ACTION_REGISTRATION_ID (with EXTRA_REGISTRATION_ID)
// to the app, as the service does on registering; MyReceiver matches JPush's intent names as literal strings.
// No message is ever pushed.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static String registrationId;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static synchronized void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            Context app = context.getApplicationContext();
            app.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                    .putExtra(EXTRA_REGISTRATION_ID, registrationId));
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    // "" until init() has run, as before the real SDK has registered.
    public static synchronized String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }
}
