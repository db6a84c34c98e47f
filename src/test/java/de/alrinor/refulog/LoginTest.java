/*
 * Robolectric tests of logging in, by typed credentials or the demo button, through to the screen
 * the app opens next, against the stub server. A successful login is checked by waiting for the
 * plant list adapter to fill. A refused one is checked by the message of the latest alert and by
 * the state of the buttons. The remembered-login tests call host.newProcess() and launch again to
 * check what survives a restart and what logout removes.
 */
package de.alrinor.refulog;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.activities.LoginActivity;
import de.alrinor.refulog.presentation.activities.PlantObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjDataActivity;
import de.alrinor.refulog.presentation.activities.SplashScreenActivity;
import de.alrinor.refulog.stubs.RefulogServer;
import de.alrinor.refulog.utils.Constants.SolarObjects;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private ListView rowsOf(PlantObjListActivity list) {
        ListView rows = list.findViewById(R.id.screen_solarobj_list_view);
        // More than one item is required because one item can be just the footer, with no plant
        // loaded.
        host.waitFor("rows", 10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        return rows;
    }

    /** Logs in as demo, under the name given, with "remember me" ticked. */
    private PlantObjListActivity loginRemembered(String user) {
        // Starts from the launcher screen, which must hand over to the login screen before fields
        // are filled.
        host.launch();
        LoginActivity login = host.waitForScreen(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.screen_login_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.screen_login_txt_username)).setText(user);
        ((EditText) login.findViewById(R.id.screen_login_txt_password)).setText("demo");
        login.findViewById(R.id.screen_login_buttonLogin).performClick();
        return host.waitForScreen(PlantObjListActivity.class);
    }

    @Test
    public void ownAccountShowsThePlantList() {
        PlantObjListActivity list = login("demo", "demo", PlantObjListActivity.class);
        // 25 plants and the "more" footer.
        assertEquals(25 + 1, rowsOf(list).getAdapter().getCount());
    }

    @Test
    public void userWithOnePlantGoesStraightToItsData() {
        SolarObjDataActivity data = login("solo", "solo", SolarObjDataActivity.class);
        // The user with one plant lands on its data screen. isFinishing() being false shows the
        // screen did not close itself straight away.
        assertFalse(data.isFinishing());
    }

    @Test
    public void demoButtonLogsInAsTheDemoUser() {
        host.launch();
        LoginActivity login = host.waitForScreen(LoginActivity.class);
        login.findViewById(R.id.screen_login_buttonDemo).performClick();
        assertEquals(25 + 1, rowsOf(host.waitForScreen(PlantObjListActivity.class)).getAdapter().getCount());
    }

    @Test
    public void emptyFieldsShowAnAlertAndSendNothing() {
        LoginActivity login = typeLogin("", "demo");
        AlertDialog alert = waitForAlert();
        assertEquals(login.getString(R.string.screen_login_no_user_message), message(alert));
        // The negative button dismisses the alert, and the login button must be enabled again for
        // the next attempt.
        press(alert, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(login.findViewById(R.id.screen_login_buttonLogin).isEnabled());

        ((EditText) login.findViewById(R.id.screen_login_txt_username)).setText("demo");
        ((EditText) login.findViewById(R.id.screen_login_txt_password)).setText("");
        login.findViewById(R.id.screen_login_buttonLogin).performClick();
        // settle() runs the click's work so the missing-password alert is the latest dialog when
        // read.
        host.settle();
        assertEquals(login.getString(R.string.screen_login_no_password_message),
                message(ShadowDialog.getLatestDialog()));
        // Still on the login screen shows that neither empty field led to a login.
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void wrongPasswordShowsInvalidLoginAndEnablesTheButtons() {
        LoginActivity login = typeLogin("demo", "wrong");
        AlertDialog alert = waitForAlert();
        assertEquals(login.getString(R.string.screen_login_error_valid_label), message(alert));
        // After a refused login both the login and the demo buttons must be usable again.
        assertTrue(login.findViewById(R.id.screen_login_buttonLogin).isEnabled());
        assertTrue(login.findViewById(R.id.screen_login_buttonDemo).isEnabled());
    }

    @Test
    public void rememberedLoginSkipsTheLoginScreenOnTheNextStart() {
        loginRemembered("Demo");

        // newProcess() drops the running app, so only what the app stored survives into the next
        // launch.
        host.newProcess();
        // With a stored login the launch opens the splash screen, which goes on to the plant list
        // without the login screen.
        assertTrue(host.launch() instanceof SplashScreenActivity);
        PlantObjListActivity list = host.waitForScreen(PlantObjListActivity.class);
        assertEquals(25 + 1, rowsOf(list).getAdapter().getCount());
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheStoredLogin() {
        PlantObjListActivity list = loginRemembered("demo");

        list.findViewById(R.id.logout_button).performClick();
        AlertDialog confirm = waitForAlert();
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        host.waitForScreen(LoginActivity.class);

        // A new process and launch that stop at the login screen show that the stored login was
        // removed.
        host.newProcess();
        host.launch();
        host.waitForScreen(LoginActivity.class);
    }

    @Test
    public void unreadableHeatingPlantsStillOpenTheLoadedPvPlants() throws Exception {
        typeLogin("demo", "demo");
        // The app runs a task at a time until the PV plants are in, before it asks for the heating
        // plants; those get a page that is not XML.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Running main-looper tasks one at a time stops the test at the exact point the PV list
        // count turns non-zero, before the heating request is sent. The short sleep while the
        // looper is idle gives background work time to post its results.
        while (SolarObjectManager.instance().getActualListCount(SolarObjects.SO_PV_PLANTS) == 0) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        // Swapping servers only now means the PV request was served by the stub and the later
        // request goes to the busy server.
        server.stop();
        HttpServer busy = startBusyServer();
        try {
            assertEquals(25 + 1, rowsOf(host.waitForScreen(PlantObjListActivity.class)).getAdapter().getCount());
        } finally {
            // The busy server is stopped in finally, so the shared port is free even when the
            // assertion fails.
            busy.stop(0);
        }
    }

    @Test
    public void unreachableServerShowsAnErrorAndRetryLogsIn() throws Exception {
        server.stop();
        // With the server stopped the login request cannot connect, and the alert shows the
        // no-connectivity message.
        LoginActivity login = typeLogin("demo", "demo");
        AlertDialog alert = waitForAlert();
        assertEquals(login.getString(R.string.no_connectivity_error_message), message(alert));

        server = RefulogServer.start(8089, Paths.get("stubs/data/refulog-data.txt"));
        // The server runs again before the negative button is pressed, so the retried login
        // succeeds and opens the list.
        press(alert, AlertDialog.BUTTON_NEGATIVE);
        rowsOf(host.waitForScreen(PlantObjListActivity.class));
    }
}
