/*
 * Lets the user create, edit or delete one work-experience entry. onCreate loads the entry picked
 * elsewhere from AppCache.selectedWorkExperienceDTO and fills the form, or starts from a blank
 * baseline in create mode. Year pickers and the keyword-suggestion result fill startYear, endYear
 * and the position field, and the update button validates the form before calling AppApi. On a
 * successful response the cached user JSON is replaced, RESULT_OK is set and the screen closes.
 * Between onStart and onStop a local broadcast receiver can slide in a job-match banner.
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
import com.raltalin.android.sling.model.SocketReceivedDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.raltalin.android.sling.model.WorkExperienceDTO;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyChoiceDialog;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class EditWorkExperienceActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate assigns these views, so nothing may touch them before that
     * call.
     */
    @BindView(R.id.companyNameEditText) EditText companyNameEditText;
    /**
     * The position is not typed: a tap opens KeywordSuggestionActivity, and the text comes from
     * the stored entry or from the "keyword" extra returned by that screen.
     */
    @BindView(R.id.positionEditText) TextView positionEditText;
    @BindView(R.id.jobDetailEditText) EditText jobDetailEditText;
    @BindView(R.id.startYearButton) Button startYearButton;
    @BindView(R.id.endYearButton) Button endYearButton;
    @BindView(R.id.updateButton) Button updateButton;

    /**
     * Job-match banner views stay hidden until mInterviewReceiver gets an interview message while
     * the screen is started.
     */
    @BindView(R.id.jobMatchWrapper) RelativeLayout jobMatchWrapper;
    @BindView(R.id.jobMatchContent) TextView jobMatchContent;
    @BindView(R.id.jobCompanyImage) RoundedImageView jobCompanyImage;
    @BindView(R.id.buttonViewJob) Button buttonViewJob ;
    @BindView(R.id.buttonCancel) Button buttonCancel;

    /**
     * Points at the activity itself, so anonymous listeners can pass it to dialogs where `this`
     * would mean the listener.
     */
    private Context context = this;
    /**
     * Shown before each save or delete request and dismissed in both callbacks; the null checks
     * cover callbacks that arrive before any dialog was assigned.
     */
    private ProgressDialog pd;

    /**
     * Set only when the cached user JSON parses successfully; otherwise it stays null.
     */
    private UserInfoDTO cacheUserInfoDTO;
    /**
     * Baseline for the unsaved-changes check, and its id chooses update or create. In create mode
     * it holds empty strings and -1 years, so an untouched form compares equal and
     * equalsIgnoreCase never runs on null.
     */
    private WorkExperienceDTO cacheWorkExperienceDTO = null;

    /**
     * Start-year choices; after onCreate they run newest first, so a dialog index maps straight to
     * a year.
     */
    private ArrayList<Integer> yearList = new ArrayList<>();
    /**
     * End-year choices in ascending order plus a final "Present" value; createEndYearDialog builds
     * labels from this order.
     */
    private ArrayList<Integer> endYearList = new ArrayList<>();
    /**
     * -1 means "not chosen yet". Validation rejects any negative value, and the unsaved-changes
     * check compares these with the baseline years.
     */
    private int startYear = -1;
    private int endYear = -1;

    /**
     * Request code that onActivityResult matches to copy the chosen keyword into the position
     * field.
     */
    private final int REQUEST_KEYWORD_SUGGESTION = 200;
    /**
     * Reversed copy of endYearList, filled once in onCreate and read by the end-year dialog.
     */
    private ArrayList<Integer> reversedEndYearList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view on every resume, including each return from
        // KeywordSuggestionActivity or JobDetailActivity.
        Util.analyticLogScreen(this, Constants.ANALYTICS_SCREEN_EDIT_WORK_EXPERIENCE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editworkexperience);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a successful parse yields cacheUserInfoDTO; a failed parse leaves it null.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if (dto.isSuccess) {
            cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }

        // A null selection means create mode; onCreateOptionsMenu reads the same cache field to
        // decide whether the delete action exists.
        cacheWorkExperienceDTO = AppCache.selectedWorkExperienceDTO;

        // The bound is Y+1 with a strict less-than, so the current year Y is included, giving
        // Y-1959 entries starting at 1960.
        for (int i = 1960; i < Calendar.getInstance().get(Calendar.YEAR) + 1 ; i++) {
            yearList.add(i);
        }
        // Built as a separate list because only the end-year choices get the extra "Present" value
        // appended below.
        for (int i = 1960; i < Calendar.getInstance().get(Calendar.YEAR) + 1; i++) {
            endYearList.add(i);
        }
        // A year far in the future stands for "Present"
        endYearList.add(Calendar.getInstance().get(Calendar.YEAR) + 2000);

        // Both lists run from 1960 to the current year Y inclusive, and endYearList ends with
        // Y+2000. Here yearList becomes newest-first, Y down to 1960. endYearList stays ascending
        // because createEndYearDialog builds its labels from it before reversing. reversedEndYearList
        // keeps the reversed copy used to map a tapped index back to a year.
        Collections.reverse(yearList);
        reversedEndYearList.addAll(endYearList);
        Collections.reverse(reversedEndYearList);

        // Keeps the soft keyboard closed when the screen opens, even though the first field is
        // editable.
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

        // Hides the keyboard before validating. Saving happens only through
        // checkRequiredFieldUpdateWorkExperience, which may stop at an alert instead.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                checkRequiredFieldUpdateWorkExperience();
            }
        });

        // With a selected entry the form is filled and the fields are seeded from it; otherwise a
        // blank baseline is built so later comparisons have non-null values.
        if (cacheWorkExperienceDTO != null) {
            populateView();
            updateButton.setText("UPDATE");
        } else {
            // The -1 years match the initial startYear and endYear fields, and the empty strings
            // match the "" that checkForUnsavedChanges uses for blank fields, so leaving an empty
            // form asks nothing.
            cacheWorkExperienceDTO = new WorkExperienceDTO();
            cacheWorkExperienceDTO.companyName = "";
            cacheWorkExperienceDTO.startYear = -1;
            cacheWorkExperienceDTO.endYear = -1;
            cacheWorkExperienceDTO.jobDetail = "";
            cacheWorkExperienceDTO.position = "";

            updateButton.setText("CREATE");
        }

        // The result comes back through onActivityResult under REQUEST_KEYWORD_SUGGESTION.
        positionEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KeywordSuggestionActivity.class);
                intent.putExtra("INTENT_PARAMS_TYPE", Constants.FROM_WORK_POSITION);
                startActivityForResult(intent, REQUEST_KEYWORD_SUGGESTION);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch(item.getItemId()) {

            // The toolbar up arrow follows the same path as the back key, so unsaved edits get the
            // same prompt.
            case android.R.id.home:
                {
                    hideKeyboard();
                    checkForUnsavedChanges();
                    result = true;
                }
                break;

            case R.id.action_delete:
                {
                    LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                            .setTopColorRes(R.color.my_primary_light_color)
                            .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                            .setMessage("Do you want to delete this work experience?")
                            .setTopTitle("Delete")
                            .setCancelable(false);
                    lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The progress dialog is not cancelable and is dismissed only inside
                            // deleteWorkExperience's callbacks.
                            pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                            deleteWorkExperience(cacheWorkExperienceDTO.id);
                        }
                    });
                    // The "No" listener does nothing more, leaving the entry and the screen as
                    // they were.
                    lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {}
                    });
                    lovelyStandardDialog.show();
                    result = true;
                }
                break;

            default:
                // Items other than up and delete go to the default handling, and its return value
                // is passed through.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Delete is offered only when an existing entry was selected; create mode inflates
        // menu_empty instead.
        if (AppCache.selectedWorkExperienceDTO != null) {
            inflater.inflate(R.menu.menu_edit_workexperience, menu);
        } else {
            inflater.inflate(R.menu.menu_empty, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the screen closes only through the finish calls
        // inside checkForUnsavedChanges.
        hideKeyboard();
        checkForUnsavedChanges();
    }

    /**
     * Copies the stored entry into the views and seeds startYear and endYear with its years, so an
     * unedited form equals the baseline.
     */
    private void populateView() {
        positionEditText.setText(cacheWorkExperienceDTO.position);
        companyNameEditText.setText(cacheWorkExperienceDTO.companyName);
        jobDetailEditText.setText(cacheWorkExperienceDTO.jobDetail);
        startYearButton.setText(cacheWorkExperienceDTO.startYear + "");
        startYear = cacheWorkExperienceDTO.startYear;
        // Any end year after the current year is shown as "Present". For example, the stored value
        // Y+2000 from the end-year dialog exceeds Y and takes this branch.
        if (Calendar.getInstance().get(Calendar.YEAR) < cacheWorkExperienceDTO.endYear) {
            endYearButton.setText("Present");
        } else {
            endYearButton.setText(cacheWorkExperienceDTO.endYear + "");
        }
        endYear = cacheWorkExperienceDTO.endYear;
    }

    private void createStartYearDialog() {
        // Labels follow yearList's newest-first order, so label index i and yearList.get(i) always
        // name the same year.
        final String[] nameArray = new String[yearList.size()];
        for (int i = 0; i < yearList.size(); i++) {
            nameArray[i] = yearList.get(i) + "";
        }

        LovelyChoiceDialog lovelyChoiceDialog = new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Choose the year you started the position.")
                .setTopTitle("Year")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        // Only the field and button text change here; nothing is saved until the
                        // update button or the unsaved-changes prompt runs validation.
                        startYear = yearList.get(index);
                        startYearButton.setText(nameArray[index]);
                    }
                });
        lovelyChoiceDialog.show();
    }

    private void createEndYearDialog() {
        final String[] nameArray = new String[endYearList.size()];
        // The loop stops one short of the end, so the last slot, which holds Y+2000, gets the
        // "Present" label instead of that number.
        for (int i = 0; i < endYearList.size() -1 ; i++) {
            Util.log("****** " + endYearList.get(i));
            nameArray[i] = endYearList.get(i) + "";
        }

        nameArray[endYearList.size() -1] = "Present";
        // Arrays.asList is a view backed by nameArray, so this reverses the array itself. For a
        // list 1960..Y plus Y+2000 the labels become "Present", "Y", ..., "1960".
        Collections.reverse(Arrays.asList(nameArray));

        LovelyChoiceDialog lovelyChoiceDialog = new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.my_primary_light_color)
                .setMessage("Choose the year you leave the position.")
                .setTopTitle("Year")
                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                .setItems(nameArray, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        // reversedEndYearList is the reversed endYearList, so its index matches the
                        // reversed nameArray. Index 0 is the "Present" value Y+2000, index 1 is Y,
                        // and the last index is 1960. If either ordering changes alone, a tap
                        // stores a different year than the one shown.
                        endYear = reversedEndYearList.get(index);
                        endYearButton.setText(nameArray[index]);
                    }
                });
        lovelyChoiceDialog.show();
    }

    /**
     * Compares the trimmed field text with the baseline case-insensitively and the chosen years
     * exactly. The else-if chain stops at the first difference, so any single difference triggers
     * the prompt. Example: baseline "Sales" against the typed "sales " counts as no change.
     */
    private void checkForUnsavedChanges() {
        boolean isChanges = false;
        String tempCompanyName = "";
        String tempJobDetail = "";
        String tempPosition = "";

        // A null or blank field becomes "" so it can equal an empty baseline string.
        if (companyNameEditText.getText() != null && companyNameEditText.getText().toString().trim().length() > 0) {
            tempCompanyName = companyNameEditText.getText().toString().trim();
        }

        if (jobDetailEditText.getText() != null && jobDetailEditText.getText().toString().trim().length() > 0) {
            tempJobDetail = jobDetailEditText.getText().toString().trim();
        }

        if (positionEditText.getText() != null && positionEditText.getText().toString().trim().length() > 0) {
            tempPosition = positionEditText.getText().toString().trim();
        }

        if (!cacheWorkExperienceDTO.companyName.equalsIgnoreCase(tempCompanyName)) {
            isChanges = true;
        } else if (!cacheWorkExperienceDTO.jobDetail.equalsIgnoreCase(tempJobDetail)) {
            isChanges = true;
        } else if (!cacheWorkExperienceDTO.position.equalsIgnoreCase(tempPosition)) {
            isChanges = true;
        } else if (cacheWorkExperienceDTO.startYear != startYear) {
            isChanges = true;
        } else if (cacheWorkExperienceDTO.endYear != endYear) {
            isChanges = true;
        }

        // "Yes" runs the same validation as the update button, so a failed check leaves the screen
        // open with an alert. "No" discards the edits and closes with a fade.
        if (isChanges) {
            final LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                    .setTopColorRes(R.color.my_primary_light_color)
                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                    .setMessage("You have unsaved changes. Do you want to save it?")
                    .setTopTitle("Changes")
                    .setCancelable(false);
            lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkRequiredFieldUpdateWorkExperience();
                }
            });
            lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            lovelyStandardDialog.show();

        } else {
            // With nothing changed the screen closes at once, without a dialog.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
     * The checks run in this order, and only the first failure is reported. The year check
     * compares plain numbers, so "Present" stored as Y+2000 passes against any start year, while a
     * start year above a numeric end year is rejected.
     */
    private void checkRequiredFieldUpdateWorkExperience() {
        if (companyNameEditText.getText() == null || companyNameEditText.getText().toString().trim().length() == 0) {
            Util.showAlertDialog(context, "Info", "Company name is required.");
        } else if (positionEditText.getText() == null || positionEditText.getText().toString().trim().length() == 0) {
            Util.showAlertDialog(context, "Info", "Position is required.");
        } else if (jobDetailEditText.getText() == null || jobDetailEditText.getText().toString().trim().length() == 0) {
            Util.showAlertDialog(context, "Info", "Job Details is required.");
        } else if (startYear < 0) {
            Util.showAlertDialog(context, "Info", "Start year is required.");
        } else if (endYear < 0) {
            Util.showAlertDialog(context, "Info", "End year is required.");
        } else if (startYear > endYear) {
            Util.showAlertDialog(context, "Info", "Start Year cannot be after End Year.");
        } else {
            // The dialog is not cancelable; it is dismissed only in the update or create
            // callbacks.
            pd = ProgressDialog.show(context, "", "Please wait...", true, false);

            // A fresh DTO is sent rather than the baseline, so the baseline keeps its old values
            // if the request fails and the unsaved-changes check still sees the edits.
            WorkExperienceDTO savedWorkExperience = new WorkExperienceDTO();
            savedWorkExperience.companyName = companyNameEditText.getText().toString().trim();
            savedWorkExperience.position = positionEditText.getText().toString().trim();
            savedWorkExperience.jobDetail = jobDetailEditText.getText().toString().trim();
            savedWorkExperience.startYear = startYear;
            savedWorkExperience.endYear = endYear;

            // A non-null id marks an entry the server already has: the id is copied over and an
            // update is sent. A blank baseline has no id, so a create is sent.
            if (cacheWorkExperienceDTO.id != null ) {
                savedWorkExperience.id = cacheWorkExperienceDTO.id;
                updateWorkExperience(savedWorkExperience);
            } else {
                createWorkExperience(savedWorkExperience);
            }
        }
    }

    /**
     * On success the whole response body replaces the cached user JSON, then RESULT_OK is set and
     * the screen closes with a fade. A response that parses as unsuccessful shows an error dialog
     * and keeps the form open for another try.
     */
    private void updateWorkExperience(WorkExperienceDTO savedWorkExperience) {
        AppApi.updateWorkExperience(savedWorkExperience, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("response = " + response.getMessage());
                if (pd != null) { pd.dismiss(); }

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    UserInfoDTO userInfoDTO = dto.result(UserInfoDTO.class);
                    // The cache is updated before finish, so the caller reads the new user JSON
                    // when it handles RESULT_OK.
                    AppCache.updateUserJson(response.getMessage());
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
                // A failure with a null or empty message only dismisses the progress dialog;
                // nothing else is shown.
                if (response.getMessage() != null && response.getMessage().length() > 0) {
                    // A message containing CONNECTION_TIMEOUT_ERROR gets a retry prompt; any other
                    // message goes to the generic error dialog.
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
        });
    }

    /**
     * Handles the response the same way as updateWorkExperience; the only difference is that
     * AppApi.createWorkExperience is called.
     */
    private void createWorkExperience(WorkExperienceDTO savedWorkExperience) {
        AppApi.createWorkExperience(savedWorkExperience, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("response = " + response.getMessage());
                if (pd != null) { pd.dismiss(); }

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    UserInfoDTO userInfoDTO = dto.result(UserInfoDTO.class);
                    AppCache.updateUserJson(response.getMessage());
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
                if (response.getMessage() != null && response.getMessage().length() > 0) {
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
        });
    }

    /**
     * Called only from the delete confirmation, after pd is shown. The response is handled like a
     * save: the cached user JSON is replaced, RESULT_OK is set and the screen closes.
     */
    private void deleteWorkExperience(long workExperienceID) {
        AppApi.deleteWorkExperience(workExperienceID, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("response = " + response.getMessage());
                if (pd != null) { pd.dismiss(); }

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    UserInfoDTO userInfoDTO = dto.result(UserInfoDTO.class);
                    AppCache.updateUserJson(response.getMessage());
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
                if (response.getMessage() != null && response.getMessage().length() > 0) {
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
        });
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so banners appear only while the screen is
        // started.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver, new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Exceptions from unregistering are caught and only printed, so onStop always
            // completes.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the "BROADCAST_INTERVIEW_INTENT" extra and reacts only to successful interview
     * messages. The banner is filled and its listeners bound only when it is not already visible,
     * so a second message while it shows changes nothing, and the buttons still refer to the first
     * job.
     */
    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context ctx, Intent intent) {
            final String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");
            final DTOParser dto = DTOParser.parseSocket(recvMessage);
            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);
                if (socketReceivedDTO.isInterview()) {
                    Util.log("ALEX TEST BROADCAST RECIVED IS INTERVIEW = " + socketReceivedDTO.job.id);

                    if (jobMatchWrapper.getVisibility() != View.VISIBLE) {
                        jobMatchWrapper.setVisibility(View.VISIBLE);
                        // The banner slides in from the bottom over 300 ms each time it goes from
                        // hidden to visible.
                        Animation slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                        slideInAnim.setDuration(300);
                        jobMatchWrapper.startAnimation(slideInAnim);

                        // The banner text joins the company name, a space and the
                        // job_match_message string.
                        jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));

                        // The logo path is appended to Constants.IMAGE_URL; the placeholder shows
                        // while loading and the error drawable if loading fails.
                        Picasso.with(EditWorkExperienceActivity.this)
                                .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)
                                .placeholder(R.drawable.ic_loading_placeholder)
                                .error(R.drawable.ic_error_placeholder)
                                .into(jobCompanyImage);

                        // Opens the job by its id and hides the banner; this screen stays
                        // underneath, with its form unchanged.
                        buttonViewJob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EditWorkExperienceActivity.this, JobDetailActivity.class);
                                intent.putExtra("jobID", socketReceivedDTO.job.id);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                jobMatchWrapper.setVisibility(View.GONE);
                            }
                        });

                        // Dismissing hides the banner and tells the user where the job can be
                        // found later; "Got It!" only closes that note.
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
        // Only REQUEST_KEYWORD_SUGGESTION is handled here; any other request code goes to the
        // default handling.
        switch (requestCode) {
            case REQUEST_KEYWORD_SUGGESTION:
                // A cancelled result or missing extras leave the current position text as it was.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    positionEditText.setText(data.getStringExtra("keyword"));
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
