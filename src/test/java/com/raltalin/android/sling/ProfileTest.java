/*
 * Drives the profile tab, the profile edit screen and its sub-forms (work experience, education,
 * keyword suggestions, photo crop, resume upload) under Robolectric against a local BackendServer.
 * Each test starts with Eve registered, signed in, holding one uploaded 800x600 photo and a
 * profile saved through AppApi.updateProfile, whose reply is cached as the user JSON. Screens open
 * as the system would open them: start builds the activity from the intent started for a result,
 * and back hands the finished result back. Outcomes are read from the views or from cachedUser;
 * server work is asynchronous, so checks on it go through waitFor.
 */
package com.raltalin.android.sling;

import static com.raltalin.android.sling.AppTestSupport.call;
import static com.raltalin.android.sling.AppTestSupport.dialogMessage;
import static com.raltalin.android.sling.AppTestSupport.fragment;
import static com.raltalin.android.sling.AppTestSupport.next;
import static com.raltalin.android.sling.AppTestSupport.register;
import static com.raltalin.android.sling.AppTestSupport.settle;
import static com.raltalin.android.sling.AppTestSupport.startServer;
import static com.raltalin.android.sling.AppTestSupport.userJson;
import static com.raltalin.android.sling.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.component.CropActivity;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.ImageDTO;
import com.raltalin.android.sling.model.UserInfoDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import standin.BackendServer;
import standin.StandInAccess;

