// Stand-in of the Facebook sign-in screen. A field for a user id and an OK button: OK answers
// RESULT_OK with that id and a newly generated token; Back answers RESULT_CANCELED. The answer's
// extras are the EXTRA_* keys below.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class StandInLoginActivity extends Activity {

  public static final String EXTRA_USER_ID = "user_id";
  public static final String EXTRA_TOKEN = "access_token";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final EditText userId = new EditText(this);
    userId.setHint("User id");
    Button ok = new Button(this);
    ok.setText(android.R.string.ok);
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String id = userId.getText().toString().trim();
        if (id.isEmpty()) {
          userId.setError("User id");
          return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, id)
            .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString()));
        finish();
      }
    });
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(userId);
    layout.addView(ok);
    setContentView(layout);
  }
}
