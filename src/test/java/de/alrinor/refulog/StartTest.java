/*
 * Launches the app with no stored login and checks that the launcher opens the splash screen,
 * which then hands over to the login screen with its username and password fields.
 */
package de.alrinor.refulog;

import android.widget.EditText;

import de.alrinor.refulog.presentation.activities.LoginActivity;
import de.alrinor.refulog.presentation.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenLoginWithoutStoredLogin() {
        AppHost host = new AppHost();
        assertTrue(host.launch() instanceof SplashScreenActivity);

        // The splash screen moves on by itself, so the test waits for the login screen instead of
        // starting it.
        LoginActivity login = host.waitForScreen(LoginActivity.class);
        assertNotNull((EditText) login.findViewById(R.id.screen_login_txt_username));
        assertNotNull((EditText) login.findViewById(R.id.screen_login_txt_password));
    }
}
