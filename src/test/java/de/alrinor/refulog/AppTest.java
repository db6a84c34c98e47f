package de.alrinor.refulog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import de.alrinor.refulog.presentation.activities.LoginActivity;
import de.alrinor.refulog.presentation.activities.PlantObjListActivity;
import de.alrinor.refulog.stubs.RefulogServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests that run the app against the stubs/ server, started on the address that
 * raw/app_config names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected RefulogServer server;
    protected final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = RefulogServer.start(8089, Paths.get("stubs/data/refulog-data.txt"));
    }

    @After
    public void stopServer() {
        host.closeAll();
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the app, types the login into the login screen and presses Login. */
    protected LoginActivity typeLogin(String user, String password) {
        host.launch();
        LoginActivity login = host.waitForScreen(LoginActivity.class);
        ((EditText) login.findViewById(R.id.screen_login_txt_username)).setText(user);
        ((EditText) login.findViewById(R.id.screen_login_txt_password)).setText(password);
        login.findViewById(R.id.screen_login_buttonLogin).performClick();
        return login;
    }

    /** Logs in as a user would and returns the first screen after login. */
    protected <T extends Activity> T login(String user, String password, Class<T> next) {
        typeLogin(user, password);
        return host.waitForScreen(next);
    }

    /** Logs in as the demo user and returns the plant list once its rows show. */
    protected PlantObjListActivity demoList() {
        PlantObjListActivity list = login("demo", "demo", PlantObjListActivity.class);
        ListView rows = list.findViewById(R.id.screen_solarobj_list_view);
        host.waitFor("plant rows", 10000, () -> rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getFooterViewsCount());
        return list;
    }

    /** Taps a row of an object list as a user would: the adapter listens on the row view. */
    protected <T extends Activity> T tapRow(Activity list, int position, Class<T> next) {
        ListView rows = list.findViewById(R.id.screen_solarobj_list_view);
        host.waitFor("row " + position, 10000,
                () -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
        rows.getAdapter().getView(position, null, rows).performClick();
        return host.waitForScreen(next);
    }

    /** Runs the app until an alert dialog other than the loading indicator shows, and returns it. */
    protected AlertDialog waitForAlert() {
        host.waitFor("an alert", 20000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                    && dialog.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the text and presses the soft keyboard's search key. */
    protected void softSearch(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }

    /** A finger's tap on the view: down, then up 10 ms later. */
    protected static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Presses a button of a dialog and lets the app handle it. */
    protected void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        host.settle();
    }

    /** Collects from now on every broadcast of the given action that the app sends. */
    protected static List<Intent> broadcasts(String action) {
        List<Intent> seen = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, new IntentFilter(action));
        return seen;
    }

    /** Starts, in the service's place, something that answers every request with a page that is not XML. */
    protected static HttpServer startBusyServer() throws IOException {
        HttpServer busy = HttpServer.create(new InetSocketAddress(8089), 0);
        busy.createContext("/", exchange -> {
            byte[] page = "Service busy".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        busy.start();
        return busy;
    }

    /** The message text of a shown alert dialog. */
    protected static String message(Dialog dialog) {
        return org.robolectric.Shadows.shadowOf((AlertDialog) dialog).getMessage().toString();
    }
}
