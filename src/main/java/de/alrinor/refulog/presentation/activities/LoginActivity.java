/*
 * Login screen with two entry buttons: one sends the typed name and password, the other sends
 * fixed demo credentials from UserManager. A click disables both buttons and checks that neither
 * value is empty. It then hashes the name, the refu string and the password with md5, passes a
 * User to UserManager and starts authentication. The inherited receivers react to the result. The
 * overrides here re-enable the buttons, and after a success they store the user data when the
 * checkbox is ticked and the login was not a demo.
 */
package de.alrinor.refulog.presentation.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.User;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

/**
 * Zeigt LoginActivity an.
 */
public class LoginActivity extends LaunchBaseActivity {

	public static final String LOGIN_SCREEN = "Login Screen";    
	
	/**
	 * Demo flag.
	 */
	private boolean mDemoUser = true;
	
	private Button mDemoButton = null;
	private Button mLoginButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_login);
		
		mDemoButton = (Button) findViewById(R.id.screen_login_buttonDemo);
		mLoginButton = (Button) findViewById(R.id.screen_login_buttonLogin);
		
		// true selects the typed credentials and false the demo credentials.
		mLoginButton.setOnClickListener(new ButtonListener(true));
		mDemoButton.setOnClickListener(new ButtonListener(false));
		
	}
	
	@Override
	public void onStart() {
		super.onStart();

		RefulogApplication.publishAnalytics(LOGIN_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STARTED);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Informiere Analytics, dass der Screen gestoppt wurde
		RefulogApplication.publishAnalytics(LOGIN_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STOPPED);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		((ImageView) findViewById(R.id.login_header)).setImageResource(R.drawable.brandable_login_header);
		
		// Closes the screen when nothing lies beneath it in the task and a login is already
		// flagged.
		if(isTaskRoot() && UserManager.instance().isLoginFlag()){
			finish();
		}
	}
	
	@Override
	protected void handleDataAfterLoginSuccessful(Intent intent) {
		// The superclass first requests the list count; storing the user data happens afterwards.
		super.handleDataAfterLoginSuccessful(intent);
		
		CheckBox checkbox = (CheckBox) this.findViewById(R.id.screen_login_checkbox);
		// User data is stored only for a non-demo login with the checkbox ticked.
		if (checkbox.isChecked() && !mDemoUser) {
			UserManager.instance().storeUserData();
		}
	}
	
	@Override
	protected void setupUI() {
		super.setupUI();
		
		setButtonsEnabled(true);
	}
	
	@Override
	protected void showErrorMessageOnLoginFailed(final Context c, final Intent intent) {
		// Unlike the base class, this never logs out; codes 401 and 404 both end in the error
		// dialog.
		Utility.hideLoadingDialog(LoginActivity.this);

		setButtonsEnabled(true);

		int code = intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE);
		String message = intent.getExtras().getString(
				Constants.ERROR_IDENTIFIER_NAME);

		// Example: a 404 is shown as Constants.AUTHENTICATION_FAILED_ERROR, and a 401 is shown
		// with its own code.
		if (code == 404) {
			code = Constants.AUTHENTICATION_FAILED_ERROR;
		}

		Utility.handleError(code, message, c,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == AlertDialog.BUTTON_NEGATIVE) {
							Utility.showLoadingDialog(LoginActivity.this, null);
							UserManager.instance().authenticateUser();
						}
					}
				});
	}

	private void setButtonsEnabled(boolean enabled) {
		mLoginButton.setEnabled(enabled);
		mDemoButton.setEnabled(enabled);
	}
	
	/**
	 * Implements login.
	 */
	private class ButtonListener implements View.OnClickListener {

		/**
		 * Per-listener state: userName and password are cleared after authentication starts, but
		 * hashPassword keeps the last hash.
		 */
		private boolean userTypeFlag = false;
		private String userName = null;
		private String password = null;
		private String hashPassword = null;
		
		public ButtonListener(boolean userTypeFlag) {
			this.userTypeFlag = userTypeFlag;
		}

		@Override
		public void onClick(View v) {

			// Both buttons stay disabled until setupUI, a failure handler or the empty-input
			// dialog re-enables them.
			setButtonsEnabled(false);

			// Soft Keyboard wieder ausblenden
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			if (this.userTypeFlag) {
				EditText nameField = (EditText) findViewById(R.id.screen_login_txt_username);
				EditText passwordField = (EditText) findViewById(R.id.screen_login_txt_password);
				nameField.clearFocus();
				passwordField.clearFocus();
				// The name is lowercased before hashing, so "User1" and "user1" give the same
				// hash.
				userName = nameField.getText().toString().toLowerCase();
				password = passwordField.getText().toString();
				
				mDemoUser = false;
				UserManager.instance().notDemoUser();
			} else {
				userName = UserManager.getDemoUsername();
				password = UserManager.getDemoPassword();
				
				mDemoUser = true;
				UserManager.instance().demoUser();
			}
			// The demo credentials also pass through this check.
			if (userName.length() == 0 || password.length() == 0) {
				Resources resources = getResources();

				final AlertDialog alert = new AlertDialog.Builder(LoginActivity.this)
						.create();

				alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// The search key re-enables the buttons. Returning false lets the dialog
						// still handle the key.
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							setButtonsEnabled(true);
						}
						return false;
					}
				});

				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						setButtonsEnabled(true);
						dialog.dismiss();
					}
				});

				alert.setTitle(resources.getString(R.string.error_label));

				alert.setButton(DialogInterface.BUTTON_NEGATIVE, resources
						.getString(R.string.ok_button_label),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setButtonsEnabled(true);
								alert.dismiss();
							}
						});

				// The name is checked first, so when both fields are empty only the missing-user
				// message appears.
				if (userName.length() == 0) {
					alert.setMessage(resources
							.getString(R.string.screen_login_no_user_message));
				} else if (password.length() == 0) {
					alert.setMessage(resources
							.getString(R.string.screen_login_no_password_message));
				}

				alert.show();
			} else {
				// Dialog "Bitte warten." anzeigen:
				Utility.showLoadingDialog(LoginActivity.this, null);

				// MD5 Hash generieren
				hashPassword = Utils.md5(userName + UserManager.getRefuString() + password);

				// Anmeldeinformationenobjekt generieren
				User user = new User(userName, hashPassword);

				// Anmeldeinformationen an UserManager uebergeben
				UserManager.instance().setUser(user);

				UserManager.instance().authenticateUser();
				
				// The plain-text values are dropped once they have been handed to UserManager.
				userName = null;
				password = null;
			}
		}
	}
}
