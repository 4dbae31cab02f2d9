/*
 * Prints what the app shows at launch. It finds the launcher class through the package manager's
 * launch intent, builds that activity with the same intent, and prints the application and
 * activity classes and the activity's title. It then walks the content view depth-first, one view
 * per line, indented two spaces for each level.
 */
package com.alnora.zjxxsd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric, its host here. It launches the manifest's launcher
 * activity, with the manifest's application, and prints what the screen shows. Run it with
 * mvn -B -q test -Dtest=Start (the README says so); the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the class. asSubclass throws ClassCastException when
        // that class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity: " + launcher.getName() + " \"" + activity.getTitle() + "\"");
        // android.R.id.content is the frame that holds the layout set with setContentView, so the
        // window decor is left out.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    /**
     * Builds a line such as TextView tv_name: "Harbour Walks". The class name comes first; the
     * id's entry name follows only when the view has an id.
     */
    private static void print(View view, String indent) {
        String line = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID)
            line += " " + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView)
            line += ": \"" + ((TextView) view).getText() + "\"";
        if (view instanceof RatingBar)
            line += ": " + ((RatingBar) view).getRating() + " of " + ((RatingBar) view).getNumStars() + " stars";
        // Sizes are printed only for bitmap drawables, as width x height in pixels.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable)
            line += ": picture " + ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth()
                    + "x" + ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getHeight();
        System.out.println(indent + line);
        // Children print after their parent, in child order, each one level deeper.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
