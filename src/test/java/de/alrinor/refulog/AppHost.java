package de.alrinor.refulog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric: starts the launcher activity, starts every activity
 * the app asks for (Robolectric only records those intents), keeps the back stack, and lets the
 * main looper and the app's background requests run.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Boolean> mResumed = new ArrayList<>();

    /** A host for a new process of the app. */
    public AppHost() {
        newProcess();
    }

    /**
     * The app's process ends and the next start is a new one: its screens close and its static
     * state starts afresh; what it stored stays.
     */
    public void newProcess() {
        closeAll();
        List<Class<?>> classes = new ArrayList<>();
        appClasses(new File("target/classes"), "", classes);
        resetStatics(classes);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Loads every class of the app, so that their static initializers run while the app is up. */
    private static void appClasses(File dir, String packageName, List<Class<?>> classes) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                appClasses(file, packageName + name + ".", classes);
            } else if (name.endsWith(".class") && packageName.startsWith("de.alrinor.refulog.")) {
                try {
                    classes.add(Class.forName(packageName + name.substring(0, name.length() - 6)));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Robolectric keeps the app's classes loaded from test to test, so the singletons and other
     * static fields are set back as a new process would have them.
     */
    private static void resetStatics(List<Class<?>> classes) {
        try {
            for (Class<?> type : classes) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else {
                        // null, or the primitive's default value.
                        field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the manifest names as launcher and returns it. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle();
        return top();
    }

    /** The activity on top of the back stack. */
    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** Runs the app until nothing is left to do for a moment. */
    public void settle() {
        step();
        for (int i = 0; i < 3; i++) {
            sleep();
            step();
        }
    }

    /** Runs the app until the condition holds; fails after the time given. */
    public void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; top: " + top());
            }
            sleep();
        }
    }

    /** Runs the app until an activity of the given class is on top, and returns it. */
    public <T extends Activity> T waitForScreen(Class<T> screen) {
        waitFor(screen.getSimpleName(), 20000, () -> screen.isInstance(top()));
        return screen.cast(top());
    }

    /** Presses the back key on the top activity. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    /**
     * The user leaves the top activity for a second: it pauses and stops while the app runs on.
     * The next step returns to it.
     */
    public void leave() {
        int last = mStack.size() - 1;
        mStack.get(last).pause().stop();
        mResumed.set(last, false);
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    /**
     * Recreates the top activity, as on turning the device. One that was left is recreated as it
     * returns: from its saved state straight to resumed.
     */
    public void rotate() {
        int last = mStack.size() - 1;
        ActivityController<? extends Activity> controller = mStack.get(last);
        if (mResumed.get(last)) {
            controller.recreate();
        } else {
            Bundle state = new Bundle();
            controller.saveInstanceState(state).destroy();
            mStack.set(last, Robolectric.buildActivity(controller.get().getClass(), controller.getIntent()));
            mResumed.set(last, true);
            mStack.get(last).setup(state);
        }
        settle();
    }

    /** Ends every activity, as when the process goes away. */
    public void closeAll() {
        while (!mStack.isEmpty()) {
            remove(mStack.size() - 1);
        }
    }

    /** One round: the main looper, new activity starts, finished activities. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands out the newest recorded start first; the app's order is the reverse.
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            start(intent);
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).get().isFinishing()) {
                remove(i);
            }
        }
        int last = mStack.size() - 1;
        if (last >= 0 && !mResumed.get(last)) {
            mStack.get(last).restart().resume();
            mResumed.set(last, true);
        }
    }

    private void start(Intent intent) {
        String className = intent.getComponent().getClassName();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < mStack.size(); i++) {
                if (mStack.get(i).get().getClass().getName().equals(className)) {
                    while (mStack.size() > i) {
                        remove(mStack.size() - 1);
                    }
                    break;
                }
            }
        }
        int last = mStack.size() - 1;
        if (last >= 0 && mResumed.get(last)) {
            mStack.get(last).pause().stop();
            mResumed.set(last, false);
        }
        try {
            Class<? extends Activity> screen = Class.forName(className).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
            mStack.add(controller);
            mResumed.add(true);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void remove(int index) {
        ActivityController<? extends Activity> controller = mStack.remove(index);
        boolean resumed = mResumed.remove(index);
        if (resumed) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    /** The text of the custom title bar, or the activity's title where it has none. */
    public static String title(Activity activity) {
        View label = activity.findViewById(R.id.title_label);
        if (label instanceof TextView) {
            return ((TextView) label).getText().toString();
        }
        return String.valueOf(activity.getTitle());
    }

    /** Draws the activity's whole window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
