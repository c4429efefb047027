/*
 * A TextView that counts down from the duration passed to start. The end time is fixed on the
 * elapsedRealtime clock. A handler task recomputes the time left on each run, formats it with the
 * flags set in customTimeShow, and reposts itself until the time runs out; then it calls the end
 * listener. Detaching from the window cancels the pending task.
 */
package com.prirevio.kedai.kedaiguanjiastudent.widget;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时：start(毫秒) 后每秒刷新剩余时间，到 0 时回调 OnCountdownEndListener。
 */
public class CountdownView extends TextView {
    /**
     * By default hours, minutes and seconds are shown; days and hundredths are off.
     */
    private boolean showDay, showHour = true, showMinute = true, showSecond = true, showMillisecond;
    private long endTime;
    private OnCountdownEndListener listener;
    private Handler handler = new Handler();

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Measured on elapsedRealtime, so changes to the wall clock do not shift the
            // countdown.
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                showTime(0);
                if (listener != null) {
                    listener.onEnd(CountdownView.this);
                }
                // Returns without reposting, so the listener fires once per start.
                return;
            }
            showTime(left);
            // Without hundredths, it waits for the next whole second: with 4350 ms left it waits
            // 350 ms, then steps by 1000 ms. With hundredths, it runs every 10 ms.
            handler.postDelayed(this, showMillisecond ? 10 : (left % 1000 == 0 ? 1000 : left % 1000));
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void customTimeShow(boolean isShowDay, boolean isShowHour, boolean isShowMinute, boolean isShowSecond, boolean isShowMillisecond) {
        showDay = isShowDay;
        showHour = isShowHour;
        showMinute = isShowMinute;
        showSecond = isShowSecond;
        showMillisecond = isShowMillisecond;
    }

    /**
     * 开始倒计时；到期判断放在下一次消息循环里，之后设置的结束监听也能收到回调。
     */
    public void start(long millisecond) {
        // Removes any running task so a restart never leaves two loops.
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millisecond;
        // A negative duration shows as zero.
        showTime(Math.max(millisecond, 0));
        handler.post(tick);
    }

    private void showTime(long ms) {
        // 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as
        // "01:02:05".
        long hours = ms / 3600000;
        StringBuilder sb = new StringBuilder();
        if (showDay) {
            sb.append(hours / 24).append("天");
            // With days on, hours wrap at 24, so 26 hours shows as 1 day and 02.
            hours = hours % 24;
        }
        if (showHour) {
            sb.append(String.format(Locale.CHINA, "%02d:", hours));
        }
        if (showMinute) {
            sb.append(String.format(Locale.CHINA, "%02d:", ms / 60000 % 60));
        }
        if (showSecond) {
            sb.append(String.format(Locale.CHINA, "%02d:", ms / 1000 % 60));
        }
        // Drops the colon left by the last unit shown.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ':') {
            sb.setLength(sb.length() - 1);
        }
        if (showMillisecond) {
            // Hundredths of a second: 350 ms shows as ".35".
            sb.append(String.format(Locale.CHINA, ".%02d", ms % 1000 / 10));
        }
        setText(sb.toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Updates stop while the view is off screen; start must be called again to resume them.
        handler.removeCallbacks(tick);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
