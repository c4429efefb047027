/*
 * Drives the push broadcast receiver under Robolectric and checks what it logs under the
 * JIGUANG-Example tag for each push action. The broadcast helper clears the shadow log and sends
 * the intent to the app's own package. It idles before and after the send, so only this
 * broadcast's lines are collected, then turns each log item into a one-letter level prefix plus
 * the message. The first test walks registration, custom message, notification received and
 * opened, rich push callback and connection actions, checking the extras dump and the action's own
 * line. The second covers an unknown action and intents that carry no extras.
 */
package com.prirevio.kedai.kedaiguanjiastudent.push;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.jpush.MyReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyReceiverTest extends AppTestBase {
    /**
     * Prefix for every action string below, joined with the action name, e.g. A + "REGISTRATION".
     */
    private static final String A = "cn.jpush.android.intent.";
    /**
     * Prefix for every extra key, e.g. E + "MESSAGE".
     */
    private static final String E = "cn.jpush.android.";

    /** Sends the broadcast to the app (the manifest's receiver gets it) and returns what it logged. */
    private static List<String> broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Called before the clear, so anything that logs while idle() runs is dropped rather than
        // counted for this broadcast.
        idle();
        ShadowLog.clear();
        // setPackage keeps delivery inside this app's package. The second idle lets the queued
        // delivery run before the log is read.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        idle();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) {
            logs.add((item.type == Log.WARN ? "W " : item.type == Log.INFO ? "I " : item.type == Log.ERROR ? "E " : "D ") + item.msg);
        }
        return logs;
    }

    @Test
    public void eachPushBroadcastIsLoggedWithItsExtras() {
        List<String> logs = broadcast(new Intent(A + "REGISTRATION").putExtra(E + "REGISTRATION_ID", "reg-17"));
        // Index 0 is the onReceive extras dump and index 1 is the registration id line.
        assertEquals(2, logs.size());
        assertEquals("D [MyReceiver] 接收Registration Id : reg-17", logs.get(1));

        logs = broadcast(new Intent(A + "MESSAGE_RECEIVED").putExtra(E + "MESSAGE", "上课提醒")
                .putExtra(E + "EXTRA", "{\"courseId\":\"7\"}"));
        assertTrue(logs.get(0).startsWith("D [MyReceiver] onReceive - " + A + "MESSAGE_RECEIVED, extras: "));
        assertTrue(logs.get(0).contains("\nkey:" + E + "MESSAGE, value:上课提醒"));
        // The JSON extra is dumped as bracketed key - value pairs, so {"courseId":"7"} shows as
        // [courseId - 7].
        assertTrue(logs.get(0).contains("\nkey:" + E + "EXTRA, value: [courseId - 7]"));
        assertEquals("D [MyReceiver] 接收到推送下来的自定义消息: 上课提醒", logs.get(1));

        logs = broadcast(new Intent(A + "NOTIFICATION_RECEIVED").putExtra(E + "NOTIFICATION_ID", 42));
        // endsWith shows the int extra is the last key in the dump. The ID line is at index 2, so
        // one more line sits between them.
        assertTrue(logs.get(0).endsWith("extras: \nkey:" + E + "NOTIFICATION_ID, value:42"));
        assertEquals("D [MyReceiver] 接收到推送下来的通知的ID: 42", logs.get(2));

        logs = broadcast(new Intent(A + "NOTIFICATION_OPENED").putExtra(E + "ALERT", "作业已布置").putExtra(E + "EXTRA", ""));
        // An empty EXTRA string logs an info line ahead of the dump, which pushes the dump to
        // index 1.
        assertEquals("I This message has no Extra data", logs.get(0));
        assertTrue(logs.get(1).endsWith("extras: \nkey:" + E + "ALERT, value:作业已布置"));
        assertEquals("D [MyReceiver] 用户点击打开了通知", logs.get(2));

        logs = broadcast(new Intent(A + "ACTION_RICHPUSH_CALLBACK").putExtra(E + "EXTRA", "not json"));
        // A non-JSON EXTRA logs an error first, and the callback line still carries the raw
        // string.
        assertEquals("E Get message extra JSON error!", logs.get(0));
        assertEquals("D [MyReceiver] 用户收到到RICH PUSH CALLBACK: not json", logs.get(2));

        logs = broadcast(new Intent(A + "CONNECTION").putExtra(E + "CONNECTION_CHANGE", true));
        assertTrue(logs.get(0).endsWith("extras: \nkey:" + E + "CONNECTION_CHANGE, value:true"));
        // The state change is logged at warn level and echoes the boolean extra.
        assertEquals("W [MyReceiver]" + A + "CONNECTION connected state change to true", logs.get(1));
    }

    @Test
    public void unknownActionsAndBroadcastsWithoutExtrasAreStillLogged() {
        ShadowLog.clear();
        // Calls onReceive directly on a new receiver instead of going through the helper, so the
        // raw ShadowLog is read; index 1 is the line after the dump.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(A + "UNKNOWN").putExtra(E + "MESSAGE", "m"));
        assertEquals("[MyReceiver] Unhandled intent - " + A + "UNKNOWN", ShadowLog.getLogsForTag("JIGUANG-Example").get(1).msg);

        List<String> logs = broadcast(new Intent(A + "CONNECTION"));
        // With no extras the dump ends right after "extras: ", and the missing boolean reads as
        // false.
        assertEquals("D [MyReceiver] onReceive - " + A + "CONNECTION, extras: ", logs.get(0));
        assertEquals("W [MyReceiver]" + A + "CONNECTION connected state change to false", logs.get(1));
        // A missing NOTIFICATION_ID reads as 0.
        assertEquals("D [MyReceiver] 接收到推送下来的通知的ID: 0", broadcast(new Intent(A + "NOTIFICATION_RECEIVED")).get(2));
    }
}
