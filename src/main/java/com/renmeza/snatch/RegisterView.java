/*
 * Collects sign-up details, checks them in a fixed order on the main thread, and sends them to
 * DataManager.registerLogin from a background RegisterUser task. onCreate binds the views and
 * fills the country-code spinner. It also pre-fills the names and email from the Intent extras
 * "fname", "lname" and "email" when any extras are present. A "success" reply sends the user to
 * LoginView, and any other reply is shown in a toast.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renmeza.snatch.data.DataManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterView extends Activity {

	EditText edfname, edlname, edemail, edpwd, edrepwd, edphn;
	Button signup;
	ToggleButton tog;
	ProgressBar pw;
	Spinner language_sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window changes come before setContentView, since window features must be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.register_view);
		initializeComponents();
		initializeSpinner();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			String fname = b.getString("fname");
			String lname = b.getString("lname");
			String email = b.getString("email");
			setData(fname, lname, email);
		}
		signup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each spinner entry is split on commas and the second part is the code, so an
				// entry "A,12" gives "12". An entry with no comma throws here.
				String[] arr=language_sp.getSelectedItem().toString().split(",");
				String code = arr[1];
				if (validateUserAccount()) {
					// Position matters: doInBackground passes indexes 0 to 7 to registerLogin in
					// this order, with the fixed "00" at index 6 and the spinner code last.
					String[] details = {
							edfname.getText().toString(),
							edlname.getText().toString(),
							edemail.getText().toString(),
							edphn.getText().toString(),
							edpwd.getText().toString(),
							edrepwd.getText().toString(), "00", code };
					pw.setVisibility(View.VISIBLE);
					new RegisterUser().execute(details);
				}
			}
		});

		// Replaces the identical listener set in initializeComponents, so only this one is active.
		tog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (tog.isChecked()) {
					tog.setEnabled(true);
					tog.setText("agree");
				} else
					tog.setText("disgree");

			}
		});

	}

	private void initializeSpinner() {
		pw = (ProgressBar) findViewById(R.id.progressBar);
		pw.setVisibility(View.INVISIBLE);
				
		// The spinner shows the raw country_codes entries, and signup later splits the selected
		// one.
		String[] array_spinner=getResources().getStringArray(R.array.country_codes);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_spinner);
        language_sp.setAdapter(adapter);
		
	}

	/**
	 * Each setText has its own try, so a failure on one field still lets the others be filled.
	 */
	private void setData(String fname, String lname, String email) {

        try {
        	edfname.setText(fname);	
		} catch (Exception e) {
		}
		
        try {
        	edlname.setText(lname);	
		} catch (Exception e) {
		}
		
        try {
        	edemail.setText(email);	
		} catch (Exception e) {
		}
		
		
	}

	private void initializeComponents() {
		language_sp=(Spinner)findViewById(R.id.language_sp);
		edfname = (EditText) findViewById(R.id.editText_fname);
		edlname = (EditText) findViewById(R.id.editText_lname);
		edemail = (EditText) findViewById(R.id.editText_R_email);
		edpwd = (EditText) findViewById(R.id.editText_R_password);
		edrepwd = (EditText) findViewById(R.id.editText_R_confirmpwd);
		edphn = (EditText) findViewById(R.id.editText_R_phone);
		signup = (Button) findViewById(R.id.Button_Signup);
		tog = (ToggleButton) findViewById(R.id.toggleButton);
		tog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (tog.isChecked()) {
					tog.setEnabled(true);
					tog.setText("agree");
				} else
					tog.setText("disgree");

			}
		});
	}

	/**
	 * Returns true only when both values are non-null and equal. String.equals is symmetric, so
	 * the order of the arguments does not change the result.
	 */
	private boolean checkPassWordAndConfirmPassword(String password,
			String ConfirmPassword) {
		boolean pstatus = false;
		if (ConfirmPassword != null && password != null) {
			if (password.equals(ConfirmPassword)) {
				pstatus = true;
			}
		}
		return pstatus;
	}

	private boolean validEmail(String email) {
		String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
		Pattern pattern = Pattern.compile(emailPattern);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Checks run top to bottom and stop at the first failure, so only one error is shown at a
	 * time. Name and email checks use trimmed text, but the password checks do not.
	 */
	private boolean validateUserAccount() {
		boolean valid = true;
		String getfname = edfname.getText().toString();
		String getlname = edlname.getText().toString();
		String getemail = edemail.getText().toString();
		String getpwd = edpwd.getText().toString();
		String getrepwd = edrepwd.getText().toString();
		String getphn = edphn.getText().toString();

		if (edfname.getText().toString().trim().length() == 0) {
			edfname.setError("Please enter first name");
			edfname.requestFocus();
			valid = false;
		} else if (edlname.getText().toString().trim().length() == 0) {
			edlname.setError("Please enter last name");
			edlname.requestFocus();
			valid = false;
		} else if (edemail.getText().toString().trim().length() == 0) {
			edemail.setError("Please enter email");
			edemail.requestFocus();
			valid = false;
		} else if (!validEmail(getemail)) {
			edemail.setError("Please enter a valid email");
			edemail.requestFocus();
			valid = false;
		} else if (edpwd.getText().length() == 0) {
			edpwd.setError("Please enter password");
			edpwd.requestFocus();
			valid = false;
		} else if (edrepwd.getText().length() == 0) {
			edrepwd.setError("Please enter confirm password");
			edrepwd.requestFocus();
			valid = false;
		} else if (edpwd.getText().length() < 6) {
			edpwd.setError("Password should be more than 5 characters");
			edpwd.requestFocus();
			valid = false;
		} else if (!checkPassWordAndConfirmPassword(getrepwd, getpwd)) {
			edrepwd.setError("Confirm password doesn't match the password");
			edrepwd.requestFocus();
			valid = false;
		} else if (getphn.toString().trim().length() == 0) {
			edphn.setError("Please enter phone no");
			edphn.requestFocus();
			valid = false;
		}

		else if (getphn.length() > 15) {
			edphn.setError("Phone no should be less than or equal 15 characters");
			edphn.requestFocus();
			valid = false;
		} else if (language_sp.getSelectedItem().toString().trim().length() == 0 ) {
			Toast.makeText(getApplicationContext(),
					"Please enter international phone code", Toast.LENGTH_SHORT)
					.show();
			
		} else if (!tog.isChecked()) {
			Toast.makeText(getApplicationContext(),
					"Agree to terms and condition", Toast.LENGTH_SHORT).show();
			valid = false;
		}

		return valid;
	}

	/**
	 * Runs the network call off the main thread and reports the outcome back on it in
	 * onPostExecute.
	 */
	public class RegisterUser extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String s=null;
			// Any exception leaves s null, which onPostExecute reports as a failed registration.
			try {
				DataManager userdata = DataManager.getInstance(getApplicationContext());
				s = userdata.registerLogin(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6], params[7],RegisterView.this);
			} catch (Exception e) {
			}
			
			return s;
		}

		@Override
		protected void onPostExecute(String s) {
			pw.setVisibility(View.INVISIBLE);
			// s is null or empty when the registration request failed
			if ("success".equalsIgnoreCase(s)) {
				Toast.makeText(RegisterView.this,
						"Successfully registered, please login",
						Toast.LENGTH_LONG).show();
				Intent loginIntent = new Intent(getApplicationContext(),
						LoginView.class);
				// CLEAR_TOP returns to a LoginView already in the back stack and removes the
				// activities above it, including this one.
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(loginIntent);
			} else {
				try {
					Toast.makeText(RegisterView.this, s == null || s.length() == 0
							? "Registration failed, please try again" : s,
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}
			}

		}

	}
}