/**
 * Native graphics gives Bitmap creation, eraseColor and JPEG compression real pixels, so the width
 * checks on shown pictures mean something.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

  private BackendServer server;
  /**
   * Id of the photo uploaded in setUp; the photo-replacing test compares new avatar ids with it.
   */
  private long photoId;

  /** Eve, signed in, with the details the first-time setup asks for and one photo. */
  @Before
  public void setUp() throws Exception {
    server = startServer();
    // Both permissions are granted up front, so camera and file picks go ahead without a
    // permission prompt.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
      Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    register(server, "Eve", "eve@example.com", "pw-eve");
    AppCache.saveUserData(1, "Eve", "pw-eve", "eve@example.com", null, null, userJson("Eve", ""));
    final Bitmap photo = picture(800, 600);
    // The 800x600 picture uploaded here is the one the profile tab is later expected to show 800
    // wide.
    photoId = DTOParser.parse(call(cb -> AppApi.uploadFile(photo, cb))).<ImageDTO>result(ImageDTO.class).id;
    // The profile is parsed from JSON into a UserInfoDTO; its avatars list holds photoId so the
    // profile shows the uploaded photo.
    final UserInfoDTO user = DTOParser.parse("{\"result\":{\"name\":\"Eve\",\"email\":\"eve@example.com\","
      + "\"dob\":\"1995-04-02 00:00:00\",\"gender\":\"F\",\"contactInfo\":\"012-3456789\","
      + "\"highestEducation\":{\"id\":3},\"languages\":[{\"id\":2}],\"avatars\":[" + photoId + "],"
      + "\"minWorkExp\":-1}}").result(UserInfoDTO.class);
    // The server's reply, not the local DTO, is cached, so AppCache holds what the server stored.
    AppCache.updateUserJson(call(cb -> AppApi.updateProfile(user, cb)));
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // ---- helpers ----

  private static UserInfoDTO cachedUser() {
    // Reflects only what the app has cached, so after a save it holds the server's answer to that
    // save.
    return DTOParser.parse(AppCache.getUserJson()).result(UserInfoDTO.class);
  }

  private static Bitmap picture(int width, int height) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // One solid colour: only the size of these pictures is ever checked.
    bitmap.eraseColor(Color.rgb(200, 40, 40));
    return bitmap;
  }

  private static File jpeg(File file, int width, int height) throws Exception {
    // Creates missing parent folders, so paths such as DCIM/ under external storage can be
    // written.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      picture(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return file;
  }

  /** Starts the activity the given one started for a result last, as the system would. */
  private static <T extends Activity> T start(Activity from, Class<T> expected) {
    // Takes the last intent started for a result off the list and checks its class, so a wrong
    // screen fails here and not later.
    Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(expected, intent).setup().get();
  }

  /** Hands the finished activity's result back to the one that started it. */
  private static void back(Activity to, Activity finished) {
    // Only a finished activity has a result to give; receiveResult matches the request by the
    // finished activity's own intent.
    assertTrue(finished.isFinishing());
    shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
      shadowOf(finished).getResultIntent());
    // Idling runs the work onActivityResult posts before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The dialog the last tap showed (dialogs show at once, before anything else can run). */
  private static AlertDialog latestDialog() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /** Opens a choice dialog and taps items; a multi-choice one is then confirmed. */
  private static void pick(View opener, int... items) {
    opener.performClick();
    AlertDialog dialog = latestDialog();
    // Items are tapped in the order given, each tap being one selection.
    for (int item : items) {
      shadowOf(dialog).clickOnItem(item);
    }
    // A single-choice dialog closes on its item tap; a multi-choice one stays open, so only then
    // is OK pressed.
    if (dialog.isShowing()) {
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void press(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The profile tab's edit button pressed: the activity that started the edit screen. */
  private static MainActivity profileOpener() {
    // The edit screen's intent is left pending on the returned MainActivity for start or
    // openEditProfile to pick up.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    profileTab(main).editProfileButton.performClick();
    return main;
  }

  private static EditProfileActivity openEditProfile(Activity from) throws Exception {
    final EditProfileActivity edit = start(from, EditProfileActivity.class);
    // One child in the photo area marks the edit screen as loaded.
    waitFor(() -> edit.profileImageContent.getChildCount() == 1);
    return edit;
  }

  private static ProfileFragment profileTab(MainActivity main) {
    // Idling lets the tab's fragment transaction commit before fragment looks the fragment up.
    main.tabIconProfile.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return fragment(main, ProfileFragment.class);
  }

  /** Waits for the image loader to show a picture that wide; it hands pictures over on the clock. */
  private static void waitForPicture(final ImageView view, final int width) throws Exception {
    waitFor(() -> {
      // Each poll moves the main looper's clock on by 100 ms, so delayed hand-offs from the image
      // loader run.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // Matching on width tells the expected picture from one shown earlier in the same view.
      return view.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    });
  }

  // ---- jobs ----

  @Test
  public void theProfileTabShowsMyNamePhotoAboutAndRating() throws Exception {
    final UserInfoDTO user = cachedUser();
    user.aboutMe = "Barista with two years at a busy cafe.";
    AppCache.updateUserJson(call(cb -> AppApi.updateProfile(user, cb)));
    // Gives Eve a rating of 4, so stars up to the fourth show and the fifth stays gone.
    server.rate("eve@example.com", 4);

    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    final ProfileFragment profile = profileTab(main);

    // The rating arrives from the server after the tab opens, hence the wait.
    waitFor(() -> profile.ratingImage4.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, profile.ratingImage5.getVisibility());
    assertEquals("Eve", profile.nameTextView.getText().toString());
    assertEquals("eve@example.com", profile.emailTextView.getText().toString());
    assertEquals(user.aboutMe, profile.aboutMeTextView.getText().toString());
    assertEquals("Get SlingApp+ for $9.90/mo", profile.buyPlusButton.getText().toString());
    // 800 is the width of the photo uploaded in setUp.
    waitForPicture(profile.profilePhotoImage, 800);
  }

  @Test
  public void iEditAndSaveMyDetailsFromTheProfileTab() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ProfileFragment profile = profileTab(main);
    profile.editProfileButton.performClick();
    EditProfileActivity edit = openEditProfile(main);

    edit.fullNameEditText.setText("Eve Tan");
    edit.dobValue.performClick();
    DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePicker months count from 0, so 5 is June and the saved date is 1994-06-15.
    datePicker.updateDate(1994, 5, 15);
    press(datePicker, DialogInterface.BUTTON_POSITIVE);
    // Item 0 of the gender list is saved as "M".
    pick(edit.genderWrapper, 0);
    edit.contactEditText.setText("019-8765432");
    pick(edit.nationalityWrapper, 0);
    pick(edit.educationWrapper, 1);
    // Items 0 and 2 are ticked; together with the language Eve already had, three are saved, and
    // the last one is Mandarin.
    pick(edit.languageWrapper, 0, 2);
    // Item 3 of the experience list is saved as minWorkExp 3.
    pick(edit.yearOfExperienceWrapper, 3);
    edit.currentlyLivingInEditText.setText("Petaling Jaya");
    edit.expectedSalaryEditText.setText("2500");
    edit.aboutMeEditText.setText("Quick learner.");
    // Item 0 of the share-resume choice is saved as true.
    pick(edit.shareResumeWrapper, 0);
    edit.updateButton.performClick();
    waitFor(edit::isFinishing);
    // The result reaching MainActivity is what refreshes the profile tab's name and about text.
    back(main, edit);

    assertEquals("Eve Tan", profile.nameTextView.getText().toString());
    assertEquals("Quick learner.", profile.aboutMeTextView.getText().toString());
    UserInfoDTO saved = cachedUser();
    assertEquals("1994-06-15", Util.getFormatedDate(saved.dob, "yyyy-MM-dd"));
    assertEquals("M", saved.gender);
    assertEquals("019-8765432", saved.contactInfo);
    assertEquals("Malaysian", saved.nationality.name);
    assertEquals("Diploma", saved.highestEducation.name);
    assertEquals(3, saved.languages.size());
    assertEquals("Mandarin", saved.languages.get(2).name);
    assertEquals(3, saved.minWorkExp);
    assertEquals("Petaling Jaya", saved.currentLivingIn);
    assertEquals(Integer.valueOf(2500), saved.expectedSalary);
    assertTrue(saved.shareResume);
  }

  /** Takes the picked picture through MyCrop's screen and waits for the upload to show it. */
  private static void cropAndUpload(EditProfileActivity edit) throws Exception {
    // CropActivity is the screen the edit form started after the camera or gallery result.
    CropActivity crop = start(edit, CropActivity.class);
    crop.findViewById(R.id.cropDoneButton).performClick();
    back(edit, crop);
    // The first slot of the photo area holds the cropped upload.
    final ImageView slot = edit.profileImageContent.getChildAt(0).findViewById(R.id.profilePhotoImage);
    // The 1600x900 camera shot and the 900x1200 gallery picture are both expected to show 600 wide
    // once cropped and uploaded.
    waitForPicture(slot, 600);
  }

  @Test
  public void iReplaceMyPhotoFromTheCameraThenTheGallery() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    final ProfileFragment profile = profileTab(main);
    profile.editProfileButton.performClick();
    EditProfileActivity edit = openEditProfile(main);
    // With a photo in the slot this option asks to remove it; once removed it offers a source,
    // item 0 for the camera and item 1 for the gallery.
    View option = edit.profileImageContent.getChildAt(0).findViewById(R.id.profileImageOption);

    option.performClick();
    assertEquals("Are you sure you want to remove this photo?", dialogMessage());
    press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    // A target-28 app's camera intent has its file Uri scanned by the media provider, which
    // Robolectric lacks; from target 30 on the Uri goes as it is.
    edit.getApplicationInfo().targetSdkVersion = 30;
    pick(option, 0);
    Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // Plays the camera's part: a 1600x900 JPEG written to the path in EXTRA_OUTPUT.
    jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1600, 900);
    // The camera returns no data intent; the form has to read the file it named.
    shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
    cropAndUpload(edit);

    option.performClick();
    press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    pick(option, 1);
    Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
    Uri picked = Uri.parse("content://media/external/images/media/7");
    ByteArrayOutputStream image = new ByteArrayOutputStream();
    picture(900, 1200).compress(Bitmap.CompressFormat.JPEG, 90, image);
    // The content Uri gets a stream supplier because no media provider exists; each call returns a
    // fresh stream, so the picture can be read more than once.
    shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked,
      () -> new ByteArrayInputStream(image.toByteArray()));
    shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    cropAndUpload(edit);
    edit.updateButton.performClick();
    waitFor(edit::isFinishing);
    back(main, edit);

    long avatar = cachedUser().avatars.get(0);
    // If ids rise with each upload, the camera upload took at least photoId + 1, so a larger id
    // means the gallery picture is the one kept.
    assertTrue(avatar > photoId + 1);
    waitForPicture(profile.profilePhotoImage, 600);
  }

  @Test
  public void iUploadMyResumeAsAPdfAndAsAnImageAndOpenThem() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ProfileFragment profile = profileTab(main);
    profile.editProfileButton.performClick();
    EditProfileActivity edit = openEditProfile(main);
    // ISO_8859_1 maps each character to one byte, so the file holds exactly these bytes for the
    // comparison below.
    byte[] pdf = "%PDF-1.4\n1 0 obj <<>> endobj\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);
    File pdfFile = new File(Environment.getExternalStorageDirectory(), "Download/cv.pdf");
    pdfFile.getParentFile().mkdirs();
    Files.write(pdfFile.toPath(), pdf);

    // Item 1 of the upload choice asks for a PDF; item 0, used later, asks for an image.
    pick(edit.uploadResumeLabel, 1);
    Intent document = shadowOf(edit).getNextStartedActivityForResult().intent;
    assertEquals("application/pdf", document.getType());
    shadowOf(edit).receiveResult(document, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdfFile)));
    // The positive button of the dialog shown after the pick confirms the upload.
    press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    // The resume type row appears only once the upload has finished.
    waitFor(() -> edit.resumeTypeLayout.getVisibility() == View.VISIBLE);
    edit.updateButton.performClick();
    waitFor(edit::isFinishing);
    back(main, edit);
    assertEquals("PDF", cachedUser().resume.type);

    profile.editProfileButton.performClick();
    final EditProfileActivity again = openEditProfile(main);
    again.resumeTypeLayout.performClick();
    // Peeks without removing, since the resume is downloaded first and other intents may be
    // started before the viewer's.
    waitFor(() -> shadowOf(again).peekNextStartedActivity() != null
      && Intent.ACTION_VIEW.equals(shadowOf(again).peekNextStartedActivity().getAction()));
    Intent viewer = shadowOf(again).getNextStartedActivity();
    assertEquals("application/pdf", viewer.getType());
    // The file handed to the viewer must match the uploaded bytes, which proves a full round trip
    // through the server.
    assertArrayEquals(pdf, Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));

    // 1000x1400, so the full-image viewer below is expected to show the image at its own width of
    // 1000.
    File photo = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/cv.jpg"), 1000, 1400);
    pick(again.uploadResumeLabel, 0);
    Intent gallery = shadowOf(again).getNextStartedActivityForResult().intent;
    assertEquals("image/*", gallery.getType());
    shadowOf(again).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    // The upload's dialog closing marks the upload as done.
    waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    again.resumeTypeLayout.performClick();
    // An image resume opens ViewFullImageActivity instead of an external viewer.
    ViewFullImageActivity full = next(again, ViewFullImageActivity.class);
    waitForPicture(full.fullImage, 1000);
    again.updateButton.performClick();
    waitFor(again::isFinishing);
    assertEquals("Image", cachedUser().resume.type);
  }

  /** A PDF resume that the server no longer holds: the failed download is told, and the next request still goes through. */
  @Test
  public void aResumeThatFailsToDownloadIsToldAndTheNextRequestGoesThrough() throws Exception {
    // Edits the server's stored user directly, pointing the resume at an id the server has no file
    // for.
    StandInAccess.user(server, "eve@example.com").putObject("resume").put("id", 999).put("type", "PDF");
    // Refreshes the cached user, so the edit screen sees the broken resume.
    AppCache.updateUserJson(call(cb -> AppApi.retrieveMe(cb)));
    final EditProfileActivity edit = openEditProfile(profileOpener());
    edit.resumeTypeLayout.performClick();
    waitFor(() -> edit.getString(R.string.alert_dialog_download_pdf_failed_message).equals(dialogMessage()));
    // A further API call after the failed download must still be answered.
    assertTrue(call(cb -> AppApi.retrieveMe(cb)).contains("eve@example.com"));
  }

  @Test
  public void aPdfResumeWhoseDownloadFailedIsDownloadedOnTheNextTap() throws Exception {
    byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);
    File pdfFile = new File(Environment.getExternalStorageDirectory(), "cv.pdf");
    Files.write(pdfFile.toPath(), pdf);
    final UserInfoDTO user = cachedUser();
    // The PDF is uploaded through AppApi and its id is set as resumeFileId before the profile is
    // saved.
    user.resumeFileId = DTOParser.parse(call(cb -> AppApi.uploadPdf(pdfFile, cb))).<ImageDTO>result(ImageDTO.class).id;
    AppCache.updateUserJson(call(cb -> AppApi.updateProfile(user, cb)));
    final EditProfileActivity edit = openEditProfile(profileOpener());
    settle(server);

    // The first tap's download fails while the server is away; the next one, with it back, gets the file.
    int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
    server.stop();
    edit.resumeTypeLayout.performClick();
    settle(server);
    // Restarting on the same port keeps the address the app already uses valid.
    server.start(port);
    edit.resumeTypeLayout.performClick();
    waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
    Intent viewer = shadowOf(edit).getNextStartedActivity();
    assertEquals("application/pdf", viewer.getType());
    assertArrayEquals(pdf, Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));
  }

  /** Picks the suggestion that the keyword leaves, as a user taps it. */
  private static void suggest(Activity form, String keyword, final String expected) throws Exception {
    final KeywordSuggestionActivity keywords = start(form, KeywordSuggestionActivity.class);
    keywords.keywordEditText.setText(keyword);
    // A single row shows the keyword has narrowed the suggestions to one.
    waitFor(() -> keywords.suggestionListView.getCount() == 1);
    assertEquals(expected, keywords.suggestionListView.getItemAtPosition(0));
    // Taps row 0 with no view, which is enough for the list's item click handler.
    keywords.suggestionListView.performItemClick(null, 0, 0);
    back(form, keywords);
  }

  private static String row(ViewGroup list, int title) {
    // Reads the given text view from the first row only.
    return ((TextView) list.getChildAt(0).findViewById(title)).getText().toString();
  }

  @Test
  public void iAddEditAndDeleteAWorkExperience() throws Exception {
    EditProfileActivity edit = openEditProfile(profileOpener());
    // Year choices in the forms are counted from the current year, so the expected texts are built
    // from it.
    int year = Calendar.getInstance().get(Calendar.YEAR);

    edit.workExperienceLabelWrapper.performClick();
    EditWorkExperienceActivity work = start(edit, EditWorkExperienceActivity.class);
    work.companyNameEditText.setText("Kopi Corner");
    work.positionEditText.performClick();
    suggest(work, "bar", "Barista");
    work.jobDetailEditText.setText("Made coffee.");
    // Start item 2 gives the year two back; end item 0 gives Present.
    pick(work.startYearButton, 2);
    pick(work.endYearButton, 0);
    work.updateButton.performClick();
    waitFor(work::isFinishing);
    back(edit, work);
    assertEquals((year - 2) + " - Present \u2022 Barista", row(edit.workExperienceWrapper, R.id.workExperienceTitle1));
    // The assertion shows Present stored as the current year plus 2000.
    assertEquals(year + 2000, cachedUser().workingExps.get(0).endYear);

    edit.workExperienceWrapper.getChildAt(0).findViewById(R.id.workExperienceLayout).performClick();
    work = start(edit, EditWorkExperienceActivity.class);
    assertEquals("Present", work.endYearButton.getText().toString());
    work.jobDetailEditText.setText("Made coffee and trained staff.");
    // End item 1 gives the current year, so the row reads from two years back to this year.
    pick(work.endYearButton, 1);
    work.updateButton.performClick();
    waitFor(work::isFinishing);
    back(edit, work);
    assertEquals((year - 2) + " - " + year + " \u2022 Barista", row(edit.workExperienceWrapper, R.id.workExperienceTitle1));
    assertEquals("Made coffee and trained staff.", row(edit.workExperienceWrapper, R.id.workExperienceTitle3));

    edit.workExperienceWrapper.getChildAt(0).findViewById(R.id.workExperienceLayout).performClick();
    work = start(edit, EditWorkExperienceActivity.class);
    // Delete sits in the options menu and asks for confirmation before the entry is removed.
    shadowOf(work).clickMenuItem(R.id.action_delete);
    press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    waitFor(work::isFinishing);
    back(edit, work);
    assertEquals(0, edit.workExperienceWrapper.getChildCount());
    assertTrue(cachedUser().workingExps.isEmpty());
  }

  @Test
  public void iAddEditAndDeleteAnEducationEntry() throws Exception {
    EditProfileActivity edit = openEditProfile(profileOpener());
    int year = Calendar.getInstance().get(Calendar.YEAR);

    edit.educationListLabelWrapper.performClick();
    EditEducationHistoryActivity school = start(edit, EditEducationHistoryActivity.class);
    school.universityEditText.setText("Sunway University");
    school.courseNameEditText.performClick();
    suggest(school, "comp", "Computer Science");
    school.courseDetailEditText.setText("Software engineering track.");
    // Start item 4 gives four years back; end item 2 gives last year, as the row text shows.
    pick(school.startYearButton, 4);
    pick(school.endYearButton, 2);
    school.updateButton.performClick();
    waitFor(school::isFinishing);
    back(edit, school);
    assertEquals((year - 4) + " - " + (year - 1) + " \u2022 Computer Science",
      row(edit.educationListWrapper, R.id.educationHistoryTitle1));

    edit.educationListWrapper.getChildAt(0).findViewById(R.id.educationHistoryLayout).performClick();
    school = start(edit, EditEducationHistoryActivity.class);
    school.universityEditText.setText("Sunway College");
    school.updateButton.performClick();
    waitFor(school::isFinishing);
    back(edit, school);
    assertEquals("Sunway College", row(edit.educationListWrapper, R.id.educationHistoryTitle2));
    assertEquals("Sunway College", cachedUser().schools.get(0).schoolName);

    edit.educationListWrapper.getChildAt(0).findViewById(R.id.educationHistoryLayout).performClick();
    school = start(edit, EditEducationHistoryActivity.class);
    shadowOf(school).clickMenuItem(R.id.action_delete);
    press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    waitFor(school::isFinishing);
    back(edit, school);
    assertEquals(0, edit.educationListWrapper.getChildCount());
    assertTrue(cachedUser().schools.isEmpty());
  }

  // ---- rules ----

  @Test
  public void theFirstSaveAfterSignUpAsksForTheMissingDetailsThenOpensTheCards() throws Exception {
    // Ends Eve's session, so the rest of the test is Fay's alone.
    call(AppApi::logout);
    register(server, "Fay", "fay@example.com", "pw-fay");
    // A bare cached user with no details, as just after sign-up, and an avatars list holding 0.
    AppCache.saveUserData(2, "Fay", "pw-fay", "fay@example.com", null, null,
      "{\"result\":{\"id\":2,\"name\":\"Fay\",\"email\":\"fay@example.com\",\"avatars\":[0]}}");
    // Started directly rather than from the profile tab, as the first-time setup.
    final EditProfileActivity setup = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    waitFor(() -> setup.profileImageContent.getChildCount() == 1);

    // Back press is refused during setup: the screen stays open.
    setup.onBackPressed();
    assertFalse(setup.isFinishing());
    setup.updateButton.performClick();
    // Date of birth is checked first; education is refused only after the other details are
    // filled.
    assertEquals("Date of Birth is required.", dialogMessage());
    setup.dobValue.performClick();
    DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // Month 0 is January, giving 2001-01-20.
    datePicker.updateDate(2001, 0, 20);
    press(datePicker, DialogInterface.BUTTON_POSITIVE);
    pick(setup.genderWrapper, 1);
    pick(setup.languageWrapper, 1);
    setup.contactEditText.setText("011-2223333");
    setup.updateButton.performClick();
    assertEquals("Education is required.", dialogMessage());
    // Item 0 of the education list is saved as "SPM".
    pick(setup.educationWrapper, 0);
    setup.updateButton.performClick();
    waitFor(setup::isFinishing);

    // Once the setup is saved, the app goes on to MainActivity instead of returning a result.
    Intent cards = shadowOf(setup).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), cards.getComponent().getClassName());
    UserInfoDTO fay = cachedUser();
    assertEquals("fay@example.com", fay.email);
    assertEquals("2001-01-20", Util.getFormatedDate(fay.dob, "yyyy-MM-dd"));
    assertEquals("SPM", fay.highestEducation.name);
    // shareResume was never picked, yet is saved as true.
    assertTrue(fay.shareResume);
  }

  @Test
  public void leavingAnEditWithUnsavedChangesAsksFirst() throws Exception {
    MainActivity main = profileOpener();
    EditProfileActivity edit = openEditProfile(main);
    // With nothing changed, back closes the screen at once.
    edit.onBackPressed();
    assertTrue(edit.isFinishing());

    profileTab(main).editProfileButton.performClick();
    edit = openEditProfile(main);
    edit.aboutMeEditText.setText("Night owl.");
    edit.onBackPressed();
    assertEquals("You have unsaved changes. Do you want to save it?", dialogMessage());
    assertFalse(edit.isFinishing());
    // The negative button leaves without saving, so the cached about text stays empty.
    press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
    assertTrue(edit.isFinishing());
    assertEquals("", cachedUser().aboutMe);

    profileTab(main).editProfileButton.performClick();
    edit = openEditProfile(main);
    edit.workExperienceLabelWrapper.performClick();
    EditWorkExperienceActivity work = start(edit, EditWorkExperienceActivity.class);
    // An untouched new entry also closes on back without a prompt.
    work.onBackPressed();
    assertTrue(work.isFinishing());
    edit.workExperienceLabelWrapper.performClick();
    work = start(edit, EditWorkExperienceActivity.class);
    work.companyNameEditText.setText("Kopi Corner");
    work.onBackPressed();
    assertEquals("You have unsaved changes. Do you want to save it?", dialogMessage());
    // Choosing to save runs the form's checks, so the missing position stops the save and the
    // screen stays.
    press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    assertEquals("Position is required.", dialogMessage());
    assertFalse(work.isFinishing());
  }

  @Test
  public void formsRefuseMissingFieldsAndYearsThatEndBeforeTheyStart() throws Exception {
    EditProfileActivity edit = openEditProfile(profileOpener());
    // A name of spaces only counts as empty.
    edit.fullNameEditText.setText("  ");
    edit.updateButton.performClick();
    assertEquals("Full name is required.", dialogMessage());
    edit.fullNameEditText.setText("Eve");
    // Removing the only photo leaves none, which the save refuses.
    edit.profileImageContent.getChildAt(0).findViewById(R.id.profileImageOption).performClick();
    press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    edit.updateButton.performClick();
    assertEquals("At least one profile image is required.", dialogMessage());

    edit.workExperienceLabelWrapper.performClick();
    EditWorkExperienceActivity work = start(edit, EditWorkExperienceActivity.class);
    work.companyNameEditText.setText("Kopi Corner");
    work.positionEditText.setText("Barista");
    work.jobDetailEditText.setText("Made coffee.");
    // Start item 0 is the current year; end item 2 is an earlier year, which the form refuses.
    pick(work.startYearButton, 0);
    work.updateButton.performClick();
    assertEquals("End year is required.", dialogMessage());
    pick(work.endYearButton, 2);
    work.updateButton.performClick();
    assertEquals("Start Year cannot be after End Year.", dialogMessage());
    // End item 0 is Present, which is accepted with a start of this year.
    pick(work.endYearButton, 0);
    work.updateButton.performClick();
    waitFor(work::isFinishing);
    back(edit, work);
    assertEquals(Calendar.getInstance().get(Calendar.YEAR) + " - Present \u2022 Barista",
      row(edit.workExperienceWrapper, R.id.workExperienceTitle1));

    edit.educationListLabelWrapper.performClick();
    EditEducationHistoryActivity school = start(edit, EditEducationHistoryActivity.class);
    school.universityEditText.setText("Sunway University");
    school.updateButton.performClick();
    assertEquals("Course is required.", dialogMessage());
    school.courseNameEditText.setText("Marketing");
    school.courseDetailEditText.setText("Digital track.");
    pick(school.startYearButton, 0);
    // The same start-after-end refusal holds for education.
    pick(school.endYearButton, 2);
    school.updateButton.performClick();
    assertEquals("Start Year cannot be after End Year.", dialogMessage());
    assertFalse(school.isFinishing());
    // The refused entry never reached the cached user.
    assertTrue(cachedUser().schools.isEmpty());
  }
}
