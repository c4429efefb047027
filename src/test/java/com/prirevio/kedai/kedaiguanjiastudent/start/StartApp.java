/*
 * Launches the app the way a device would, by asking the package manager for the launcher intent
 * and building that activity in Robolectric, then prints a tree of what is on screen. print walks
 * the view hierarchy down from the window's decor view and skips any view that is hidden or has no
 * visible area, together with its children. For each remaining view it writes one line with the
 * class, the id name, the text, and the resource its picture came from.
 */
package com.prirevio.kedai.kedaiguanjiastudent.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test: its name does not end in Test): starts the backend stand-in, launches the
 * manifest's launcher activity in Robolectric and prints the visible views with their ids and texts.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the printout follows whichever activity
        // is declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName returns Class<?>, hence the unchecked cast and the suppressed warning.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        StringBuilder out = new StringBuilder("\n=== " + launcher.getSimpleName() + " ===\n");
        print(a.getWindow().getDecorView(), "", out);
        System.out.println(out);
    }

    private static void print(View v, String indent, StringBuilder out) {
        // A view that is not VISIBLE, or whose visible rectangle is empty, is dropped along with
        // its whole subtree, because the return skips the child loop.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Ids are printed by resource name; if the lookup throws, the raw number is
                // printed instead.
                id = " id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " id/" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // An ImageView's own drawable is preferred; other views, and ImageViews without a
        // drawable, fall back to the background.
        Drawable image = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
        // Only drawables that Robolectric recorded as loaded from a resource have a positive id,
        // so no resource is printed for the others.
        if (image != null && shadowOf(image).getCreatedFromResId() > 0) {
            // Appended in the form @type/name, for example @drawable/ followed by the entry name.
            text += " @" + v.getResources().getResourceTypeName(shadowOf(image).getCreatedFromResId()) + "/"
                    + v.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId());
        }
        out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
