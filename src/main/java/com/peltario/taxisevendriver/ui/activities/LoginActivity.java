/*
 * Signs a driver in. A button tap or an editor action first requires fine location permission.
 * Without it, a dialog that cannot be dismissed offers the app settings screen or closes the
 * activity. With permission, the fields are checked, the login is saved, and one reused
 * LoginMethod is filled in and performed while a progress view replaces the form. The listener set
 * once in onCreate receives the result. It either stores the user id and token and opens the main
 * screen in a fresh task, or shows the error on the login field, the password field, or a toast.
 */
package com.peltario.taxisevendriver.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.LoginDataContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.LoginMethod;
import com.peltario.taxisevendriver.DriverSettings;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;

import java.util.List;

public class LoginActivity extends Activity {
	private AutoCompleteTextView mEmailView;
	private EditText mPasswordView;
	private View mProgressView;
	private View mLoginFormView;

	/**
	 * Created with null credentials and reused for every attempt. Its listener is attached once in
	 * onCreate, and the credentials are set just before each perform.
	 */
	private LoginMethod mMethod = new LoginMethod(null, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mEmailView = findViewById(R.id.email);
		populateAutoComplete();

		mPasswordView = findViewById(R.id.password);
		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Either action id 100500 or IME_NULL submits the form. Returning true consumes
				// the event.
				if (id == 100500 || id == EditorInfo.IME_NULL) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		Button emailSignInButton = findViewById(R.id.email_sign_in_button);
		emailSignInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});

		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.login_progress);


		mMethod.setResultListener(new Method.ResultListener<LoginDataContainer>() {
			@Override
			public void onResult(LoginDataContainer container, CoreException exception) {
				showProgress(false);
				if (container != null) {
					// An account that is not a driver is rejected on the login field, and nothing
					// is stored.
					if (!container.isDriver()) {
						mEmailView.setError(getString(R.string.activity_login_error_not_driver));
						mEmailView.requestFocus();
					} else {
						DriverSettings settings = T7DriverApplication.getInstance().getSettings();
						// The id and session are stored before proceed. The polling service only
						// sends requests once a nonzero user id is present.
						settings.setUserId(container.getUserId());
						settings.setUserSession(container.getAuthToken());
						proceed();
					}
				} else if (exception != null) {
					// Errors are routed by comparing the message text with the localized login and
					// password error strings. Any other message is shown as a toast.
					if (getString(R.string.error_login).equals(exception.getLocalizedMessage())) {
						mEmailView.setError(exception.getLocalizedMessage());
						mEmailView.requestFocus();
					} else if (getString(R.string.error_password).equals(exception.getLocalizedMessage())) {
						mPasswordView.setError(exception.getLocalizedMessage());
						mPasswordView.requestFocus();
					} else {
						Toast.makeText(getApplicationContext(), exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	private void populateAutoComplete() {
	}

	private void showPermissionDeniedAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(R.string.location_permission_denied)
				.setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// The package URI points the settings screen at this app. If no activity
						// can handle it, this activity simply finishes.
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						if(intent.resolveActivity(getPackageManager()) != null){
							startActivity(intent);
						}
						else {
							finish();
						}
					}
				}).setNegativeButton(R.string.navigation_logout_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).create();
		alertDialog.show();
	}

	public void attemptLogin() {
		// The permission check comes before validation, so no request is sent without location
		// permission.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			showPermissionDeniedAlert();
			return;
		}
		mEmailView.setError(null);
		mPasswordView.setError(null);

		String email = mEmailView.getText().toString();
		String password = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;


		// An empty password passes this check. Only a non-empty password of four or fewer
		// characters is flagged: "abcd" fails, while "abcde" passes.
		if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}


		// The login is checked after the password. When both fail, focus ends on the login field.
		if (TextUtils.isEmpty(email)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} else if (!isEmailValid(email)) {
			mEmailView.setError(getString(R.string.error_invalid_email));
			focusView = mEmailView;
			cancel = true;
		}

		if (cancel) {
			// focusView is never null here, because each branch that sets cancel also sets
			// focusView.
			focusView.requestFocus();
		} else {
			showProgress(true);

			// The login is saved before the request, whatever the outcome.
			T7Application.getInstance().getSettings().setUserLogin(email);

			// Any earlier request on the shared method is cancelled before the new credentials are
			// set and it is performed again.
			mMethod.cancel();
			mMethod.setLogin(email);
			mMethod.setPassword(password);
			mMethod.perform();
		}
	}

	private boolean isEmailValid(String email) {
		return true;
	}

	private boolean isPasswordValid(String password) {
		// length > 4 means at least five characters are required.
		return password.length() > 4;
	}

	/**
	 * The progress view and the form are always toggled opposite to each other, so exactly one is
	 * visible.
	 */
	public void showProgress(final boolean show) {
		mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void addEmailsToAutoComplete(List<String> emailAddressCollection) {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(LoginActivity.this, android.R.layout.simple_dropdown_item_1line, emailAddressCollection);
		mEmailView.setAdapter(adapter);
	}

	private void proceed() {
		T7DriverApplication.getInstance().getGAPIManager().tryGetLastLocation();
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		// These flags make MainActivity the root of a fresh task, so Back cannot return to the
		// login screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
