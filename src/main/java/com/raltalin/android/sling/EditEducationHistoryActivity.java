/*
 * Lets the user create, edit or delete one education record (school, course, course detail, start
 * and end year) and save it through AppApi. onCreate reads the shared AppCache.selectedSchoolDTO
 * as a baseline record, builds the year lists and wires the buttons. Back, Up and the save button
 * all pass through checkForUnsavedChanges or checkRequiredFieldUpdateEducationHistory, which
 * compare the form against that baseline before any request. Create, update and delete share
 * savedCallback, which stores the returned user JSON and finishes the screen. Between onStart and
 * onStop a local broadcast receiver can slide in a job banner over the form.
 */
package com.raltalin.android.sling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.SchoolDTO;
import com.raltalin.android.sling.model.SocketReceivedDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyChoiceDialog;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
  * Screen for creating or editing one education history record, the sibling of
  * EditWorkExperienceActivity. Edit mode is chosen when AppCache.selectedSchoolDTO is set on entry;
  * otherwise a blank record is created. While visible, it also shows a banner when an interview
  * broadcast arrives.
  */
public class EditEducationHistoryActivity extends AppCompatActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate, so these views can only be used after that call.
     * The course field is a TextView that is set by a tap and a result, not by typing.
     */
    @BindView(R.id.universityEditText) EditText universityEditText;
    @BindView(R.id.courseNameEditText) TextView courseNameEditText;
    @BindView(R.id.courseDetailEditText) EditText courseDetailEditText;
    @BindView(R.id.startYearButton) Button startYearButton;
    @BindView(R.id.endYearButton) Button endYearButton;
    @BindView(R.id.updateButton) Button updateButton;

    /**
     * Banner views touched only by mInterviewReceiver; the banner starts hidden and is hidden
     * again by its own buttons.
     */
    @BindView(R.id.jobMatchWrapper) RelativeLayout jobMatchWrapper;
    @BindView(R.id.jobMatchContent) TextView jobMatchContent;
    @BindView(R.id.jobCompanyImage) RoundedImageView jobCompanyImage;
    @BindView(R.id.buttonViewJob) Button buttonViewJob;
    @BindView(R.id.buttonCancel) Button buttonCancel;

    private Context context = this;
    /**
     * Progress dialog shown before each network call and dismissed in both savedCallback branches.
     */
    private ProgressDialog pd;

    /**
     * Stays null when the cached user JSON does not parse as a success.
     */
    private UserInfoDTO cacheUserInfoDTO;
    /**
     * Baseline for checkForUnsavedChanges; its id picks update over create and is the id sent on
     * delete. Save builds a new object, so the baseline keeps its values.
     */
    private SchoolDTO cacheSchoolDTO = null;

    /**
     * Start-year choices, newest first after onCreate reverses them.
     */
    private ArrayList<Integer> yearList = new ArrayList<>();
    /**
     * End-year choices, ascending, with one sentinel year after the current one.
     */
    private ArrayList<Integer> endYearList = new ArrayList<>();
    /**
     * -1 means no year picked yet; checkRequiredFieldUpdateEducationHistory rejects any negative
     * value.
     */
    private int startYear = -1;
    private int endYear = -1;

    /**
     * Request code matched in onActivityResult to pick up the chosen course.
     */
    private final int REQUEST_KEYWORD_SUGGESTION = 200;
    private ArrayList<Integer> reversedEndYearList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns from the course picker and job detail screens.
        Util.analyticLogScreen(this, Constants.ANALYTICS_SCREEN_EDIT_EDUCATION_HISTORY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editeducationhistory);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared and only the Up arrow shows; Up is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Parse result checked through isSuccess; only a successful parse sets cacheUserInfoDTO.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if (dto.isSuccess) {
            cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }

        // Reads the shared selection: a non-null value puts the screen in edit mode.
        cacheSchoolDTO = AppCache.selectedSchoolDTO;

        // Both loops run from 1960 up to the current year Y inclusive, so each list holds Y - 1960
        // + 1 years; for Y = 1962 that is 1960, 1961, 1962.
        for (int i = 1960; i < Calendar.getInstance().get(Calendar.YEAR) + 1 ; i++) {
            yearList.add(i);
        }
        for (int i = 1960; i < Calendar.getInstance().get(Calendar.YEAR) + 1; i++) {
            endYearList.add(i);
        }
        // A year far in the future stands for "Present"
        endYearList.add(Calendar.getInstance().get(Calendar.YEAR) + 2000);

        // yearList becomes newest-first. endYearList stays ascending for createEndYearDialog, and
        // reversedEndYearList keeps the reversed copy used to map a tapped index back to a year.
        Collections.reverse(yearList);
        // Trace for Y = 1962: yearList becomes [1962, 1961, 1960], endYearList stays [1960, 1961,
        // 1962, 3962] and reversedEndYearList becomes [3962, 1962, 1961, 1960].
        reversedEndYearList.addAll(endYearList);
        Collections.reverse(reversedEndYearList);

        // Keeps the keyboard closed when the screen opens, even though it starts on text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        startYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createStartYearDialog();
            }
        });

        endYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createEndYearDialog();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed first so any alert from validation is not covered by it.
                hideKeyboard();
                checkRequiredFieldUpdateEducationHistory();
            }
        });

        // Edit mode: the form and both year fields are filled from the loaded record so that an
        // untouched form compares equal.
        if (cacheSchoolDTO != null) {
            populateView();
            updateButton.setText("UPDATE");
        } else {
            // A blank record is the baseline for checkForUnsavedChanges; its unset id routes the save
            // to create.
            cacheSchoolDTO = new SchoolDTO();
            cacheSchoolDTO.schoolName = "";
            cacheSchoolDTO.startYear = -1;
            cacheSchoolDTO.endYear = -1;
            cacheSchoolDTO.courseDetail = "";
            cacheSchoolDTO.courseName = "";

            updateButton.setText("CREATE");
        }

        // The course is picked in KeywordSuggestionActivity; with no INTENT_PARAMS_TYPE it lists
        // courses. The result arrives in onActivityResult.
        courseNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KeywordSuggestionActivity.class);
                startActivityForResult(intent, REQUEST_KEYWORD_SUGGESTION);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch(item.getItemId()) {

            // Up takes the same path as Back, so the unsaved-changes prompt also guards the
            // toolbar arrow.
            case android.R.id.home:
                {
                    hideKeyboard();
                    checkForUnsavedChanges();
                    result = true;
                }
                break;

            case R.id.action_delete:
                {
                    // Delete is offered only when onCreateOptionsMenu inflated the edit menu. The
                    // dialog cannot be dismissed by tapping outside it, so the user must answer
                    // Yes or No.
                    LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                            .setTopColorRes(R.color.my_primary_light_color)
                            .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                            .setMessage("Do you want to delete this education history?")
                            .setTopTitle("Delete")
                            .setCancelable(false);
                    lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is non-cancelable and stays up until savedCallback
                            // answers the delete.
                            pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                            deleteEducationHistory(cacheSchoolDTO.id);
                        }
                    });
                    lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {}
                    });
                    lovelyStandardDialog.show();
                    result = true;
                }
                break;

            default:
                // Items not handled here go to the framework default, and its return value is
                // passed on.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Reads the cache, not cacheSchoolDTO, which holds a blank record in create mode.
        if (AppCache.selectedSchoolDTO != null) {
            inflater.inflate(R.menu.menu_edit_workexperience, menu);
        } else {
            inflater.inflate(R.menu.menu_empty, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
      * super is not called, so leaving always goes through the unsaved-changes check, which calls
      * finish itself.
      */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        checkForUnsavedChanges();
    }

    private void populateView() {
        courseNameEditText.setText(cacheSchoolDTO.courseName);
        universityEditText.setText(cacheSchoolDTO.schoolName);
        courseDetailEditText.setText(cacheSchoolDTO.courseDetail);
        // startYear is copied from the record so the change check sees no difference until a new
        // year is picked.
        startYearButton.setText(cacheSchoolDTO.startYear + "");
        startYear = cacheSchoolDTO.startYear;
        // Any stored end year later than the current year is shown as "Present".
        if (Calendar.getInstance().get(Calendar.YEAR) < cacheSchoolDTO.endYear) {
            endYearButton.setText("Present");
        } else {
            endYearButton.setText(cacheSchoolDTO.endYear + "");
        }
        // endYear keeps the raw stored value, sentinel included, so re-saving an unchanged Present
        // keeps the same number.
        endYear = cacheSchoolDTO.endYear;
    }

    private void createStartYearDialog() {
        // Labels are built in yearList order, so the index the dialog returns reads the same year
        // back from yearList.
        final String[] nameArray = new String[yearList.size()];
        for (int i = 0; i < yearList.size(); i++) {
            nameArray[i] = yearList.get(i) + "";
        }

        LovelyChoiceDialog lovelyChoiceDialog = new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Choose the year you started the course.")
                .setTopTitle("Year")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        // The year is stored as a number for validation, and the label text is
                        // shown on the button.
                        startYear = yearList.get(index);
                        startYearButton.setText(nameArray[index]);
                    }
                });
        lovelyChoiceDialog.show();
    }

    private void createEndYearDialog() {
        // Trace for Y = 1962: the loop fills ["1960", "1961", "1962", _], the last slot becomes
        // "Present", and the reversal gives ["Present", "1962", "1961", "1960"]. Tapping index 0
        // then reads 3962 from reversedEndYearList.
        final String[] nameArray = new String[endYearList.size()];
        // The last slot, the Y+2000 value, is labelled "Present"; reversing puts it first.
        for (int i = 0; i < endYearList.size() -1 ; i++) {
            nameArray[i] = endYearList.get(i) + "";
        }

        nameArray[endYearList.size() -1] = "Present";
        // Arrays.asList is backed by nameArray, so reversing the list reverses the array in place.
        Collections.reverse(Arrays.asList(nameArray));

        LovelyChoiceDialog lovelyChoiceDialog = new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Choose the year you finished the course.")
                .setTopTitle("Year")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        // reversedEndYearList is the reversed endYearList, so its index matches nameArray.
                        endYear = reversedEndYearList.get(index);
                        endYearButton.setText(nameArray[index]);
                    }
                });
        lovelyChoiceDialog.show();
    }

    /**
      * Compares the trimmed form fields (ignoring case) and chosen years with the record loaded on
      * entry. With no difference it finishes straight away.
      */
    private void checkForUnsavedChanges() {
        boolean isChanges = false;
        String tempSchoolName = "";
        String tempCourseDetail = "";
        String tempCourseName = "";

        // Null or blank fields become "" to match the blank strings of the create-mode baseline,
        // so an untouched new form counts as unchanged.
        if (universityEditText.getText() != null && universityEditText.getText().toString().trim().length() > 0) {
            tempSchoolName = universityEditText.getText().toString().trim();
        }

        if (courseDetailEditText.getText() != null && courseDetailEditText.getText().toString().trim().length() > 0) {
            tempCourseDetail = courseDetailEditText.getText().toString().trim();
        }

        if (courseNameEditText.getText() != null && courseNameEditText.getText().toString().trim().length() > 0) {
            tempCourseName = courseNameEditText.getText().toString().trim();
        }

        // The chain stops at the first difference, since only a yes/no answer is needed. Text is
        // compared without case, so changing only letter case ("MIT" to "mit") does not count as a
        // change.
        if (!cacheSchoolDTO.schoolName.equalsIgnoreCase(tempSchoolName)) {
            isChanges = true;
        } else if (!cacheSchoolDTO.courseDetail.equalsIgnoreCase(tempCourseDetail)) {
            isChanges = true;
        } else if (!cacheSchoolDTO.courseName.equalsIgnoreCase(tempCourseName)) {
            isChanges = true;
        } else if (cacheSchoolDTO.startYear != startYear) {
            isChanges = true;
        } else if (cacheSchoolDTO.endYear != endYear) {
            isChanges = true;
        }

        if (isChanges) {
            final LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                    .setTopColorRes(R.color.my_primary_light_color)
                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                    .setMessage("You have unsaved changes. Do you want to save it?")
                    .setTopTitle("Changes")
                    .setCancelable(false);
            // Yes runs full validation; if a field is missing, the alert is shown and the screen
            // stays open with the edits kept.
            lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkRequiredFieldUpdateEducationHistory();
                }
            });
            lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No drops the edits and closes without any request.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            lovelyStandardDialog.show();

        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
      * Checks fields in a fixed order and reports only the first problem. A non-null id on the
      * loaded record decides update over create.
      */
    private void checkRequiredFieldUpdateEducationHistory() {
        // Validation order: school, course, course detail, start year, end year, then year order.
        // Text fields are trimmed, so spaces alone count as empty.
        if (universityEditText.getText() == null || universityEditText.getText().toString().trim().length() == 0) {
            Util.showAlertDialog(context, "Info", "School name is required.");
        } else if (courseNameEditText.getText() == null || courseNameEditText.getText().toString().trim().length() == 0) {
            Util.showAlertDialog(context, "Info", "Course is required.");
        } else if (courseDetailEditText.getText() == null || courseDetailEditText.getText().toString().trim().length() == 0) {
            Util.showAlertDialog(context, "Info", "Course Details is required.");
        } else if (startYear < 0) {
            Util.showAlertDialog(context, "Info", "Start year is required.");
        } else if (endYear < 0) {
            Util.showAlertDialog(context, "Info", "End year is required.");
        } else if (startYear > endYear) {
            Util.showAlertDialog(context, "Info", "Start Year cannot be after End Year.");
        } else {
            // The progress dialog cannot be cancelled, so the form is blocked until savedCallback
            // runs.
            pd = ProgressDialog.show(context, "", "Please wait...", true, false);

            // Values are trimmed before they are sent, so stored text has no surrounding spaces.
            SchoolDTO savedSchool = new SchoolDTO();
            savedSchool.schoolName = universityEditText.getText().toString().trim();
            savedSchool.courseName = courseNameEditText.getText().toString().trim();
            savedSchool.courseDetail = courseDetailEditText.getText().toString().trim();
            savedSchool.startYear = startYear;
            savedSchool.endYear = endYear;

            // The id is copied onto the new object so the update goes to the same record; the
            // blank record built in onCreate gets no id here, so it goes to create.
            if (cacheSchoolDTO.id != null ) {
                savedSchool.id = cacheSchoolDTO.id;
                updateEducationHistory(savedSchool);
            } else {
                createEducationHistory(savedSchool);
            }
        }
    }

    /** Each save and the delete answer the full user; it is cached and the screen closes. */
    private final AppHttpCallback savedCallback = new AppHttpCallback() {
        @Override
        public void onSuccess(AppHttpResponse response) {
            Util.log("response = " + response.getMessage());
            // The dialog is dismissed before parsing, so it also closes when the body reports a
            // failure.
            if (pd != null) { pd.dismiss(); }

            // A transport success can still carry a failure in the body; in that case the error
            // dialog shows and the screen stays open.
            DTOParser dto = DTOParser.parse(response.getMessage());
            if (dto.isSuccess) {
                // The response body replaces the cached user JSON that onCreate read.
                AppCache.updateUserJson(response.getMessage());
                // RESULT_OK tells a caller that started this screen for a result to refresh its
                // data.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                Util.showErrorDialog(context, response);
            }
        }

        @Override
        public void onFailure(AppHttpResponse response) {
            if (pd != null) { pd.dismiss(); }
            // A null or empty failure message shows no dialog; only the progress dialog is closed.
            if (response.getMessage() != null && response.getMessage().length() > 0) {
                // A timeout gets a non-cancelable info dialog asking the user to try again; no
                // retry is made automatically.
                if (response.getMessage().contains(Constants.CONNECTION_TIMEOUT_ERROR)) {
                    new LovelyInfoDialog(context).setTopColorRes(R.color.my_primary_light_color)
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
    };

    /**
     * Update, create and delete each pass savedCallback to the matching AppApi call.
     */
    private void updateEducationHistory(SchoolDTO savedSchool) {
        AppApi.updateEducationHistory(savedSchool, savedCallback);
    }

    private void createEducationHistory(SchoolDTO savedSchool) {
        AppApi.createEducationHistory(savedSchool, savedCallback);
    }

    private void deleteEducationHistory(long schoolID) {
        AppApi.deleteEducationHistory(schoolID, savedCallback);
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The interview banner only appears while this screen is visible.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver, new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Pairs with the registration in onStart. Any exception from unregistering is printed
            // and not thrown.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context ctx, Intent intent) {
            // The payload is a string extra that parseSocket turns into a SocketReceivedDTO.
            final String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");
            // Broadcasts that fail to parse, or are not interviews, are dropped without any sign
            // to the user.
            final DTOParser dto = DTOParser.parseSocket(recvMessage);
            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);
                if (socketReceivedDTO.isInterview()) {
                    // If the banner is already showing, later interview broadcasts are ignored.
                    if (jobMatchWrapper.getVisibility() != View.VISIBLE) {
                        jobMatchWrapper.setVisibility(View.VISIBLE);
                        Animation slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                        // The 300 ms duration overrides whatever duration the animation resource
                        // sets.
                        slideInAnim.setDuration(300);
                        jobMatchWrapper.startAnimation(slideInAnim);

                        // Message is the company name followed by the job_match_message string.
                        jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));

                        // Logo URL is Constants.IMAGE_URL with the logo path appended; placeholder
                        // and error images cover loading and failed loads.
                        Picasso.with(EditEducationHistoryActivity.this)
                                .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)
                                .placeholder(R.drawable.ic_loading_placeholder)
                                .error(R.drawable.ic_error_placeholder)
                                .into(jobCompanyImage);

                        // Listeners are set again each time the banner appears, so they capture
                        // the job from the latest broadcast.
                        buttonViewJob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EditEducationHistoryActivity.this, JobDetailActivity.class);
                                // The job id goes to JobDetailActivity under the "jobID" extra.
                                intent.putExtra("jobID", socketReceivedDTO.job.id);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                // The banner is hidden after navigating so a later broadcast can
                                // show it again.
                                jobMatchWrapper.setVisibility(View.GONE);
                            }
                        });

                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing hides the banner first, then a non-cancelable note
                                // tells the user where the job can be found later.
                                jobMatchWrapper.setVisibility(View.GONE);
                                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                                        .setTopColorRes(R.color.my_primary_light_color)
                                        .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                        .setMessage("You can find this job under Auto-Interviu section in Chat page")
                                        .setTopTitle("Auto-Interviu")
                                        .setCancelable(false);
                                lovelyStandardDialog.setPositiveButton("Got It!", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {}
                                });
                                lovelyStandardDialog.show();
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_KEYWORD_SUGGESTION:
                // A cancelled pick leaves the old course.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    // The chosen keyword replaces the course text, which then takes part in the
                    // change check and validation.
                    courseNameEditText.setText(data.getStringExtra("keyword"));
                }
                break;

            default:
                // Other request codes go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
