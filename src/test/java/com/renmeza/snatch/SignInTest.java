/*
 * Exercises sign-up, login and password reset through LoginView and RegisterView, reading each
 * outcome from the toast the screen shows. The first test walks the whole path: the register
 * button starts RegisterView, form validation and server replies are checked, then login starts
 * MainTabView and Home shows the new name. Other tests cover a wrong password, no network, the FB
 * button, a reset request counted by server, an email domain with mixed characters, and userLogin
 * returning null for a wrong password. The helpers type, click and logIn fill EditTexts by id and
 * return the text of the toast that follows a click.
 */
package com.renmeza.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

	@Test
	public void aNewUserSignsUpThroughTheFormLogsInAndReachesHome() throws Exception {
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		login.findViewById(R.id.Button_Register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterView.class.getName(), next.getComponent().getClassName());
		RegisterView form = Robolectric.buildActivity(RegisterView.class, next).setup().get();

		form.findViewById(R.id.Button_Signup).performClick();
		// getError returns a CharSequence, and String.valueOf turns it into a String, so a missing
		// error compares as "null" and fails the check.
		assertEquals("Please enter first name", String.valueOf(((EditText) form.findViewById(R.id.editText_fname)).getError()));
		long n = System.nanoTime() % 10000000;
		String email = "dan" + n + "@example.com", phone = "55" + n;
		type(form, R.id.editText_fname, "Dan");
		type(form, R.id.editText_lname, "Tester");
		type(form, R.id.editText_R_email, email);
		type(form, R.id.editText_R_password, "secret12");
		type(form, R.id.editText_R_confirmpwd, "secret12");
		type(form, R.id.editText_R_phone, phone);
		((Spinner) form.findViewById(R.id.language_sp)).setSelection(2); // United Kingdom,44
		// Without the terms toggle pressed, a complete form is still refused with this message.
		assertEquals("Agree to terms and condition", click(form, R.id.Button_Signup));
		form.findViewById(R.id.toggleButton).performClick();
		assertEquals("Successfully registered, please login", click(form, R.id.Button_Signup));
		Intent toLogin = shadowOf(form).getNextStartedActivity();
		assertEquals(LoginView.class.getName(), toLogin.getComponent().getClassName());

		// the server's messages: the email is taken, then the phone number
		type(form, R.id.editText_R_phone, "56" + n);
		// The email is reused with a new phone number ("56" plus n), so the server rejects the
		// email.
		assertEquals("has already been taken", click(form, R.id.Button_Signup));
		type(form, R.id.editText_R_email, "x" + email);
		type(form, R.id.editText_R_phone, phone);
		// This reply is compared after trimming, so whitespace around the phone's "taken" message
		// is allowed.
		assertEquals("has already been taken", click(form, R.id.Button_Signup).trim());

		login = Robolectric.buildActivity(LoginView.class, toLogin).setup().get();
		type(login, R.id.editText_email, email);
		type(login, R.id.editText_password, "secret12");
		login.findViewById(R.id.Button_Login).performClick();
		// login is reassigned above, so an effectively final copy is needed for use inside the
		// lambda.
		LoginView shown = login;
		waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
		Intent toMain = shadowOf(login).getNextStartedActivity();
		assertEquals(MainTabView.class.getName(), toMain.getComponent().getClassName());
		assertTrue(toMain.getBooleanExtra("contact", false));
		// The spinner choice at position 2 made during sign-up is what login stores as the
		// international_code "0044".
		assertEquals("0044", CommonUtils.getFromSharedPreference("international_code", null, login));

		MainTabView main = Robolectric.buildActivity(MainTabView.class, toMain).setup().get();
		// A brand-new user's first MainTabView shows the tutorial overlay, and btn_right is
		// clicked before the tabs are used.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tutorial_container).getVisibility());
		main.findViewById(R.id.btn_right).performClick();
		MainTabView.tHost.getTabWidget().getChildTabViewAt(4).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Home);
		assertEquals("Dan Tester", ((TextView) main.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void aWrongPasswordNoNetworkAndFacebookLeaveLoginShowingWithAMessage() throws Exception {
		User bob = register("Bob");
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		// Bob's real email with the wrong password must get the server's rejection message.
		assertEquals("Invalid email or password", logIn(login, bob.email, "wrong1234"));
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("No network connection. Please connect to the internet and try again.",
				logIn(login, bob.email, bob.password));
		assertEquals("Facebook sign-in is not available", click(login, R.id.Button_SignupFB));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		// user_id still reading as the default "0" shows that none of the three attempts stored a
		// logged-in user.
		assertEquals("0", CommonUtils.getFromSharedPreference("user_id", "0", login));
	}

	@Test
	public void aForgottenPasswordRequestReachesTheServer() throws Exception {
		User cat = register("Cat");
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		type(login, R.id.editText_email, cat.email);
		assertEquals("Password reset requested for " + cat.email, click(login, R.id.Button_forgotpassword));
		// server counts reset requests per email, and this click must have produced exactly one.
		assertEquals(1, server.passwordResets(cat.email));
	}

	private static String logIn(LoginView login, String email, String password) throws Exception {
		type(login, R.id.editText_email, email);
		type(login, R.id.editText_password, password);
		return click(login, R.id.Button_Login);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the button and returns the message that the screen then shows. */
	private static String click(Activity a, int id) throws Exception {
		// Clearing earlier toasts stops waitFor from being satisfied at once by a message from a
		// previous click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void anEmailWhoseDomainHasASubdomainDigitHyphenOrCapitalSignsUp() throws Exception {
		RegisterView form = Robolectric.buildActivity(RegisterView.class).setup().get();
		long n = System.nanoTime() % 10000000;
		type(form, R.id.editText_fname, "Eve");
		type(form, R.id.editText_lname, "Tester");
		// The domain mixes a capital, a hyphen, a digit and a subdomain, and it must still pass
		// validation and register.
		type(form, R.id.editText_R_email, "eve" + n + "@Mail.example-2.co.uk");
		type(form, R.id.editText_R_password, "secret12");
		type(form, R.id.editText_R_confirmpwd, "secret12");
		type(form, R.id.editText_R_phone, "57" + n);
		form.findViewById(R.id.toggleButton).performClick();
		assertEquals("Successfully registered, please login", click(form, R.id.Button_Signup));
	}

	@Test
	public void aLoginReplyWithoutTheUsersFieldsIsNoSuccess() throws Exception {
		User fay = register("Fay");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity is enough as a context for DataManager, and a wrong password must make
		// userLogin return null.
		assertNull(DataManager.getInstance(a).userLogin(fay.email, "wrong1234", a));
	}
}
