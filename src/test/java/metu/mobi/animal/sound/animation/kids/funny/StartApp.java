/*
 * Resolves the launcher class by name from the launch intent, so it works whichever activity the
 * manifest names. It then walks the decor view tree depth-first and prints one line for each
 * visible view that has a label.
 */
package metu.mobi.animal.sound.animation.kids.funny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part under Robolectric: starts the activity that the manifest's MAIN/LAUNCHER intent
 * names and prints what its first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails fast if the named class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the posted work, such as building pager pages, so that they appear in the printout.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + launcher.getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, whether it is
        // GONE or INVISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Non-empty text wins over the content description. A TextView with empty text falls back
        // to its description. The indent is passed on unchanged, so every line shares one indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        else if (view.getContentDescription() != null)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
