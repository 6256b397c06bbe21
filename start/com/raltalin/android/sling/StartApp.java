// The start command: runs the app under Robolectric, its host here, against the backend stand-in.
// It starts the manifest's launcher activity, answers its permission request as a user who allows
// them would, lets the splash delay pass and follows each screen the app opens, printing the
// screen's activity name and visible texts and saving a PNG screenshot of it under target/screens/.
// Run it with:  mvn -B test -Dtest=StartApp
package com.raltalin.android.sling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalin.android.framework.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    BackendServer server = new BackendServer();
    server.start();
    Constants.SERVER_URL = server.url();
    Constants.IMAGE_URL = server.url() + "/api/file/";
    System.out.println("backend stand-in at " + server.url());

    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
      .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
      .getActivityInfo(launch.getComponent(), PackageManager.GET_META_DATA);
    Activity activity = Robolectric.buildActivity(
      Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
    for (int screen = 1; activity != null; screen++) {
      ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      if (request != null) {
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
          new int[request.requestedPermissions.length]);
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
      show(screen, activity);
      // The next screen of this app; requests to the system (the permission dialog) are not screens.
      Intent next = shadowOf(activity).getNextStartedActivity();
      while (next != null && next.getComponent() == null) {
        next = shadowOf(activity).getNextStartedActivity();
      }
      activity = next == null ? null : Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
    server.stop();
  }

  private static void show(int screen, Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    StringBuilder texts = new StringBuilder();
    collectTexts(root, texts);
    File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
    file.getParentFile().mkdirs();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + texts + "\n  screenshot: " + file);
  }

  private static void collectTexts(View view, StringBuilder texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.append("\n  | ").append(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
