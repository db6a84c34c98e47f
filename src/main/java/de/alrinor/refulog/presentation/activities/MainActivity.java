/*
 * Base activity with a custom title bar. It loads the main layout and installs the title layout,
 * then gives subclasses the title text and two image buttons. The menu button opens the options
 * menu. The logout button asks for confirmation before logging out through UserManager.
 */
package de.alrinor.refulog.presentation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.logic.UserManager;

public class MainActivity extends Activity {

	protected TextView mTitleTextView;
	protected ImageButton mLeftTitleButton;
	protected ImageButton mMenuTitleButton;
	protected String mScreenTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView; Android rejects this request once content has been set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.screen_main);

		// Applied after setContentView, which places screen_title into the custom title area.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.screen_title);

		mTitleTextView = (TextView) this.findViewById(R.id.title_label);
		mLeftTitleButton = (ImageButton) this.findViewById(R.id.left_title_button);
		mMenuTitleButton = (ImageButton) this.findViewById(R.id.menu_button);
		final Button logoutButton = (Button) this.findViewById(R.id.logout_button);

		mMenuTitleButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});

		logoutButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Disabled while the dialog is open so a second dialog cannot be opened. Either
				// dialog button, or the search key, re-enables it.
				logoutButton.setEnabled(false);
				AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

				alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							logoutButton.setEnabled(true);
						}
						// Returning false lets the dialog still process the key.
						return false;
					}
				});
		    	
		    	// Because the dialog is not cancelable, the back key does not close it; only the
		    	// two buttons do. The message is formatted with the application name.
		    	alert.setTitle(getResources().getString(R.string.alert_logout_title))
		    		.setMessage(String.format(getResources().getString(R.string.alert_logout_message), getResources().getString(R.string.application_name)))
		    		.setCancelable(false)
		    		.setPositiveButton(getResources().getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int id) {
		    				// The button is re-enabled before logout is called.
		    				logoutButton.setEnabled(true);
		    				logout();
		    			}
		    		})
		    		.setNegativeButton(getResources().getString(R.string.cancel_button_label), new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int id) {
		    				logoutButton.setEnabled(true);
		    				
		    				dialog.cancel();
		    			}
		    		});
		    	
		    	AlertDialog alertDialog = alert.create();
		    	alertDialog.show();		    
				
		    	
			}
		});
	
	}

	/**
	 * GONE also frees the button's space in the title layout, unlike INVISIBLE.
	 */
	protected void setTitleButton(boolean visible) {

		if (!visible) {
			mLeftTitleButton.setVisibility(View.GONE);
		} else {
			mLeftTitleButton.setVisibility(View.VISIBLE);
		}
	}
	
	protected void setMenuTitleButton(boolean visible) {

		if (visible) {
			mMenuTitleButton.setVisibility(View.VISIBLE);
		} else {
			mMenuTitleButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Subclasses may override this; it passes this activity to UserManager's logout.
	 */
	protected void logout() {
		UserManager.instance().logoutUser(MainActivity.this);
	}
}
