/*
 * Runs a keyword search screen that asks the server for suggestions on every edit of the text box
 * and lists them. The text watcher feeds retrieveSuggestion, whose callback drops stale replies
 * and refills suggestionList in place; the adapter shows that list and the item click reads from
 * it by position. A tapped suggestion, or the trimmed typed text on the done key, goes to
 * returnKeyword, which sets the result and closes the screen. The up arrow closes it without a
 * result, and onCreate loads suggestions for the empty keyword once, before the user types.
 */
package com.raltalin.android.sling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.JsonNode;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.http.AppApi;

import java.util.ArrayList;

/**
 * Lets the user type a keyword and pick one of the server's suggestions: job positions when
 * "INTENT_PARAMS_TYPE" is Constants.FROM_WORK_POSITION, courses otherwise. The reply's result is
 * an array of strings. The picked (or typed, on the keyboard's done key) text goes back with
 * RESULT_OK in the "keyword" extra.
 */
public class KeywordSuggestionActivity extends AppCompatActivity {

    @BindView(R.id.keywordEditText)
    EditText keywordEditText;

    @BindView(R.id.suggestionListView)
    ListView suggestionListView;

    private Context context = this;
    /**
     * Chooses the suggestion endpoint. It is -1 when the caller sent no INTENT_PARAMS_TYPE, and -1
     * is handled as courses.
     */
    private int type;
    /**
     * The adapter's backing list. It is cleared and refilled in place and never replaced, so the
     * adapter and the item-click positions keep pointing at the same list.
     */
    private ArrayList<String> suggestionList = new ArrayList<>();
    private ArrayAdapter<String> suggestionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_suggestion);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        type = getIntent().getIntExtra("INTENT_PARAMS_TYPE", -1);

        suggestionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, suggestionList);
        suggestionListView.setAdapter(suggestionAdapter);
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index suggestionList directly because the adapter shows that same
                // list.
                returnKeyword(suggestionList.get(position));
            }
        });

        keywordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends a request on every change with the untrimmed text, so the stale-reply
                // check in retrieveSuggestion compares like with like.
                retrieveSuggestion(s.toString());
            }
        });

        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed, so a keyword of only spaces counts as empty.
                String keyword = keywordEditText.getText().toString().trim();
                if (keyword.length() > 0) {
                    returnKeyword(keyword);
                }
                // Consumes every editor action, so with empty text the done key does nothing and
                // the screen stays open.
                return true;
            }
        });

        // The box is still empty here, so this reply passes the stale check and fills the list
        // before the first keystroke.
        retrieveSuggestion("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes without calling setResult, so the caller gets
                // RESULT_CANCELED.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the home arrow is handled, in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void returnKeyword(String keyword) {
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        // The result must be set before finish() for the caller's onActivityResult to receive it.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void retrieveSuggestion(final String keyword) {
        AppHttpCallback callback = new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                // A reply for a keyword the user has since changed is dropped.
                if (!keyword.equals(keywordEditText.getText().toString())) {
                    return;
                }

                // result is walked as a JSON array; a missing result yields no items and just
                // empties the list.
                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    suggestionList.clear();
                    for (JsonNode node : dto.node.path("result")) {
                        suggestionList.add(node.asText());
                    }
                    suggestionAdapter.notifyDataSetChanged();
                } else {
                    Util.showErrorDialog(context, response);
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                Util.showErrorDialog(context, response);
            }
        };

        if (type == Constants.FROM_WORK_POSITION) {
            AppApi.retrieveJobPositionKeywordSuggestion(keyword, callback);
        } else {
            AppApi.retrieveCourseKeywordSuggestion(keyword, callback);
        }
    }
}
