package com.raltalin.android.sling.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.raltalin.android.sling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCropTest {

  /** Starts a crop as EditProfileActivity does, presses Done on the crop screen and returns its result. */
  private ShadowActivity crop(Uri source, File output) {
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    MyCrop.of(source, Uri.fromFile(output)).withAspectRatio(16, 16).withMaxResultSize(600, 600).withOptions(new MyCrop.Options()).start(caller);
    ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
    assertEquals(69, started.requestCode);
    CropActivity screen = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
    screen.findViewById(R.id.cropDoneButton).performClick();
    return shadowOf(screen);
  }

  @Test
  public void writesTheSquareCentreScaledDownToTheMaximumSize() throws Exception {
    File dir = new File(System.getProperty("java.io.tmpdir"));
    File source = File.createTempFile("crop-source", ".jpg", dir);
    File output = File.createTempFile("crop-output", ".jpg", dir);
    try (FileOutputStream out = new FileOutputStream(source)) {
      Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    ShadowActivity result = crop(Uri.fromFile(source), output);

    assertEquals(Activity.RESULT_OK, result.getResultCode());
    Uri written = MyCrop.getOutput(result.getResultIntent());
    Bitmap bitmap;
    try (FileInputStream in = new FileInputStream(written.getPath())) {
      bitmap = BitmapFactory.decodeStream(in);
    }
    assertEquals(600, bitmap.getWidth());
    assertEquals(600, bitmap.getHeight());
  }

  @Test
  public void anUnreadableSourceEndsWithResult96AndTheError() throws Exception {
    File output = File.createTempFile("crop-output", ".jpg");
    ShadowActivity result = crop(Uri.fromFile(new File(output.getParent(), "missing.jpg")), output);
    assertEquals(96, result.getResultCode());
    assertNotNull(MyCrop.getError(result.getResultIntent()).getMessage());
  }
}
