package de.alrinor.refulog;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: launches the app under Robolectric as the device would, follows every screen the
 * app opens, and writes a PNG of each to target/screens/. Run with
 * {@code mvn -B test -Dtest=StartApp}; start the server in stubs/ first for the screens after
 * login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity shown = host.launch();
        int count = 0;
        long quietUntil = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < quietUntil) {
            Activity top = host.top();
            if (top != null && top != shown || count == 0) {
                shown = top;
                count++;
                String name = String.format("%02d-%s", count, top.getClass().getSimpleName());
                AppHost.screenshot(top, new File("target/screens/" + name + ".png"));
                System.out.println("screen " + count + ": " + top.getClass().getName()
                        + " \"" + AppHost.title(top) + "\"");
                quietUntil = System.currentTimeMillis() + 5000;
            }
            host.step();
            Thread.sleep(20);
        }
    }
}
