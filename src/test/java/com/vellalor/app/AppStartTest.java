/*
 * Finds the launcher through the package manager's launch intent instead of naming a class, builds
 * that activity with StandIn running, and passes only if its window shows 获取验证码.
 */
package com.vellalor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The start: opens the manifest's launcher activity on the backend stand-in and prints the texts
 * the opened screen shows (README: mvn -q test -Dtest=AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void opensTheLauncherActivity() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent's component names the class, and asSubclass fails at once if that
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        StandIn.waitFor(() -> true);
        List<String> texts = StandIn.texts(activity.getWindow().getDecorView());
        System.out.println(launcher.getSimpleName() + ": " + String.join(" | ", texts));
        assertTrue(texts.contains("获取验证码"));
    }
}
