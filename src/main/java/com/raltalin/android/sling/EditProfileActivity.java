/*
 * Profile form that shows the cached user record, lets the user change it through text fields,
 * choice dialogs, a photo slot and a resume upload, and sends the result to the server. onCreate
 * parses the cached user JSON twice: cacheUserInfoDTO is the working copy that every dialog,
 * upload and save writes into, and initialUserInfoDTO is the baseline that checkForUnsavedChanges
 * compares against. After populateView fills the form, a progress dialog covers a chain of
 * callbacks. The chain may first upload a login profile picture, then loads the education,
 * language, employment-status and nationality lists one after another, and finally builds the
 * photo slot. Camera, gallery, crop, resume and child-editor results all return through
 * onActivityResult, and onRequestPermissionsResult resumes any action that first had to ask for a
 * permission. The isEdit extra switches between a full edit screen that returns RESULT_OK and a
 * shorter first-time form that opens MainActivity after saving.
 */
package com.raltalin.android.sling;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.component.MyCrop;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.EducationDTO;
import com.raltalin.android.sling.model.EmploymentStatusDTO;
import com.raltalin.android.sling.model.ImageDTO;
import com.raltalin.android.sling.model.LanguageDTO;
import com.raltalin.android.sling.model.NationalityDTO;
import com.raltalin.android.sling.model.SchoolDTO;
import com.raltalin.android.sling.model.SocketReceivedDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.raltalin.android.sling.model.WorkExperienceDTO;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yarolegovich.lovelydialog.LovelyChoiceDialog;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditProfileActivity extends AppCompatActivity {
    /**
     * Kept as a field so that the anonymous listeners and callbacks below can pass the activity to
     * dialogs; inside those classes a plain `this` would refer to the listener instead.
     */
    private Context context = this;
    /**
     * One shared progress dialog reference. Each network step shows a new dialog and stores it
     * here, and that step's callbacks dismiss whatever is stored, so starting two requests at once
     * leaves the first dialog without a reference.
     */
    private ProgressDialog pd;
    /**
     * Held in a field because the under-16 warning inside the picker's own callback reopens this
     * same picker from its OK button.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Read from the "isEdit" intent extra, defaulting to false. It decides the toolbar, which rows
     * are visible, the back behaviour, the photo requirement, the share-resume value and where the
     * user lands after saving.
     */
    private boolean isEdit = false;
    /**
     * Working copy of the user record. The choice dialogs write into it directly, text fields are
     * copied in at save or back time, and updateProfile sends it as is.
     */
    private UserInfoDTO cacheUserInfoDTO;
    /**
     * Filled by a second dto.result call on the same cached JSON and read only by
     * checkForUnsavedChanges. The change check depends on this object not receiving the form's
     * edits.
     */
    private UserInfoDTO initialUserInfoDTO;
    /**
     * Path that the camera intent is told to write to. onActivityResult uses it as the crop source
     * for PROFILE_CAMERA_CAPTURE, so it must be set before the capture intent is launched.
     */
    private String mCurrentProfilePhotoPath;
    /**
     * Crop destination, set in the photo choice dialog before either the camera or the gallery is
     * launched; both crop branches in onActivityResult write to this file.
     */
    private String mCropProfilePhotoPath;
    private String mResumePdfFilePath;
    /**
     * Avatar slot chosen in profileImageOption, read by the crop-result branch to decide which
     * avatars entry the uploaded id replaces; -1 means no slot has been chosen yet.
     */
    private int imagePositionForUpload = -1;
    /**
     * Server id of the current resume file, with -1 meaning none. populateView seeds it from the
     * cached resume, the resume uploads replace it, the save copies it into resumeFileId, and the
     * PDF viewer uses it as the download id and as the local file name.
     */
    private long tempResumeUploadedID = -1;
    /**
     * 1 means the resume is an image and 2 a PDF. Any other value, including the default 0, makes
     * a tap on the resume icon do nothing.
     */
    private int resumeUploadType;

    /**
     * Request codes for the profile photo pickers. onActivityResult tests these before the crop,
     * child-editor and resume codes.
     */
    private final int PROFILE_CAMERA_CAPTURE = 100;
    private final int PROFILE_GET_CONTENT = 200;
    /**
     * Fixed file names on the external storage root, so each new capture and each new crop
     * overwrites the file left by the previous one.
     */
    private String profileImageFileName = "sling_app_profile.jpg";
    private String cropProfileImageFileName = "sling_app_profile_output.jpg";

    /**
     * Permission request codes. Each one tells onRequestPermissionsResult which interrupted action
     * to start again once the permission is granted.
     */
    private final int REQUEST_SELECT_IMAGE_PERMISSION = 111;
    private final int REQUEST_SELECT_PDF_FILE_PERMISSION = 222;
    private final int REQUEST_CAMERA_PERMISSION = 333;
    private final int REQUEST_STORAGE_PERMISSION = 444;
    private final int REQUEST_PDF_STORAGE_PERMISSION = 555;

    @BindView(R.id.profileImageScrollView)
    HorizontalScrollView profileImageScrollView;
    @BindView(R.id.profileImageContent)
    LinearLayout profileImageContent;
    @BindView(R.id.fullNameEditText)
    EditText fullNameEditText;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.passwordWrapper)
    LinearLayout passwordWrapper;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.dobValue)
    TextView dobValue;
    @BindView(R.id.genderWrapper)
    RelativeLayout genderWrapper;
    @BindView(R.id.genderValue)
    TextView genderValue;
    @BindView(R.id.languageWrapper)
    RelativeLayout languageWrapper;
    @BindView(R.id.languageValue)
    TextView languageValue;
    @BindView(R.id.educationWrapper)
    RelativeLayout educationWrapper;
    @BindView(R.id.educationValue)
    TextView educationValue;
    @BindView(R.id.employmentStatusWrapper)
    RelativeLayout employmentStatusWrapper;
    @BindView(R.id.employmentStatusValue)
    TextView employmentStatusValue;
    @BindView(R.id.yearOfExperienceWrapper)
    RelativeLayout yearOfExperienceWrapper;
    @BindView(R.id.yearOfExperienceValue)
    TextView yearOfExperienceValue;
    @BindView(R.id.nationalityWrapper)
    RelativeLayout nationalityWrapper;
    @BindView(R.id.nationalityValue)
    TextView nationalityValue;
    @BindView(R.id.contactWrapper)
    LinearLayout contactWrapper;
    @BindView(R.id.contactEditText)
    EditText contactEditText;
    @BindView(R.id.experienceWrapper)
    LinearLayout experienceWrapper;
    @BindView(R.id.experienceEditText)
    EditText experienceEditText;
    @BindView(R.id.aboutMeWrapper)
    LinearLayout aboutMeWrapper;
    @BindView(R.id.aboutMeEditText)
    EditText aboutMeEditText;
    @BindView(R.id.skillWrapper)
    LinearLayout skillWrapper;
    @BindView(R.id.skillEditText)
    EditText skillEditText;
    @BindView(R.id.workExperienceWrapper)
    LinearLayout workExperienceWrapper;
    @BindView(R.id.workExperienceLabelWrapper)
    LinearLayout workExperienceLabelWrapper;
    @BindView(R.id.educationListWrapper)
    LinearLayout educationListWrapper;
    @BindView(R.id.educationListLabelWrapper)
    LinearLayout educationListLabelWrapper;
    @BindView(R.id.currentlyLivingInWrapper)
    LinearLayout currentlyLivingInWrapper;
    @BindView(R.id.currentlyLivingInEditText)
    EditText currentlyLivingInEditText;
    @BindView(R.id.workExperienceLabel)
    TextView workExperienceLabel;
    @BindView(R.id.educationListLabel)
    TextView educationListLabel;
    @BindView(R.id.uploadResumeLabelWrapper)
    LinearLayout uploadResumeLabelWrapper;
    @BindView(R.id.uploadResumeLabel)
    TextView uploadResumeLabel;
    @BindView(R.id.updateButton)
    Button updateButton;
    @BindView(R.id.editProfileSectionDivider)
    LinearLayout editProfileSectionDivider;
    @BindView(R.id.workExperienceWrapperDivider)
    LinearLayout workExperienceWrapperDivider;
    @BindView(R.id.educationListWrapperDivider)
    LinearLayout educationListWrapperDivider;
    @BindView(R.id.expectedSalaryWrapper)
    LinearLayout expectedSalaryWrapper;
    @BindView(R.id.expectedSalaryEditText)
    EditText expectedSalaryEditText;
    @BindView(R.id.addEditResumeLayout)
    RelativeLayout addEditResumeLayout;
    @BindView(R.id.shareResumeWrapper)
    RelativeLayout shareResumeWrapper;
    @BindView(R.id.shareResumeValue)
    TextView shareResumeValue;
    @BindView(R.id.resumeTypeLayout)
    RelativeLayout resumeTypeLayout;
    @BindView(R.id.resumeTypeImage)
    ImageView resumeTypeImage;

    // Auto Interview Popup Layout
    @BindView(R.id.jobMatchWrapper)
    RelativeLayout jobMatchWrapper;
    @BindView(R.id.jobCompanyImage)
    RoundedImageView jobCompanyImage;
    @BindView(R.id.jobMatchContent)
    TextView jobMatchContent;
    @BindView(R.id.buttonViewJob)
    Button buttonViewJob;
    @BindView(R.id.buttonCancel)
    Button buttonCancel;

    /**
     * Lookup lists filled by the retrieve chain. The choice dialogs build their items from them,
     * so a dialog opened before the chain finishes, or after its request failed, shows no items.
     */
    private ArrayList<EducationDTO> educationList = new ArrayList<>();
    private ArrayList<LanguageDTO> languageList = new ArrayList<>();
    private ArrayList<EmploymentStatusDTO> employmentStatusList = new ArrayList<>();
    /**
     * Holds 0 to 10, filled in onCreate. Because each index equals its value, the year dialog can
     * use the index to choose the "<1" and "10+" labels.
     */
    private ArrayList<Integer> yearOfExperienceArrayList = new ArrayList<>();
    private ArrayList<NationalityDTO> nationalityList = new ArrayList<>();

    /**
     * Logs the screen view each time the activity returns to the foreground, including after every
     * child activity or picker closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Util.analyticLogScreen(this, Constants.ANALYTICS_SCREEN_EDIT_PROFILE);
    }

    /**
     * Setup runs in a fixed order. Binding comes first so the views exist, the cached user is
     * parsed before any listener or populateView reads it, and the network chain starts last,
     * under a progress dialog that cannot be cancelled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        ButterKnife.bind(this);

        // Allow file:// URIs to be passed to other apps on Android 7.0 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The toolbar is installed as the action bar, with an up arrow, only in edit mode.
        // onOptionsItemSelected then sends that arrow through checkForUnsavedChanges.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // populateView, the dialogs and the save all read cacheUserInfoDTO without a null check,
        // so the rest of the screen depends on this parse succeeding. When it fails, both user
        // fields stay null.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if (dto.isSuccess) {
            cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            initialUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }

        // Prepare Years Of Experience List (10 years max)
        for (int i = 0; i < 11; i++) {
            // Adds the values 0 through 10, eleven entries in all.
            yearOfExperienceArrayList.add(i);
        }

        dobValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured once, when the picker is opened, and used as "today" by the age check
                // in onDateSet.
                final Calendar c = Calendar.getInstance();

                // The picker opens on the stored date of birth if there is one, and otherwise on
                // the first day of the first month of the default year. Calendar months count from
                // 0, so month 0 is the first month.
                int mYear = 1990;
                int mMonth = 0;
                int mDay = 1;
                if (cacheUserInfoDTO.dob != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(cacheUserInfoDTO.dob);

                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    Util.log("mYear = " + mYear + " | " + mMonth + " | " + mDay);
                }

                datePickerDialog = new DatePickerDialog(EditProfileActivity.this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // set(year, month, day) replaces only the date fields, so the stored Date
                        // keeps the hour, minute and second at which the user picked it.
                        cal.set(year, monthOfYear, dayOfMonth);
                        Date date = cal.getTime();

                        // The check compares year, then month, then day. A year gap above 16
                        // passes and a gap below 16 fails. At exactly 16, the month decides, and
                        // when the month is the same the day decides. For example, with today in
                        // month 2 on day 10 and a pick 16 years back in month 2: day 10 gives a
                        // day gap of 0 and passes, while day 11 gives -1 and fails.
                        boolean isMoreThan16 = true;
                        if ((c.get(Calendar.YEAR) - year) < 16) {
                            isMoreThan16 = false;
                        } else if ((c.get(Calendar.YEAR) - year) == 16) {
                            if ((c.get(Calendar.MONTH) - monthOfYear) > 0) {
                                isMoreThan16 = true;
                            } else if ((c.get(Calendar.MONTH) - monthOfYear) < 0) {
                                isMoreThan16 = false;
                            } else if ((c.get(Calendar.MONTH) - monthOfYear) == 0) {
                                if ((c.get(Calendar.DAY_OF_MONTH) - dayOfMonth) >= 0) {
                                    isMoreThan16 = true;
                                }
                                if ((c.get(Calendar.DAY_OF_MONTH) - dayOfMonth) < 0) {
                                    isMoreThan16 = false;
                                }
                            }
                        }

                        // An accepted date is shown in dd MMM yyyy form and written to the working
                        // copy. A rejected one is not stored, and the warning's OK button reopens
                        // the picker, so the user stays in this loop until they pick a passing
                        // date or cancel the picker.
                        if (isMoreThan16) {
                            dobValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                            dobValue.setText(Util.getFormatedDate(date, "dd MMM yyyy"));
                            cacheUserInfoDTO.dob = date;
                        } else {
                            new LovelyStandardDialog(context)
                                    .setTopColorRes(R.color.my_primary_light_color)
                                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                    .setMessage("You have to be aged 16 or over to use SlingApp.")
                                    .setTopTitle("Oops!")
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            datePickerDialog.show();
                                        }
                                    })
                                    .show();
                        }
                    }
                }, mYear, mMonth, mDay);
                // A result of zero or less from the conversion skips the lower bound. The upper
                // bound is the current time, so future dates cannot be picked.
                long minDate = Util.convertDateToMiliseconds("01-JAN-1950", "dd-MMM-yyyy");
                if (minDate > 0) {
                    datePickerDialog.getDatePicker().setMinDate(minDate);
                }
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // Each picker row opens a choice dialog that writes the chosen item straight into
        // cacheUserInfoDTO and updates the row's label. Nothing reaches the server until the
        // update button succeeds.
        genderWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createGenderDialog();
            }
        });

        languageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createLanguageDialog();
            }
        });

        educationWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createEducationDialog();
            }
        });

        employmentStatusWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createEmploymentStatusDialog();
            }
        });

        yearOfExperienceWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createYearOfExperienceDialog();
            }
        });

        nationalityWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createNationalityDialog();
            }
        });

        // Clearing AppCache.selectedWorkExperienceDTO tells the editor to create a new entry,
        // while tapping an existing row in reloadWorkingExperienceView sets it to that row.
        // onActivityResult reloads the list from the cached JSON when the editor returns.
        workExperienceLabelWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCache.selectedWorkExperienceDTO = null;
                Intent intent = new Intent(EditProfileActivity.this, EditWorkExperienceActivity.class);
                startActivityForResult(intent, Constants.EDIT_WORK_EXPERIENCE_REQUEST);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Same pattern as work experience: a null AppCache.selectedSchoolDTO means a new entry,
        // and the EDIT_EDUCATION_HISTORY_REQUEST result reloads the schools from the cached JSON.
        educationListLabelWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCache.selectedSchoolDTO = null;
                Intent intent = new Intent(EditProfileActivity.this, EditEducationHistoryActivity.class);
                startActivityForResult(intent, Constants.EDIT_EDUCATION_HISTORY_REQUEST);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        uploadResumeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createUploadResumeTypeDialog();
            }
        });

        shareResumeWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShareResumeDialog();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first. Only when every required field passes does it copy the
                // text fields into the working copy and call updateProfile.
                checkRequiredFieldUpdateProfile();
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Fills the form from the cached record before any network call. The lookup lists and the
        // photo slot are filled later, when the chain reaches them.
        populateView();

        // Not cancellable (the last argument is false). It stays up until the nationality request,
        // the last step of the chain, dismisses it in either of its callbacks.
        pd = ProgressDialog.show(context, "", "Please wait...", true, false);
        uploadFacebookPhoto();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                checkForUnsavedChanges();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        if (isEdit) {
            checkForUnsavedChanges();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PROFILE_CAMERA_CAPTURE) {
            if (resultCode == RESULT_OK) {
                // The camera wrote its picture to mCurrentProfilePhotoPath through EXTRA_OUTPUT,
                // so that file is the crop source. A 16:16 ratio gives a square crop, and the
                // result is capped at 600 by 600 pixels and written to mCropProfilePhotoPath.
                Uri sourceUri = Uri.fromFile(new File(mCurrentProfilePhotoPath));
                Uri destUri = Uri.fromFile(new File(mCropProfilePhotoPath));
                MyCrop.Options options = new MyCrop.Options();
                options.setStatusBarColor(getResources().getColor(R.color.my_primary_dark_color));
                options.setToolbarColor(getResources().getColor(R.color.my_primary_light_color));
                MyCrop.of(sourceUri, destUri).withAspectRatio(16, 16).withMaxResultSize(600, 600).withOptions(options).start(this);
            }
        } else if (requestCode == PROFILE_GET_CONTENT) {
            if (resultCode == RESULT_OK) {
                // For a gallery pick, the returned content URI is the crop source. The crop output
                // path and limits match the camera branch, with a zoom multiplier of 10 added.
                Uri sourceUri = data.getData();
                Uri destUri = Uri.fromFile(new File(mCropProfilePhotoPath));
                MyCrop.Options options = new MyCrop.Options();
                options.setStatusBarColor(getResources().getColor(R.color.my_primary_dark_color));
                options.setToolbarColor(getResources().getColor(R.color.my_primary_light_color));
                options.setMaxScaleMultiplier(10);
                MyCrop.of(sourceUri, destUri).withAspectRatio(16, 16).withMaxResultSize(600, 600).withOptions(options).start(this);
            }
        } else if (resultCode == RESULT_OK && requestCode == MyCrop.REQUEST_CROP) {
            // Once the crop succeeds, the output URI is turned back into a file path, decoded in
            // full (inJustDecodeBounds is false), and uploaded into the slot recorded in
            // imagePositionForUpload under a new progress dialog.
            Uri resultUri = MyCrop.getOutput(data);
            Util.log("resultUri = " + resultUri.toString());

            String realFilePath = Util.getPath(this, resultUri);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inPurgeable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(realFilePath, bmOptions);
            pd = ProgressDialog.show(context, "", "Please wait...", true, false);
            uploadFile(bitmap, imagePositionForUpload);
        } else if (requestCode == Constants.EDIT_WORK_EXPERIENCE_REQUEST) {
            // Only workingExps is copied from the freshly cached JSON into the working copy, so
            // edits made in this form to other fields survive the trip to the editor. This runs
            // for every resultCode, including a cancelled editor.
            DTOParser dto = DTOParser.parse(AppCache.getUserJson());
            if (dto.isSuccess) {
                UserInfoDTO tempUserInfoDTO = dto.result(UserInfoDTO.class);
                cacheUserInfoDTO.workingExps = tempUserInfoDTO.workingExps;
                reloadWorkingExperienceView();
            }
        } else if (requestCode == Constants.EDIT_EDUCATION_HISTORY_REQUEST) {
            DTOParser dto = DTOParser.parse(AppCache.getUserJson());
            if (dto.isSuccess) {
                UserInfoDTO tempUserInfoDTO = dto.result(UserInfoDTO.class);
                cacheUserInfoDTO.schools = tempUserInfoDTO.schools;
                reloadEducationHistoryView();
            }
        } else if (resultCode == MyCrop.RESULT_ERROR) {
            // A crop failure is only logged. The slot keeps its previous image and no message is
            // shown.
            Throwable cropError = MyCrop.getError(data);
            Util.log("cropError = " + cropError.getMessage());
        } else if (requestCode == Constants.SELECT_RESUME_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                // The picked image is read from a real file path when Util.getPath can resolve
                // one. Otherwise, when Util.isGoogleDocUri accepts the URI, it is first copied to
                // a temporary file through Util.getExStoragePath.
                final Uri sourceUri = data.getData();
                Util.log("****** source uri : " + sourceUri.toString());
                Util.log("****** source uri : " + sourceUri.getPath());

                String realFilePath = Util.getPath(this, sourceUri);
                Util.log("****** real file path : " + realFilePath);

                if (realFilePath != null && realFilePath.length() > 0) {
                    // rotateImage is applied first and its output is passed to resizeImage, along
                    // with a 5 * 1024 * 1024 = 5,242,880 byte limit. A null result is reported as
                    // an image larger than 5MB.
                    final Bitmap bitmap = Util.resizeImage(Util.rotateImage(realFilePath), 2048, 5 * 1024 * 1024);
                    if (bitmap != null) {
                        // The bitmap is prepared before the dialog appears, but it is uploaded
                        // only when the user confirms. Cancel discards it, and the resume shown on
                        // screen does not change.
                        new LovelyStandardDialog(context)
                                .setTopColorRes(R.color.my_primary_light_color)
                                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                .setMessage("Are you sure you want to select this photo?")
                                .setTopTitle("Confirm")
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                                        uploadResumeImage(bitmap);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    } else {
                        Util.showAlertDialog(context, "Info", "Image size is more larger than 5MB");
                    }
                } else if (Util.isGoogleDocUri(sourceUri)) {
                    // A null file from Util.getExStoragePath ends this branch without a message,
                    // and a URI that neither path accepts is also ignored.
                    File file = Util.getExStoragePath(context, sourceUri, "sling_temp.jpg");
                    if (file != null) {
                        final Bitmap bitmap = Util.resizeImage(Util.rotateImage(file.getAbsolutePath()), 2048, 5 * 1024 * 1024);
                        if (bitmap != null) {
                            new LovelyStandardDialog(context)
                                    .setTopColorRes(R.color.my_primary_light_color)
                                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                    .setMessage("Are you sure you want to select this photo?")
                                    .setTopTitle("Confirm")
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                                            uploadResumeImage(bitmap);
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();
                        } else {
                            Util.showAlertDialog(context, "Info", "Image size is more larger than 5MB");
                        }
                    }
                }
            }
        } else if (requestCode == Constants.SELECT_RESUME_PDF_FILE_REQUEST) {
            // The PDF branch checks data for null but not resultCode. When no data comes back,
            // nothing happens.
            if (data != null) {
                Uri sourceUri = data.getData();
                Util.log("****** source uri : " + sourceUri.toString());
                Util.log("****** source path : " + sourceUri.getPath());

                Util.log("****** real path : " + Util.getPath(context, sourceUri));

                String realPath = Util.getPath(context, sourceUri);
                if (realPath != null && realPath.length() > 0) {
                    final File file = new File(realPath);
                    Util.log("****** file size : " + file.length());

                    // The limit is 5 * 1024 * 1024 = 5,242,880 bytes, and the test is strictly
                    // greater, so a file of exactly that size is accepted.
                    if (file.length() > 5 * 1024 * 1024) {
                        Util.showAlertDialog(context, "Info", "PDF file size is more larger than 5MB");
                    } else {
                        new LovelyStandardDialog(context)
                                .setTopColorRes(R.color.my_primary_light_color)
                                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                .setMessage("Are you sure you want to select this pdf file?")
                                .setTopTitle("Confirm")
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                                        uploadResumePdf(file);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                } else if (Util.isGoogleDocUri(sourceUri)) {
                    File file = Util.getExStoragePath(context, sourceUri, "sling_temp.pdf");
                    if (file != null) {
                        // The final copy lets the OK listener capture the file.
                        final File finalFile = file;
                        Util.log("****** file size : " + finalFile.length());

                        if (finalFile.length() > 5 * 1024 * 1024) {
                            Util.showAlertDialog(context, "Info", "PDF file size is more larger than 5MB");
                        } else {
                            new LovelyStandardDialog(context)
                                    .setTopColorRes(R.color.my_primary_light_color)
                                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                    .setMessage("Are you sure you want to select this pdf file?")
                                    .setTopTitle("Confirm")
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                                            uploadResumePdf(finalFile);
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();
                        }
                    } else {
                        // Shown when the copy through Util.getExStoragePath returns null. The
                        // outer else below covers a URI that has no real path and that
                        // Util.isGoogleDocUri rejects.
                        Util.showAlertDialog(context, "Info", "Sorry file not found");
                    }
                } else {
                    Util.showAlertDialog(context, "Info", "Sorry file not found");
                }
            }
        }
    }

    /**
     * Copies cacheUserInfoDTO into the form. Each picker row shows either its value in dark gray
     * or a prompt in the placeholder colour. Rows hidden on the first-time form are hidden at the
     * end, depending on isEdit.
     */
    private void populateView() {
        fullNameEditText.setText(cacheUserInfoDTO.name);
        emailEditText.setText(cacheUserInfoDTO.email);
        // These four rows are hidden in both modes. The employment status label is still filled in
        // edit mode, but its row stays hidden.
        passwordWrapper.setVisibility(View.GONE);
        employmentStatusWrapper.setVisibility(View.GONE);
        experienceWrapper.setVisibility(View.GONE);
        skillWrapper.setVisibility(View.GONE);

        // The email field can be edited only when AppCache.isFacebookLogin() is true. Otherwise it
        // shows the cached address read-only, and the save sends it back unchanged.
        if (AppCache.isFacebookLogin()) {
            emailEditText.setEnabled(true);
        } else {
            emailEditText.setEnabled(false);
        }

        if (cacheUserInfoDTO.dob != null) {
            dobValue.setText(Util.getFormatedDate(cacheUserInfoDTO.dob, "dd MMM yyyy"));
            dobValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
        } else {
            dobValue.setText("Please set your Date Of Birth..");
            dobValue.setTextColor(getResources().getColor(R.color.profile_placeholder_color));
        }


        // "M" and "F" match in either case. Any other value, including null, shows the prompt. The
        // gender dialog writes only upper-case "M" or "F".
        if ("F".equalsIgnoreCase(cacheUserInfoDTO.gender)) {
            genderValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
            genderValue.setText("Female");
        } else if ("M".equalsIgnoreCase(cacheUserInfoDTO.gender)) {
            genderValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
            genderValue.setText("Male");
        } else {
            genderValue.setText("Please choose your gender..");
            genderValue.setTextColor(getResources().getColor(R.color.profile_placeholder_color));
        }

        // Names are joined with ", ", so a list holding A and B shows "A, B". An empty or null
        // list shows the prompt.
        if (cacheUserInfoDTO.languages != null && cacheUserInfoDTO.languages.size() > 0) {
            String cacheLanguage = "";
            for (LanguageDTO languageDTO : cacheUserInfoDTO.languages) {
                if (cacheLanguage.length() == 0) {
                    cacheLanguage = languageDTO.name;
                } else {
                    cacheLanguage += ", " + languageDTO.name;
                }
            }
            languageValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
            languageValue.setText(cacheLanguage);
        } else {
            languageValue.setText("Please select your languages..");
            languageValue.setTextColor(getResources().getColor(R.color.profile_placeholder_color));
        }

        if (cacheUserInfoDTO.highestEducation != null) {
            educationValue.setText(cacheUserInfoDTO.highestEducation.name);
            educationValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
        } else {
            educationValue.setText("Please select your highest education..");
            educationValue.setTextColor(getResources().getColor(R.color.profile_placeholder_color));
        }

        if (cacheUserInfoDTO.nationality != null) {
            nationalityValue.setText(cacheUserInfoDTO.nationality.name);
            nationalityValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
        } else {
            nationalityValue.setText("Please select your nationality..");
            nationalityValue.setTextColor(getResources().getColor(R.color.profile_placeholder_color));
        }

        // Values below 0 mean unset. 0 shows "<1", values from 1 to 9 show the bare number, and 10
        // or more get a leading plus, so 10 shows "+10" here, while the year dialog labels the
        // same value "10+".
        if (cacheUserInfoDTO.minWorkExp > -1) {
            if (cacheUserInfoDTO.minWorkExp == 0) {
                yearOfExperienceValue.setText("<1");
            } else if (cacheUserInfoDTO.minWorkExp >= 10) {
                yearOfExperienceValue.setText("+" + cacheUserInfoDTO.minWorkExp);
            } else {
                yearOfExperienceValue.setText("" + cacheUserInfoDTO.minWorkExp);
            }
            yearOfExperienceValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
        } else {
            yearOfExperienceValue.setText("Please select your years of experience..");
            yearOfExperienceValue.setTextColor(getResources().getColor(R.color.profile_placeholder_color));
        }

        // Work experience data
        if (cacheUserInfoDTO.workingExps != null && cacheUserInfoDTO.workingExps.size() > 0) {
            workExperienceLabel.setTextColor(ContextCompat.getColor(context, R.color.my_dark_gray));
            reloadWorkingExperienceView();
        } else {
            workExperienceLabel.setTextColor(ContextCompat.getColor(context, R.color.profile_placeholder_color));
        }

        // Education Data
        if (cacheUserInfoDTO.schools != null && cacheUserInfoDTO.schools.size() > 0) {
            educationListLabel.setTextColor(ContextCompat.getColor(context, R.color.my_dark_gray));
            reloadEducationHistoryView();
        } else {
            educationListLabel.setTextColor(ContextCompat.getColor(context, R.color.profile_placeholder_color));
        }

        // Upload Resume Section
        if (cacheUserInfoDTO.resume != null) {
            // The resume id is copied into tempResumeUploadedID, which the save and the PDF viewer
            // read. The type string picks the icon and resumeUploadType, and a type other than
            // "Image" or "PDF" leaves resumeUploadType at its previous value.
            uploadResumeLabel.setText(getString(R.string.edit_resume_text));
            uploadResumeLabel.setTextColor(ContextCompat.getColor(context, R.color.my_dark_gray));
            resumeTypeLayout.setVisibility(View.VISIBLE);
            tempResumeUploadedID = cacheUserInfoDTO.resume.id;
            if (cacheUserInfoDTO.resume.type.equalsIgnoreCase("Image")) {
                resumeTypeImage.setImageResource(R.drawable.ic_resume_image_logo);
                resumeUploadType = 1;
            } else if (cacheUserInfoDTO.resume.type.equalsIgnoreCase("PDF")) {
                resumeTypeImage.setImageResource(R.drawable.ic_resume_pdf_logo);
                resumeUploadType = 2;
            }
        } else {
            uploadResumeLabel.setText(getString(R.string.add_resume_text));
            uploadResumeLabel.setTextColor(ContextCompat.getColor(context, R.color.profile_placeholder_color));
            resumeTypeLayout.setVisibility(View.GONE);
            tempResumeUploadedID = -1;
        }

        // Share Resume Section
        if (cacheUserInfoDTO.shareResume) {
            shareResumeValue.setText("Yes");
        } else {
            shareResumeValue.setText("No");
        }

        // Tapping the icon opens an image resume in ViewFullImageActivity by its id. A PDF resume
        // first needs the storage permission, and after a grant onRequestPermissionsResult
        // continues into createFileToStorePdf under REQUEST_PDF_STORAGE_PERMISSION.
        resumeTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resumeUploadType == 1) {
                    Intent intent = new Intent(context, ViewFullImageActivity.class);
                    intent.putExtra("fullImage", tempResumeUploadedID);
                    startActivity(intent);
                } else if (resumeUploadType == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PDF_STORAGE_PERMISSION);
                        } else {
                            createFileToStorePdf();
                        }
                    } else {
                        createFileToStorePdf();
                    }
                }
            }
        });

        // Contact Section
        if (cacheUserInfoDTO.contactInfo != null && cacheUserInfoDTO.contactInfo.length() > 0) {
            contactEditText.setText(cacheUserInfoDTO.contactInfo);
            contactEditText.setTextColor(getResources().getColor(R.color.my_dark_gray));
        }

        // On the first-time form these EditTexts are not filled, so a save from there writes ""
        // for experience, about me, skill and current location and sets the salary to null,
        // whatever the cached record held.
        if (isEdit) {
            if (cacheUserInfoDTO.employmentStatus != null) {
                employmentStatusValue.setText(cacheUserInfoDTO.employmentStatus.name);
                employmentStatusValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
            } else {
                employmentStatusValue.setText("Please select your current employment status..");
                employmentStatusValue.setTextColor(getResources().getColor(R.color.profile_placeholder_color));
            }

            profileImageScrollView.setVisibility(View.VISIBLE);
            experienceEditText.setText(cacheUserInfoDTO.experience);
            aboutMeEditText.setText(cacheUserInfoDTO.aboutMe);
            skillEditText.setText(cacheUserInfoDTO.skill);
            currentlyLivingInEditText.setText(cacheUserInfoDTO.currentLivingIn);
            if (cacheUserInfoDTO.expectedSalary != null) {
                // The salary is shown as its int value.
                expectedSalaryEditText.setText("" + cacheUserInfoDTO.expectedSalary.intValue());
            }
        } else {
            profileImageScrollView.setVisibility(View.GONE);
            employmentStatusWrapper.setVisibility(View.GONE);
            experienceWrapper.setVisibility(View.GONE);
            aboutMeWrapper.setVisibility(View.GONE);
            skillWrapper.setVisibility(View.GONE);
            currentlyLivingInWrapper.setVisibility(View.GONE);
            nationalityWrapper.setVisibility(View.GONE);
            yearOfExperienceWrapper.setVisibility(View.GONE);
            // Hide educational background, work experience
            educationListWrapper.setVisibility(View.GONE);
            educationListLabelWrapper.setVisibility(View.GONE);
            workExperienceWrapper.setVisibility(View.GONE);
            workExperienceLabelWrapper.setVisibility(View.GONE);

            editProfileSectionDivider.setVisibility(View.GONE);
            expectedSalaryWrapper.setVisibility(View.GONE);
            addEditResumeLayout.setVisibility(View.GONE);

            educationListWrapperDivider.setVisibility(View.GONE);
            workExperienceWrapperDivider.setVisibility(View.GONE);

            shareResumeWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * The loop body runs once, for avatars index 0, so there is one photo slot, and avatars must
     * hold at least one entry. Id 0 means an empty slot with the take-photo icon. Any other id is
     * loaded from Constants.IMAGE_URL plus the id. The photo and its icon both call
     * profileImageOption for the same index.
     */
    private void populateProfileImage() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < 1; i++) {
            final Long imageID = cacheUserInfoDTO.avatars.get(i);
            final int currentPosition = i;
            View view = layoutInflater.inflate(R.layout.item_profile_photo, null);
            ImageView profilePhotoImage = view.findViewById(R.id.profilePhotoImage);
            ImageView profileImageOption = view.findViewById(R.id.profileImageOption);

            if (imageID == 0) {
                profileImageOption.setImageResource(R.drawable.ic_profile_take);
                profilePhotoImage.setImageResource(R.drawable.ic_profile_placeholder);
            } else {
                profileImageOption.setImageResource(R.drawable.ic_profile_delete);
                Picasso.with(this).load(Constants.IMAGE_URL + imageID).error(R.drawable.ic_error_placeholder).placeholder(R.drawable.ic_loading_placeholder).into(profilePhotoImage);
            }

            profilePhotoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    profileImageOption(currentPosition);
                }
            });

            profileImageOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    profileImageOption(currentPosition);
                }
            });

            // Child views are added in index order, which lets updateProfilePhotoState find a
            // slot's view with getChildAt(position).
            profileImageContent.addView(view);
        }
    }

    private void profileImageOption(final int position) {
        // An empty slot (id 0) offers the camera or the gallery. A filled slot asks to remove the
        // photo instead. The comparison unboxes the Long, so a null entry would throw here.
        final Long imageID = cacheUserInfoDTO.avatars.get(position);
        if (imageID == 0l) {
            try {
                // onclick for taking / choosing profile photo
                String[] nameArray = {"Camera", "Existing Gallery"};
                new LovelyChoiceDialog(this)
                        .setTopColorRes(R.color.my_primary_light_color)
                        .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                        .setMessage("Take photo from..")
                        .setTopTitle("Profile Photo")
                        .setCancelable(true)
                        .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                            @Override
                            public void onItemSelected(int i, String s) {
                                // The slot and the crop destination are recorded before any picker
                                // or permission prompt starts, because onActivityResult and
                                // onRequestPermissionsResult have no other way to learn them.
                                imagePositionForUpload = position;
                                mCropProfilePhotoPath = Environment.getExternalStorageDirectory().toString() + "/" + cropProfileImageFileName;

                                if (i == 0) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // From Android M on, the camera permission is checked at
                                        // run time. A missing permission is requested, and
                                        // onRequestPermissionsResult launches the same capture
                                        // intent after a grant; below M the intent starts
                                        // directly.
                                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                                        } else {
                                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            mCurrentProfilePhotoPath = Environment.getExternalStorageDirectory().toString() + "/" + profileImageFileName;
                                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentProfilePhotoPath)));
                                            startActivityForResult(captureIntent, PROFILE_CAMERA_CAPTURE);
                                        }
                                    } else {
                                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        mCurrentProfilePhotoPath = Environment.getExternalStorageDirectory().toString() + "/" + profileImageFileName;
                                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentProfilePhotoPath)));
                                        startActivityForResult(captureIntent, PROFILE_CAMERA_CAPTURE);
                                    }
                                } else {
                                    // choose from existing gallery
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // The gallery path needs the storage permission instead. A
                                        // grant is resumed under REQUEST_STORAGE_PERMISSION with
                                        // the same GET_CONTENT intent.
                                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                                        } else {
                                            Intent captureIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                            mCurrentProfilePhotoPath = Environment.getExternalStorageDirectory().toString() + "/" + profileImageFileName;
                                            captureIntent.setType("image/*");
                                            captureIntent.putExtra("return-data", true);
                                            startActivityForResult(captureIntent, PROFILE_GET_CONTENT);
                                        }
                                    } else {
                                        Intent captureIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                        mCurrentProfilePhotoPath = Environment.getExternalStorageDirectory().toString() + "/" + profileImageFileName;
                                        captureIntent.setType("image/*");
                                        captureIntent.putExtra("return-data", true);
                                        startActivityForResult(captureIntent, PROFILE_GET_CONTENT);
                                    }
                                }
                            }
                        })
                        .show();


            } catch (Exception e) {
                // Exceptions thrown while the choice dialog is built or shown are printed, and the
                // slot stays as it was.
                e.printStackTrace();
            }
        } else {
            new LovelyStandardDialog(context)
                    .setTopColorRes(R.color.my_primary_light_color)
                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                    .setMessage("Are you sure you want to remove this photo?")
                    .setTopTitle("Confirm")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removal sets the slot to 0 in the working copy and redraws it; no
                            // server call is made here. The change reaches the server with the
                            // next successful update, and in edit mode isNoProfileImage then
                            // blocks saving until a photo is added.
                            cacheUserInfoDTO.avatars.set(position, new Long(0));
                            updateProfilePhotoState(position);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    private void updateProfilePhotoState(int position) {
        // Relies on populateProfileImage having added one child per avatar index. Called before
        // the chain has built the slot, getChildAt returns null and the lookups below would fail.
        View view = profileImageContent.getChildAt(position);
        ImageView profilePhotoImage = view.findViewById(R.id.profilePhotoImage);
        ImageView profileImageOption = view.findViewById(R.id.profileImageOption);

        final Long imageID = cacheUserInfoDTO.avatars.get(position);
        if (imageID == 0) {
            profileImageOption.setImageResource(R.drawable.ic_profile_take);
            profilePhotoImage.setImageResource(R.drawable.ic_profile_placeholder);
        } else {
            profileImageOption.setImageResource(R.drawable.ic_profile_delete);
            Picasso.with(this).load(Constants.IMAGE_URL + imageID).error(R.drawable.ic_error_placeholder).placeholder(R.drawable.ic_loading_placeholder).into(profilePhotoImage);
        }
    }

    /**
     * First of four chained requests: education, language, employment status, nationality. Every
     * success and failure callback starts the next step, so one failed request leaves its list
     * empty but does not stop the chain.
     */
    private void retrieveEducation() {
        AppApi.retrieveEducation(new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    ArrayList<EducationDTO> dataList = dto.result(EducationDTO.class);
                    for (EducationDTO educationDTO : dataList) {
                        // Items are appended, not replaced, so running the chain a second time
                        // would list each item twice.
                        educationList.add(educationDTO);
                    }
                }
                retrieveLanguage();
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                // On failure the response is parsed, but its result is not used, and no message is
                // shown.
                DTOParser.parse(response.getMessage());
                retrieveLanguage();
            }
        });
    }

    private void retrieveLanguage() {
        AppApi.retrieveLanguage(new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    ArrayList<LanguageDTO> dataList = dto.result(LanguageDTO.class);
                    for (LanguageDTO languageDTO : dataList) {
                        languageList.add(languageDTO);
                    }
                }
                retrieveEmploymentStatus();
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                DTOParser.parse(response.getMessage());
                retrieveEmploymentStatus();
            }
        });
    }

    private void retrieveEmploymentStatus() {
        AppApi.retrieveEmploymentStatus(new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    ArrayList<EmploymentStatusDTO> dataList = dto.result(EmploymentStatusDTO.class);
                    for (EmploymentStatusDTO employmentStatusDTO : dataList) {
                        employmentStatusList.add(employmentStatusDTO);
                    }
                }
                retrieveNationalityList();
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                DTOParser.parse(response.getMessage());
                retrieveNationalityList();
            }
        });
    }

    private void retrieveNationalityList() {
        AppApi.retrieveNationality(new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                // As the last step, this dismisses the progress dialog opened in onCreate. It then
                // builds the photo slot in both outcomes, so the photo area appears only after the
                // whole chain has run.
                if (pd != null) {
                    pd.dismiss();
                }

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    ArrayList<NationalityDTO> dataList = dto.result(NationalityDTO.class);
                    for (NationalityDTO nationalityDTO : dataList) {
                        nationalityList.add(nationalityDTO);
                    }
                }
                populateProfileImage();
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                DTOParser.parse(response.getMessage());

                if (pd != null) {
                    pd.dismiss();
                }
                populateProfileImage();
            }
        });
    }

    private void uploadFacebookPhoto() {
        // On the first-time form, when AppCache.isFacebookLogin() is true, the picture at
        // getFacebookImageURL is loaded into mTarget, uploaded, and stored as avatar 0 before the
        // lookup chain starts. Every other case starts the chain at once.
        if (AppCache.isFacebookLogin() && !isEdit) {
            Picasso.with(context).load(cacheUserInfoDTO.getFacebookImageURL()).placeholder(R.drawable.ic_loading_placeholder).error(R.drawable.ic_error_placeholder).into(mTarget);
        } else {
            retrieveEducation();
        }
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a target created
     * inline could be collected before its callback runs.
     */
    private Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Every outcome continues with retrieveEducation: upload success, upload failure and
            // load failure. Without that, the progress dialog from onCreate would stay on screen.
            AppApi.uploadFile(bitmap, new AppHttpCallback() {
                @Override
                public void onSuccess(AppHttpResponse response) {
                    Util.log("response = " + response.getMessage());

                    DTOParser dto = DTOParser.parse(response.getMessage());
                    if (dto.isSuccess) {
                        ImageDTO imageDTO = dto.result(ImageDTO.class);
                        // The uploaded picture's id replaces slot 0 whatever it held. If the
                        // upload response cannot be parsed, the slot keeps its cached value.
                        cacheUserInfoDTO.avatars.set(0, imageDTO.id);
                    }
                    retrieveEducation();
                }

                @Override
                public void onFailure(AppHttpResponse response) {
                    retrieveEducation();
                }
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            retrieveEducation();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    private void uploadFile(Bitmap bitmap, int imagePosition) {
        // The slot index is handed to the callback's constructor and read back as
        // currentHttpCallID, so the id is written to the slot that was chosen when this upload
        // started.
        AppApi.uploadFile(bitmap, new AppHttpCallback(imagePosition) {
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("response = " + response.getMessage());

                if (pd != null) {
                    pd.dismiss();
                }

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    ImageDTO imageDTO = dto.result(ImageDTO.class);
                    cacheUserInfoDTO.avatars.set(currentHttpCallID, imageDTO.id);
                    updateProfilePhotoState(currentHttpCallID);
                } else {
                    // When the server's reply does not parse as a success, an error dialog is
                    // shown and the slot keeps its previous image.
                    Util.showErrorDialog(context, response);
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                if (pd != null) {
                    pd.dismiss();
                }
                Util.showErrorDialog(context, response);
            }
        });
    }

    private void checkRequiredFieldUpdateProfile() {
        // Checks run in order and the first failure shows its message and stops. Name and email
        // are trimmed, so spaces alone fail, but contact is not trimmed, so a contact of one space
        // passes. The photo check applies only in edit mode.
        if (fullNameEditText.getText() == null || fullNameEditText.getText().toString().trim().length() == 0) {
            Util.showAlertDialog(context, "Info", "Full name is required.");
        } else if (emailEditText.getText() == null || emailEditText.getText().toString().trim().length() == 0) {
            Util.showAlertDialog(context, "Info", "Email Address is required.");
        } else if (cacheUserInfoDTO.dob == null) {
            Util.showAlertDialog(context, "Info", "Date of Birth is required.");
        } else if (cacheUserInfoDTO.gender == null) {
            Util.showAlertDialog(context, "Info", "Gender is required.");
        } else if (cacheUserInfoDTO.languages == null || cacheUserInfoDTO.languages.size() == 0) {
            Util.showAlertDialog(context, "Info", "Language is required.");
        } else if (contactEditText.getText() == null || contactEditText.getText().length() == 0) {
            Util.showAlertDialog(context, "Info", "Contact Information is required.");
        } else if (cacheUserInfoDTO.highestEducation == null) {
            Util.showAlertDialog(context, "Info", "Education is required.");
        } else if (isNoProfileImage() && isEdit) {
            Util.showAlertDialog(context, "Info", "At least one profile image is required.");
        } else {
            // The progress dialog is shown before the fields are copied, and only updateProfile's
            // callbacks dismiss it.
            pd = ProgressDialog.show(context, "", "Please wait...", true, false);

            // Name and email are stored as typed, without the trimming that checkForUnsavedChanges
            // applies.
            cacheUserInfoDTO.name = fullNameEditText.getText().toString();
            cacheUserInfoDTO.email = emailEditText.getText().toString();
            if (contactEditText.getText() != null && contactEditText.getText().length() > 0) {
                cacheUserInfoDTO.contactInfo = contactEditText.getText().toString();
            } else {
                cacheUserInfoDTO.contactInfo = "";
            }

            if (experienceEditText.getText() != null && experienceEditText.getText().length() > 0) {
                cacheUserInfoDTO.experience = experienceEditText.getText().toString();
            } else {
                cacheUserInfoDTO.experience = "";
            }

            if (aboutMeEditText.getText() != null && aboutMeEditText.getText().length() > 0) {
                cacheUserInfoDTO.aboutMe = aboutMeEditText.getText().toString();
            } else {
                cacheUserInfoDTO.aboutMe = "";
            }

            if (skillEditText.getText() != null && skillEditText.getText().length() > 0) {
                cacheUserInfoDTO.skill = skillEditText.getText().toString();
            } else {
                cacheUserInfoDTO.skill = "";
            }

            if (currentlyLivingInEditText.getText() != null && currentlyLivingInEditText.getText().length() > 0) {
                cacheUserInfoDTO.currentLivingIn = currentlyLivingInEditText.getText().toString();
            } else {
                cacheUserInfoDTO.currentLivingIn = "";
            }

            if (expectedSalaryEditText.getText() != null && expectedSalaryEditText.getText().length() > 0) {
                // Integer.parseInt throws NumberFormatException for text that is not a whole
                // number in int range, for example 3000000000, and nothing in this method catches
                // it.
                cacheUserInfoDTO.expectedSalary = Integer.parseInt(expectedSalaryEditText.getText().toString());
            } else {
                cacheUserInfoDTO.expectedSalary = null;
            }

            // Share resume field
            if (isEdit) {
                if (shareResumeValue.getText() != null && shareResumeValue.getText().length() > 0) {
                    if (shareResumeValue.getText().toString().equalsIgnoreCase("Yes")) {
                        cacheUserInfoDTO.shareResume = true;
                    } else {
                        cacheUserInfoDTO.shareResume = false;
                    }
                } else {
                    cacheUserInfoDTO.shareResume = false;
                }
            } else {
                cacheUserInfoDTO.shareResume = true;
            }

            // Resume File
            if (tempResumeUploadedID > -1) {
                cacheUserInfoDTO.resumeFileId = tempResumeUploadedID;
            } else {
                cacheUserInfoDTO.resumeFileId = null;
            }

            updateProfile();
        }
    }

    private void updateProfile() {
        // Sends the working copy. A successful reply replaces the cached user JSON, so later
        // screens see the saved record. An edit returns RESULT_OK to the caller; the first-time
        // form opens MainActivity with FLAG_ACTIVITY_NEW_TASK and finishes.
        AppApi.updateProfile(cacheUserInfoDTO, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("response = " + response.getMessage());

                if (pd != null) {
                    pd.dismiss();
                }

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    UserInfoDTO userInfoDTO = dto.result(UserInfoDTO.class);
                    AppCache.updateUserJson(response.getMessage());

                    if (isEdit) {
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Intent intent = new Intent(EditProfileActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    // A reply that does not parse as a success leaves the activity open with the
                    // form intact, so the user can retry.
                    Util.showErrorDialog(context, response);
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                if (pd != null) {
                    pd.dismiss();
                }

                // A message containing Constants.CONNECTION_TIMEOUT_ERROR gets a retry notice with
                // that text as its title, and any other non-empty message goes to the error
                // dialog. A null or empty message just dismisses the progress dialog with nothing
                // shown.
                if (response.getMessage() != null && response.getMessage().length() > 0) {
                    if (response.getMessage().contains(Constants.CONNECTION_TIMEOUT_ERROR)) {
                        new LovelyInfoDialog(context)
                                .setTopColorRes(R.color.my_primary_light_color)
                                .setTopTitleColor(context.getResources().getColor(R.color.my_white_color))
                                .setTopTitle(Constants.CONNECTION_TIMEOUT_ERROR)
                                .setMessage("Please try again.")
                                .setCancelable(false)
                                .show();
                    } else {
                        Util.showErrorDialog(context, response);
                    }
                }
            }
        });
    }

    private void createGenderDialog() {
        // Index 0 stores "M" and any other index "F", matching the two codes that populateView
        // recognises.
        String[] nameArray = {"Male", "Female"};
        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Please choose your gender")
                .setTopTitle("Gender")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int i, String s) {
                        if (i == 0) {
                            cacheUserInfoDTO.gender = "M";
                            genderValue.setText("Male");
                            genderValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                        } else {
                            cacheUserInfoDTO.gender = "F";
                            genderValue.setText("Female");
                            genderValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                        }
                    }
                })
                .show();
    }

    private void createLanguageDialog() {
        // Both arrays follow languageList order. An item starts checked when its id matches any
        // language already on the working copy, so reopening the dialog shows the current picks.
        final String[] nameArray = new String[languageList.size()];
        final boolean[] nameStateArray = new boolean[languageList.size()];
        for (int i = 0; i < languageList.size(); i++) {
            nameArray[i] = languageList.get(i).name;
            nameStateArray[i] = false;
            if (cacheUserInfoDTO.languages != null) {
                for (LanguageDTO languageDTO : cacheUserInfoDTO.languages) {
                    if (languageDTO.id == languageList.get(i).id) {
                        nameStateArray[i] = true;
                    }
                }
            }
        }

        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Please choose the language that you understand")
                .setTopTitle("Language")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItemsMultiChoice(nameArray, nameStateArray, new LovelyChoiceDialog.OnItemsSelectedListener<String>() {
                    @Override
                    public void onItemsSelected(List<Integer> positions, List<String> names) {
                        String selectedLanguage = "";
                        for (String item : names) {
                            if (selectedLanguage.length() == 0) {
                                selectedLanguage = item;
                            } else {
                                selectedLanguage += ", " + item;
                            }
                        }
                        languageValue.setText(selectedLanguage);
                        languageValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                        // Positions index into languageList. names holds the same picks as text,
                        // so the label and the stored list stay in step.
                        cacheUserInfoDTO.languages = new ArrayList<>();
                        for (Integer position : positions) {
                            cacheUserInfoDTO.languages.add(languageList.get(position));
                        }
                    }
                }).show();
    }

    private void createEducationDialog() {
        // Built in educationList order, so the index the dialog returns selects the matching DTO
        // and label directly. The same holds for the employment-status and nationality dialogs
        // below.
        final String[] nameArray = new String[educationList.size()];
        for (int i = 0; i < educationList.size(); i++) {
            nameArray[i] = educationList.get(i).name;
        }
        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Please choose your highest education level")
                .setTopTitle("Education")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int i, String s) {
                        cacheUserInfoDTO.highestEducation = educationList.get(i);
                        educationValue.setText(nameArray[i]);
                        educationValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                    }
                })
                .show();
    }

    private void createEmploymentStatusDialog() {
        final String[] nameArray = new String[employmentStatusList.size()];
        for (int i = 0; i < employmentStatusList.size(); i++) {
            nameArray[i] = employmentStatusList.get(i).name;
        }
        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Please choose your current employment status")
                .setTopTitle("Employment Status")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int i, String s) {
                        cacheUserInfoDTO.employmentStatus = employmentStatusList.get(i);
                        employmentStatusValue.setText(nameArray[i]);
                        employmentStatusValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                    }
                })
                .show();
    }

    private void createYearOfExperienceDialog() {
        // Labels by index: 0 gives "<1", 10 gives "10+", and the others give the bare number.
        // minWorkExp receives the list value, which equals the index.
        final String[] nameArray = new String[yearOfExperienceArrayList.size()];
        for (int i = 0; i < yearOfExperienceArrayList.size(); i++) {
            if (i == 0) {
                nameArray[i] = "<1";
            } else if (i == 10) {
                nameArray[i] = String.valueOf(yearOfExperienceArrayList.get(i)) + "+";
            } else {
                nameArray[i] = "" + String.valueOf(yearOfExperienceArrayList.get(i));
            }
        }
        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Please choose your year of experience")
                .setTopTitle("Year of Experience")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int i, String s) {
                        cacheUserInfoDTO.minWorkExp = yearOfExperienceArrayList.get(i);
                        yearOfExperienceValue.setText(nameArray[i]);
                        yearOfExperienceValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                    }
                })
                .show();
    }

    private void createNationalityDialog() {
        final String[] nameArray = new String[nationalityList.size()];
        for (int i = 0; i < nationalityList.size(); i++) {
            nameArray[i] = nationalityList.get(i).name;
        }
        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Please choose your nationality")
                .setTopTitle("Nationality")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int i, String s) {
                        cacheUserInfoDTO.nationality = nationalityList.get(i);
                        nationalityValue.setText(nameArray[i]);
                        nationalityValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                    }
                })
                .show();
    }

    /**
     * Index 0 picks an image and any other index a PDF. resumeUploadType, which decides what
     * tapping the resume icon opens, is set once the picked resume is uploaded.
     */
    private void createUploadResumeTypeDialog() {
        // Any grant for the permission request resumes in onRequestPermissionsResult under
        // REQUEST_SELECT_IMAGE_PERMISSION or REQUEST_SELECT_PDF_FILE_PERMISSION, which start the
        // same intents used here.
        String[] nameArray = {"Image", "PDF File (Max 5MB)"};
        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Please choose your choice")
                .setTopTitle("Upload")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int i, String s) {
                        if (i == 0) {
                            //image
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SELECT_IMAGE_PERMISSION);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, Constants.SELECT_RESUME_IMAGE_REQUEST);
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                startActivityForResult(intent, Constants.SELECT_RESUME_IMAGE_REQUEST);
                            }
                        } else {
                            // pdf file
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SELECT_PDF_FILE_PERMISSION);
                                } else {
                                    // PDFs are picked with ACTION_OPEN_DOCUMENT, filtered to
                                    // application/pdf. The result arrives in onActivityResult as
                                    // SELECT_RESUME_PDF_FILE_REQUEST.
                                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    intent.setType("application/pdf");
                                    startActivityForResult(intent, Constants.SELECT_RESUME_PDF_FILE_REQUEST);
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.setType("application/pdf");
                                startActivityForResult(intent, Constants.SELECT_RESUME_PDF_FILE_REQUEST);
                            }
                        }
                    }
                })
                .show();
    }

    private void createShareResumeDialog() {
        // Index 0 sets sharing on and any other index sets it off. The label set here is what the
        // save and the change check read.
        String[] nameArray = {"Yes", "No"};
        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Please choose your choice")
                .setTopTitle("Share")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int i, String s) {
                        if (i == 0) {
                            cacheUserInfoDTO.shareResume = true;
                            shareResumeValue.setText("Yes");
                            shareResumeValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                        } else {
                            cacheUserInfoDTO.shareResume = false;
                            shareResumeValue.setText("No");
                            shareResumeValue.setTextColor(getResources().getColor(R.color.my_dark_gray));
                        }
                    }
                })
                .show();
    }

    /**
     * Returns true unless some avatar id is above 0, so an empty list or a list of zeros both
     * count as having no photo. The loop stops at the first real id.
     */
    private boolean isNoProfileImage() {
        boolean isNoProfileImage = true;
        for (Long cacheImageID : cacheUserInfoDTO.avatars) {
            if (cacheImageID > 0) {
                isNoProfileImage = false;
                break;
            }
        }
        return isNoProfileImage;
    }

    /**
     * Copies the trimmed text fields into the working copy first, and then compares it with
     * initialUserInfoDTO. If the user answers No, those copied values stay on the working copy,
     * but the activity finishes anyway.
     */
    private void checkForUnsavedChanges() {
        boolean isChanges = false;

        if (fullNameEditText.getText() != null && fullNameEditText.getText().toString().trim().length() > 0) {
            cacheUserInfoDTO.name = fullNameEditText.getText().toString().trim();
        } else {
            cacheUserInfoDTO.name = "";
        }

        if (emailEditText.getText() != null && emailEditText.getText().toString().trim().length() > 0) {
            cacheUserInfoDTO.email = emailEditText.getText().toString().trim();
        } else {
            cacheUserInfoDTO.email = "";
        }

        if (contactEditText.getText() != null && contactEditText.getText().toString().trim().length() > 0) {
            cacheUserInfoDTO.contactInfo = contactEditText.getText().toString().trim();
        } else {
            cacheUserInfoDTO.contactInfo = "";
        }

        if (experienceEditText.getText() != null && experienceEditText.getText().toString().trim().length() > 0) {
            cacheUserInfoDTO.experience = experienceEditText.getText().toString().trim();
        } else {
            cacheUserInfoDTO.experience = "";
        }

        if (aboutMeEditText.getText() != null && aboutMeEditText.getText().toString().trim().length() > 0) {
            cacheUserInfoDTO.aboutMe = aboutMeEditText.getText().toString().trim();
        } else {
            cacheUserInfoDTO.aboutMe = "";
        }

        if (skillEditText.getText() != null && skillEditText.getText().toString().trim().length() > 0) {
            cacheUserInfoDTO.skill = skillEditText.getText().toString().trim();
        } else {
            cacheUserInfoDTO.skill = "";
        }

        if (currentlyLivingInEditText.getText() != null && currentlyLivingInEditText.getText().toString().trim().length() > 0) {
            cacheUserInfoDTO.currentLivingIn = currentlyLivingInEditText.getText().toString().trim();
        } else {
            cacheUserInfoDTO.currentLivingIn = "";
        }

        if (expectedSalaryEditText.getText() != null && expectedSalaryEditText.getText().toString().trim().length() > 0) {
            cacheUserInfoDTO.expectedSalary = Integer.parseInt(expectedSalaryEditText.getText().toString().trim());
        } else {
            cacheUserInfoDTO.expectedSalary = null;
        }

        // Normalises a missing location to "", the value an empty field produces above, so an
        // untouched empty field does not count as a change.
        if (initialUserInfoDTO.currentLivingIn == null) {
            initialUserInfoDTO.currentLivingIn = "";
        }

        // The else-if chain stops at the first difference it finds. Text comparisons ignore case,
        // so changing only the case, such as "abc" to "ABC", is not counted. The chain reads the
        // initial name, email, dob, gender, education, contact, experience, about-me and skill
        // without null checks.
        if (!initialUserInfoDTO.name.equalsIgnoreCase(cacheUserInfoDTO.name)) {
            isChanges = true;
        } else if (!initialUserInfoDTO.email.equalsIgnoreCase(cacheUserInfoDTO.email)) {
            isChanges = true;
        } else if (initialUserInfoDTO.dob.compareTo(cacheUserInfoDTO.dob) != 0) {
            Util.log("roe - date");
            isChanges = true;
        } else if (!initialUserInfoDTO.gender.equalsIgnoreCase(cacheUserInfoDTO.gender)) {
            isChanges = true;
        } else if (initialUserInfoDTO.highestEducation.id != cacheUserInfoDTO.highestEducation.id) {
            isChanges = true;
        } else if (!initialUserInfoDTO.contactInfo.equalsIgnoreCase(cacheUserInfoDTO.contactInfo)) {
            isChanges = true;
        } else if (!initialUserInfoDTO.experience.equalsIgnoreCase(cacheUserInfoDTO.experience)) {
            isChanges = true;
        } else if (!initialUserInfoDTO.aboutMe.equalsIgnoreCase(cacheUserInfoDTO.aboutMe)) {
            isChanges = true;
        } else if (!initialUserInfoDTO.skill.equalsIgnoreCase(cacheUserInfoDTO.skill)) {
            isChanges = true;
        } else if (initialUserInfoDTO.nationality == null && cacheUserInfoDTO.nationality != null) {
            isChanges = true;
        } else if (initialUserInfoDTO.nationality != null && initialUserInfoDTO.nationality.id != cacheUserInfoDTO.nationality.id) {
            isChanges = true;
        } else if (initialUserInfoDTO.minWorkExp != cacheUserInfoDTO.minWorkExp) {
            isChanges = true;
        } else if (!cacheUserInfoDTO.currentLivingIn.equalsIgnoreCase(initialUserInfoDTO.currentLivingIn)) {
            isChanges = true;
        } else if (cacheUserInfoDTO.expectedSalary != null
                && (initialUserInfoDTO.expectedSalary == null
                || cacheUserInfoDTO.expectedSalary.intValue() != initialUserInfoDTO.expectedSalary.intValue())) {
            isChanges = true;
        } else if (cacheUserInfoDTO.expectedSalary == null && initialUserInfoDTO.expectedSalary != null) {
            isChanges = true;
        }

        // Checked outside the else-if chain, so it runs even after an earlier difference. A status
        // set for the first time counts as a change, and so does a different id.
        if (initialUserInfoDTO.employmentStatus != null) {
            if (initialUserInfoDTO.employmentStatus.id != cacheUserInfoDTO.employmentStatus.id) {
                isChanges = true;
            }
        } else {
            if (cacheUserInfoDTO.employmentStatus != null) {
                isChanges = true;
            }
        }

        // Languages match when the lists have the same size and every initial id appears in the
        // current list. Order does not matter, so {1,2} against {2,1} is no change, while {1,2}
        // against {1,3} is a change. Duplicates are not counted, so {1,1} against {1,2} also
        // passes.
        if (initialUserInfoDTO.languages.size() == cacheUserInfoDTO.languages.size()) {
            for (LanguageDTO languageDTO : initialUserInfoDTO.languages) {
                boolean isExist = false;
                for (LanguageDTO cacheLanguageDTO : cacheUserInfoDTO.languages) {
                    if (languageDTO.id == cacheLanguageDTO.id) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    isChanges = true;
                    break;
                }
            }
        } else {
            isChanges = true;
        }

        // Every initial avatar id must appear in the current list. Initial [57] with current [0]
        // is a removal and counts, initial [0] with current [57] also counts because 0 is no
        // longer found, and [57] against [57] is no change.
        for (Long imageID : initialUserInfoDTO.avatars) {
            boolean isExist = false;
            for (Long cacheImageID : cacheUserInfoDTO.avatars) {
                if (imageID.longValue() == cacheImageID.longValue()) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                isChanges = true;
                break;
            }
        }

        // Resume check
        if (initialUserInfoDTO.resume != null) {
            if (tempResumeUploadedID > -1) {
                if (initialUserInfoDTO.resume.id != tempResumeUploadedID) {
                    isChanges = true;
                }
            }
        } else {
            if (tempResumeUploadedID > -1) {
                cacheUserInfoDTO.resumeFileId = tempResumeUploadedID;
                isChanges = true;
            }
        }

        // Share resume check
        if (shareResumeValue.getText().toString().equalsIgnoreCase("Yes")) {
            if (initialUserInfoDTO.shareResume != true) {
                isChanges = true;
            }
        } else if (shareResumeValue.getText().toString().equalsIgnoreCase("No")) {
            if (initialUserInfoDTO.shareResume == true) {
                isChanges = true;
            }
        }

        if (isChanges) {
            // Yes runs the normal validation and save, which finishes the activity on success. No
            // finishes at once and drops the edits, which were never sent to the server.
            new LovelyStandardDialog(context)
                    .setTopColorRes(R.color.my_primary_light_color)
                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                    .setMessage("You have unsaved changes. Do you want to save it?")
                    .setTopTitle("Changes")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkRequiredFieldUpdateProfile();
                        }
                    })
                    .setNegativeButton("No", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    })
                    .show();
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void reloadWorkingExperienceView() {
        // The list is cleared and rebuilt from the working copy, so calling this again after the
        // editor returns leaves no duplicate rows.
        workExperienceWrapper.removeAllViews();

        if (cacheUserInfoDTO.workingExps != null && cacheUserInfoDTO.workingExps.size() > 0) {
            workExperienceLabel.setTextColor(ContextCompat.getColor(context, R.color.my_dark_gray));
            for (final WorkExperienceDTO workingExperienceDTO : cacheUserInfoDTO.workingExps) {
                final String companyName = workingExperienceDTO.companyName;

                View view = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_work_experience, null);
                TextView workExperienceTitle1 = view.findViewById(R.id.workExperienceTitle1);
                TextView workExperienceTitle2 = view.findViewById(R.id.workExperienceTitle2);
                TextView workExperienceTitle3 = view.findViewById(R.id.workExperienceTitle3);

                Button button = view.findViewById(R.id.editWorkExperienceButton);
                RelativeLayout workExperienceLayout = view.findViewById(R.id.workExperienceLayout);

                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);

                // An end year later than the current year is shown as "Present". With the current
                // year Y, an end of Y+1 shows "start - Present", while an end of Y shows the year
                // itself.
                if (currentYear < workingExperienceDTO.endYear) {
                    workExperienceTitle1.setText(workingExperienceDTO.startYear + " - " + "Present" + " " + "\u2022" + " " + workingExperienceDTO.position);
                } else {
                    workExperienceTitle1.setText(workingExperienceDTO.startYear + " - " + workingExperienceDTO.endYear + " " + "\u2022" + " " + workingExperienceDTO.position);
                }

                workExperienceTitle2.setText(workingExperienceDTO.companyName);
                workExperienceTitle3.setText(workingExperienceDTO.jobDetail);

                workExperienceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped entry goes through AppCache.selectedWorkExperienceDTO to the
                        // editor. Its result reloads the list from the cached JSON in
                        // onActivityResult.
                        AppCache.selectedWorkExperienceDTO = workingExperienceDTO;
                        Intent intent = new Intent(EditProfileActivity.this, EditWorkExperienceActivity.class);
                        startActivityForResult(intent, Constants.EDIT_WORK_EXPERIENCE_REQUEST);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

                workExperienceWrapper.addView(view);
            }
        } else {
            workExperienceLabel.setTextColor(ContextCompat.getColor(context, R.color.profile_placeholder_color));
        }
    }

    private void reloadEducationHistoryView() {
        // Same rebuild as the work experience list. The end year is compared with the current year
        // in the same way, and a tapped row passes its SchoolDTO through
        // AppCache.selectedSchoolDTO.
        educationListWrapper.removeAllViews();

        if (cacheUserInfoDTO.schools != null && cacheUserInfoDTO.schools.size() > 0) {
            educationListLabel.setTextColor(ContextCompat.getColor(context, R.color.my_dark_gray));
            for (final SchoolDTO schoolDTO : cacheUserInfoDTO.schools) {
                View view = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_education_history, null);
                TextView educationHistoryTitle1 = view.findViewById(R.id.educationHistoryTitle1);
                TextView educationHistoryTitle2 = view.findViewById(R.id.educationHistoryTitle2);
                TextView educationHistoryTitle3 = view.findViewById(R.id.educationHistoryTitle3);
                Button button = view.findViewById(R.id.editEducationHistoryButton);
                RelativeLayout educationHistoryLayout = view.findViewById(R.id.educationHistoryLayout);

                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);

                if (currentYear < schoolDTO.endYear) {
                    educationHistoryTitle1.setText(schoolDTO.startYear + " - " + "Present" + " " + "\u2022" + " " + schoolDTO.courseName);
                } else {
                    educationHistoryTitle1.setText(schoolDTO.startYear + " - " + schoolDTO.endYear + " " + "\u2022" + " " + schoolDTO.courseName);
                }

                educationHistoryTitle2.setText(schoolDTO.schoolName);
                educationHistoryTitle3.setText(schoolDTO.courseDetail);

                educationHistoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppCache.selectedSchoolDTO = schoolDTO;
                        Intent intent = new Intent(EditProfileActivity.this, EditEducationHistoryActivity.class);
                        startActivityForResult(intent, Constants.EDIT_EDUCATION_HISTORY_REQUEST);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

                educationListWrapper.addView(view);
            }
        } else {
            educationListLabel.setTextColor(ContextCompat.getColor(context, R.color.profile_placeholder_color));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, so interview broadcasts sent while the
        // activity is stopped are not seen here.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver, new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering is wrapped so that an exception from the broadcast manager is printed
        // instead of interrupting onStop.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles auto-interview broadcasts
     */
    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The message in the BROADCAST_INTERVIEW_INTENT extra is parsed with
            // DTOParser.parseSocket. Only messages whose isInterview() returns true reach the
            // popup.
            String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");
            DTOParser dto = DTOParser.parseSocket(recvMessage);
            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);
                if (socketReceivedDTO.isInterview()) {
                    Util.log("DOE TEST BROADCAST RECEIVED IS INTERVIEW = " + socketReceivedDTO.job.id);

                    // While the popup is already visible, later interview broadcasts are ignored.
                    // Each time it opens, its buttons are rebound to the job carried by this
                    // broadcast.
                    if (jobMatchWrapper.getVisibility() != View.VISIBLE) {
                        jobMatchWrapper.setVisibility(View.VISIBLE);
                        Animation slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                        slideInAnim.setDuration(300);
                        jobMatchWrapper.startAnimation(slideInAnim);

                        jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));

                        Picasso.with(EditProfileActivity.this)
                                .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)
                                .placeholder(R.drawable.ic_loading_placeholder)
                                .error(R.drawable.ic_error_placeholder)
                                .into(jobCompanyImage);

                        buttonViewJob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EditProfileActivity.this, JobDetailActivity.class);
                                // Opens the job detail screen for this job id and hides the popup.
                                // The activity itself stays open underneath.
                                intent.putExtra("jobID", socketReceivedDTO.job.id);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                jobMatchWrapper.setVisibility(View.GONE);
                            }
                        });

                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel hides the popup and shows a notice whose button does
                                // nothing except close it.
                                jobMatchWrapper.setVisibility(View.GONE);
                                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                                        .setTopColorRes(R.color.my_primary_light_color)
                                        .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                        .setMessage("You can find this job under Auto-Interviu section in Chat page")
                                        .setTopTitle("Auto-Interviu")
                                        .setCancelable(false);
                                lovelyStandardDialog
                                        .setPositiveButton("Got It!", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                }
            }
        }
    };

    // Handling Upload Process for Resume Image
    private void uploadResumeImage(final Bitmap bitmap) {
        // A successful upload only updates the resume row and records the new id and type 1 on
        // this screen. The profile's resumeFileId takes that id when the form is saved.
        AppApi.uploadImage(bitmap, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("*** Upload Resume Image Success : " + response.getMessage());
                if (pd != null) {
                    pd.dismiss();
                }

                DTOParser dtoParser = DTOParser.parse(response.getMessage());
                // When the reply does not parse, the progress dialog is dismissed but no message
                // is shown, and the previous resume stays in place.
                if (dtoParser.isSuccess) {
                    ImageDTO imageDTO = dtoParser.result(ImageDTO.class);
                    uploadResumeLabel.setText(getString(R.string.edit_resume_text));
                    uploadResumeLabel.setTextColor(ContextCompat.getColor(context, R.color.my_dark_gray));
                    resumeTypeLayout.setVisibility(View.VISIBLE);
                    resumeTypeImage.setImageResource(R.drawable.ic_resume_image_logo);
                    resumeUploadType = 1;
                    tempResumeUploadedID = imageDTO.id;
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                Util.log("*** Upload Resume Image Failed : " + response.getMessage());
                if (pd != null) {
                    pd.dismiss();
                }
                Util.showAlertDialog(context, getString(R.string.alert_dialog_info_title), getString(R.string.alert_dialog_upload_image_falied_message));
            }
        });
    }

    // Handling upload process for resume PDF
    private void uploadResumePdf(File myFile) {
        // Same flow as the image upload, with type 2. The reply is parsed as an ImageDTO to read
        // the new file id.
        AppApi.uploadPdf(myFile, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("*** Upload Resume PDF Success : " + response.getMessage());
                if (pd != null) {
                    pd.dismiss();
                }

                DTOParser dtoParser = DTOParser.parse(response.getMessage());
                if (dtoParser.isSuccess) {
                    ImageDTO imageDTO = dtoParser.result(ImageDTO.class);
                    uploadResumeLabel.setText(getString(R.string.edit_resume_text));
                    uploadResumeLabel.setTextColor(ContextCompat.getColor(context, R.color.my_dark_gray));
                    resumeTypeLayout.setVisibility(View.VISIBLE);
                    resumeTypeImage.setImageResource(R.drawable.ic_resume_pdf_logo);
                    resumeUploadType = 2;
                    tempResumeUploadedID = imageDTO.id;
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                Util.log("*** Upload Resume Image Failed : " + response.getMessage());
                if (pd != null) {
                    pd.dismiss();
                }
                Util.showAlertDialog(context, getString(R.string.alert_dialog_info_title), getString(R.string.alert_dialog_upload_pdf_failed_message));
            }
        });
    }

    // download PDF for resume file
    private void downloadPdf(final String resumePdfFilePath) {
        // Downloads the resume with id tempResumeUploadedID into the given path. On success the
        // storage permission is checked again before calling back into createFileToStorePdf, and a
        // later grant resumes through REQUEST_PDF_STORAGE_PERMISSION.
        AppApi.downloadPdf(resumePdfFilePath, tempResumeUploadedID, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("***** Download PDF File Success *****");
                if (pd != null) {
                    pd.dismiss();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PDF_STORAGE_PERMISSION);
                    } else {
                        createFileToStorePdf();
                    }
                } else {
                    createFileToStorePdf();
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                Util.log("***** Download PDF File Failed *****");
                if (pd != null) {
                    pd.dismiss();
                }
                // On failure the file created beforehand remains on disk.
                Util.showAlertDialog(context, getString(R.string.alert_dialog_info_title), getString(R.string.alert_dialog_download_pdf_failed_message));
            }
        });
    }

    // Opens the stored resume PDF, downloading it first if it is not there yet
    private void createFileToStorePdf() {
        // The folder sits on the external storage root, and the return value of mkdir is not
        // checked. Files are named after the resume id, so id 123 gives "123.pdf", and a newly
        // uploaded resume gets a new file.
        File filePath = new File(Environment.getExternalStorageDirectory(), "SlingApp");
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        File resumeFilePath = new File(filePath, tempResumeUploadedID + ".pdf");
        Util.log("****** ResumeFilePath : " + resumeFilePath.getAbsolutePath());

        // The empty file is created before downloading. downloadPdf writes into it and, on
        // success, calls back into this method, which now finds the file and opens it. A file left
        // by an earlier tap opens without a download; one left empty by a failed download is
        // downloaded again.
        if (!resumeFilePath.exists() || resumeFilePath.length() == 0) {
            try {
                // Opening and closing the stream creates a zero-length file at that path. Any
                // exception is printed, and the download still starts.
                FileOutputStream out = new FileOutputStream(resumeFilePath);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dismissed by downloadPdf's callbacks, in both outcomes.
            pd = ProgressDialog.show(context, "", "Please wait...", true, false);
            downloadPdf(resumeFilePath.getAbsolutePath());
        } else {
            try {
                Uri uri = Uri.fromFile(new File(resumeFilePath.getAbsolutePath()));
                Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                intentUrl.setDataAndType(uri, "application/pdf");
                intentUrl.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivity(intentUrl);
            } catch (ActivityNotFoundException e) {
                Util.showAlertDialog(context, "Info", "Sorry you don't have PDF viewer to view pdf file.");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (permissions != null && permissions.length > 0) {
                if (ActivityCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    // Same capture launch as in profileImageOption. imagePositionForUpload and the
                    // crop path were already set there, before the permission prompt.
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mCurrentProfilePhotoPath = Environment.getExternalStorageDirectory().toString() + "/" + profileImageFileName;
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentProfilePhotoPath)));
                    startActivityForResult(captureIntent, PROFILE_CAMERA_CAPTURE);
                } else {
                    // On denial, the hint is shown only when shouldShowRequestPermissionRationale
                    // returns false, which is the case once the user has chosen not to be asked
                    // again. Other denials are silent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Util.showAlertDialog(context, "Info", "To use this function, please enable camera permission.");
                    }
                }
            }
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (permissions != null && permissions.length > 0) {
                if (ActivityCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the gallery launch from profileImageOption, so the crop result is
                    // handled in the usual way.
                    Intent captureIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    mCurrentProfilePhotoPath = Environment.getExternalStorageDirectory().toString() + "/" + profileImageFileName;
                    captureIntent.setType("image/*");
                    captureIntent.putExtra("return-data", true);
                    startActivityForResult(captureIntent, PROFILE_GET_CONTENT);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Util.showAlertDialog(context, "Info", "To use this function, please enable storage permission.");
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_IMAGE_PERMISSION) {
            if (permissions != null && permissions.length > 0) {
                if (ActivityCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the resume-image pick started in createUploadResumeTypeDialog, with
                    // the same GET_CONTENT intent and request code.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, Constants.SELECT_RESUME_IMAGE_REQUEST);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Util.showAlertDialog(context, "Info", "To use this function, please enable storage permission.");
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_PDF_FILE_PERMISSION) {
            if (permissions != null && permissions.length > 0) {
                if (ActivityCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the resume-PDF pick with the same OPEN_DOCUMENT intent, filtered to
                    // application/pdf.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("application/pdf");
                    startActivityForResult(intent, Constants.SELECT_RESUME_PDF_FILE_REQUEST);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Util.showAlertDialog(context, "Info", "To use this function, please enable storage permission.");
                    }
                }
            }
        } else if (requestCode == REQUEST_PDF_STORAGE_PERMISSION) {
            if (permissions != null && permissions.length > 0) {
                if (ActivityCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    // Resumes opening the stored resume PDF. This code is used both by the icon
                    // tap in populateView and by the check after a download in downloadPdf.
                    createFileToStorePdf();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Util.showAlertDialog(context, "Info", "To use this function, please enable storage permission.");
                    }
                }
            }
        }
    }
}
