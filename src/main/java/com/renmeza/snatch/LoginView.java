/*
 * Signs the user in. The login button runs LoginUser with the trimmed email and the password as
 * typed, forgot-password runs ForgotPassword with the trimmed email, register opens RegisterView,
 * and the fourth button only shows a toast. LoginUser resets the stored user_id to "0" before
 * calling userLogin and afterwards checks whether it changed. The change decides success, while
 * the returned string only chooses which error to show.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.utils.CommonUtils;

/**
 * Sign-in screen. A stored user_id after the login call means the login worked.
 */
public class LoginView extends Activity {

	EditText edemail, edpwd;
	Button login, register, forgotPw, signupFB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login_view);

		edemail = (EditText) findViewById(R.id.editText_email);
		edpwd = (EditText) findViewById(R.id.editText_password);
		login = (Button) findViewById(R.id.Button_Login);
		register = (Button) findViewById(R.id.Button_Register);
		forgotPw = (Button) findViewById(R.id.Button_forgotpassword);
		signupFB = (Button) findViewById(R.id.Button_SignupFB);

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the email is trimmed, so spaces in the password are sent.
				String[] details = { edemail.getText().toString().trim(),
						edpwd.getText().toString() };
				new LoginUser().execute(details);
			}
		});

		forgotPw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ForgotPassword().execute(edemail.getText().toString().trim());
			}
		});

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), RegisterView.class));
			}
		});

		// The Facebook stand-in declines every sign-in.
		signupFB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(LoginView.this,
						"Facebook sign-in is not available", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Returns what userLogin returns: "success", the no_network text, or null.
	 */
	public class LoginUser extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String s = null;
			// Signing up stores a user too: only this login may leave one stored.
			CommonUtils.saveInSharedPreference("user_id", "0", LoginView.this);
			try {
				s = DataManager.getInstance(getApplicationContext()).userLogin(
						params[0], params[1], LoginView.this);
			} catch (Exception e) {
			}
			// Null when userLogin throws, since the exception is swallowed.
			return s;
		}

		@Override
		protected void onPostExecute(String s) {
			// Success is judged by the stored user_id, not by s. If user_id is set, MainTabView
			// opens. Otherwise a non-null s other than "success", such as the no_network text, is
			// shown as it is. A null s, or "success" with user_id still "0", shows the generic
			// message.
			if (!"0".equals(CommonUtils.getFromSharedPreference("user_id", "0", LoginView.this))) {
				Intent mainIntent = new Intent(getApplicationContext(), MainTabView.class);
				// The tutorial shows over the contacts tab on the first login only.
				if ("0".equals(CommonUtils.getFromSharedPreference("tutorial_shown", "0", LoginView.this))) {
					CommonUtils.saveInSharedPreference("tutorial_shown", "1", LoginView.this);
					mainIntent.putExtra("contact", true);
				}
				// Finishes the MainTabView that opened this screen, so a new one starts.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				// Removes this screen, so back does not return to the login form.
				finish();
			} else if (s != null && !"success".equals(s)) {
				Toast.makeText(LoginView.this, s, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(LoginView.this, "Invalid email or password",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends the reset request, then shows a toast naming the email. The toast appears whatever the
	 * call's outcome, because any exception is swallowed.
	 */
	public class ForgotPassword extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				DataManager.getInstance(getApplicationContext()).forgotPw(params[0], LoginView.this);
			} catch (Exception e) {
			}
			// Returns the email so onPostExecute can name it.
			return params[0];
		}

		@Override
		protected void onPostExecute(String email) {
			Toast.makeText(LoginView.this,
					"Password reset requested for " + email, Toast.LENGTH_LONG).show();
		}
	}
}
