package com.solrolor.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part under Robolectric: starts activities the app asks for, hands results back to the
 * activity that asked, runs the main looper, and reads or saves what a screen shows. Used by the tests and
 * by {@link StartApp}.
 */
public final class AppDriver {

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private static boolean providerStarted;
    private final java.util.Set<ShadowActivity.PermissionsRequest> answered = new java.util.HashSet<>();
    /** The system screen last opened for a result, and the activity that asked. */
    private Intent systemScreen;
    private Activity systemCaller;
    /** The last screen that closed: what it started is still to be opened. */
    private Activity last;

    /**
     * Whether a touch by id or text reaches only a view inside the window, as a finger's does (the start command, which
     * draws the screen between touches). The tests draw no frames, so a tab page that slides in by a drawn scroll (a
     * ViewPager's) is not inside the window yet; their touches reach any shown view.
     */
    private final boolean onScreenOnly;

    public AppDriver() {
        this(false);
    }

    public AppDriver(boolean onScreenOnly) {
        this.onScreenOnly = onScreenOnly;
        // the device's media player: every sound the app plays lasts 200 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Starts an activity as the launcher does, then follows the screens the app opens by itself. */
    public Activity launch(Class<? extends Activity> type) {
        return launch(type, null);
    }

    /** Starts an activity as a tapped notification does, with the notification's extras. */
    public Activity launch(Class<? extends Activity> type, android.os.Bundle extras) {
        if (!providerStarted) {
            // the system creates the app's content providers when its process starts; Robolectric does not
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                    "com.solrolor.home.androidx-startup");
            providerStarted = true;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), type.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), null, -1));
        settle();
        return current();
    }

    /** The activity on top that is not finishing, or null. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs due main-looper work, opens started activities and delivers results, until nothing changes. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!step()) {
                return;
            }
        }
    }

    /**
     * Settles until the app's background pool is idle (at most 3 s): screens rebuild the lists their rows index
     * there on every resume, so a tap in the meantime would reach a half-built list.
     */
    private void finishBackgroundWork() {
        java.util.concurrent.ThreadPoolExecutor pool;
        try {
            java.lang.reflect.Field field = com.evtenor.sdk.mqtt.ThreadPoolManager.class.getDeclaredField("executorService");
            field.setAccessible(true);
            pool = (java.util.concurrent.ThreadPoolExecutor) field.get(com.evtenor.sdk.mqtt.ThreadPoolManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        long end = System.currentTimeMillis() + 3000;
        settle();
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            settle();
        }
        settle();
    }

    /** Lets time pass on the main looper (postDelayed work), then settles. */
    public void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /** Settles repeatedly, in real time, until the condition holds (for replies from other threads). */
    public void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            settle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms on " + describe());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private boolean step() {
        boolean changed = false;
        Activity probe = stack.isEmpty() ? last : current();
        ShadowActivity.IntentForResult next;
        while (probe != null && (next = shadowOf(probe).getNextStartedActivityForResult()) != null) {
            open(next.intent, next.requestCode);
            changed = true;
        }
        for (Screen screen : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen.controller.get()).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                // the user answers the system's permission dialog, a moment later (the app's screens draw): allow
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                // as the system's answer does, the activity may ask again (else a next request is refused at once)
                org.robolectric.util.ReflectionHelpers.setField(screen.controller.get(), "mHasCurrentPermissionsRequest", false);
                screen.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                boolean top = i == stack.size() - 1;
                stack.remove(i);
                last = activity;
                if (!activity.isDestroyed()) {
                    if (!screen.stopped) {
                        screen.controller.pause().stop();
                    }
                    screen.controller.destroy();
                }
                if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(screen.caller.controller.get()).receiveResult(
                            new Intent(activity, activity.getClass()), shadow.getResultCode(), shadow.getResultIntent());
                }
                if (top && !stack.isEmpty()) {
                    Screen below = stack.get(stack.size() - 1);
                    if (below.stopped && !below.controller.get().isFinishing()) {
                        below.controller.restart().resume();
                        below.stopped = false;
                    }
                }
                return true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return;     // the system's permission dialog: answered in step()
        }
        if (intent.getComponent() == null) {
            systemScreen = requestCode >= 0 ? intent : null;
            systemCaller = current();
            return;     // an implicit intent (browser, settings, share, picker): no screen of the app
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // the system closes the screens above an open one of this type, and (not single-top) that one too
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == type) {
                    stack.subList(i, stack.size()).forEach(s -> s.controller.get().finish());
                    break;
                }
            }
        }
        Screen caller = null;
        for (int i = stack.size() - 1; i >= 0 && caller == null; i--) {
            if (!stack.get(i).controller.get().isFinishing()) {
                caller = stack.get(i);
            }
        }
        if (caller != null && caller == stack.get(stack.size() - 1) && !caller.stopped) {
            caller.controller.pause().stop();
            caller.stopped = true;
        }
        // the system hands the new screen a copy of the intent, as if across processes, never the caller's objects
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        stack.add(new Screen(Robolectric.buildActivity(type, copy).setup(), caller, requestCode));
    }

    /** The user finishes the system screen (photo picker, camera) the app opened for a result: it returns this data. */
    public void answerSystemScreen(Intent data) {
        if (systemScreen == null) {
            throw new AssertionError("no system screen waits for an answer on " + describe());
        }
        Intent screen = systemScreen;
        systemScreen = null;
        shadowOf(systemCaller).receiveResult(screen, Activity.RESULT_OK, data);
        settle();
    }

    /** The system screen the app opened and waits on (its intent), or null. */
    public Intent systemScreen() {
        return systemScreen;
    }

    /** The phone is linked to this Wi-Fi network. */
    public static void joinWifi(String ssid) {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setExtraInfo("\"" + ssid + "\"");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    /** Presses the Home key: the top screen pauses and stops, and the app goes to the background. */
    public void home() {
        Screen top = stack.get(stack.size() - 1);
        top.controller.pause().stop();
        top.stopped = true;
        // the process counts as in the background 700 ms after its last screen stopped
        advance(Duration.ofSeconds(1));
    }

    /** Brings the app back from the background: the top screen restarts and resumes. */
    public void reopen() {
        Screen top = stack.get(stack.size() - 1);
        top.controller.restart().resume();
        top.stopped = false;
        settle();
    }

    /** Turns the phone: the top screen is destroyed and built again from its saved state and intent. */
    public void rotate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
    }

    /** Presses the Back key: the window on top (a dialog or popup over the top screen, or the screen) takes it. */
    public void back() {
        View window = window().getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
        settle();
    }

    /** Clicks the view with this id on the top screen. */
    public void click(int id) {
        click(view(id));
    }

    public void click(View view) {
        if (!view.isEnabled() || !view.isShown()) {
            throw new AssertionError("view " + view + " can't be clicked");
        }
        finishBackgroundWork();
        // a finger on the view: it is pressed while its click runs
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        settle();
    }

    /** Touches the view at this point (view coordinates) and lifts the finger, as a tap on the screen does. */
    public void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Clicks the shown text (or the clickable view around it) in the dialog or popup on top, or on the top screen. */
    public void clickText(String text) {
        finishBackgroundWork();
        View view = find(window(), text);
        if (view == null) {
            throw new AssertionError("no text '" + text + "' on " + describe());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** What a finger touches: the dialog or popup shown over the top screen (its content), or else the screen. */
    public View window() {
        android.app.Dialog dialog = dialog();
        if (dialog != null && onTop(dialog.getContext())) {
            return dialog.getWindow().getDecorView();
        }
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && onTop(popup.getContentView().getContext())) {
            return popup.getContentView();
        }
        return current().getWindow().getDecorView();
    }

    /** Whether a window of this context is over the top screen: a dialog or popup of a screen below stays behind it. */
    private boolean onTop(android.content.Context owner) {
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return !(owner instanceof Activity) || owner == current();
    }

    /** The first view with this id that a touch reaches on the window on top (see {@link #onScreenOnly}). */
    @SuppressWarnings("unchecked")
    public <V extends View> V shown(int id) {
        View view = find(window(), v -> v.getId() == id);
        if (view == null) {
            throw new AssertionError("no view " + idName(id) + " on the screen of " + describe());
        }
        return (V) view;
    }

    /** Clicks the view with this id in the row (or other group) around the shown text on the top screen. */
    public void clickIn(String text, int id) {
        click(viewIn(text, id));
    }

    /** The view with this id in the row (or other group) around the shown text on the top screen. */
    @SuppressWarnings("unchecked")
    public <V extends View> V viewIn(String text, int id) {
        finishBackgroundWork();
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no text '" + text + "' on " + describe());
        }
        while (view.findViewById(id) == null && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return (V) view.findViewById(id);
    }

    /**
     * Long-presses the shown text on the window on top: a finger put on it, held a second and lifted, through the
     * touch events of the long-clickable view around it (which hands them to the views under the finger first).
     */
    public void longClickText(String text) {
        finishBackgroundWork();
        View view = find(window(), text);
        if (view == null) {
            throw new AssertionError("no text '" + text + "' on " + describe());
        }
        View target = view;
        while (!target.isLongClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        target.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        advance(Duration.ofSeconds(1));
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The first view showing this text that a touch reaches (see {@link #onScreenOnly}). */
    private View find(View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText().toString().trim()));
    }

    /** The first view that matches and is shown (and if onScreenOnly, inside its window: not on a page or row scrolled out). */
    private View find(View view, java.util.function.Predicate<View> match) {
        if (!view.isShown()) {
            return null;
        }
        if (match.test(view) && (!onScreenOnly || view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the field with this id in the dialog on top, or else on the top screen. */
    public void type(int id, String text) {
        android.app.Dialog dialog = dialog();
        type(dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : view(id), text);
    }

    public void type(EditText field, String text) {
        field.setText(text);
        settle();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        View root = current().getWindow().getDecorView();
        View view = root.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName(id) + " on " + describe());
        }
        return (V) view;
    }

    /** The dialog on top (shown and not dismissed), or null. */
    public static android.app.Dialog dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !closed(dialog.getContext()) ? dialog : null;
    }

    /** Every dialog shown and not dismissed, on screens still open, the one on top last. */
    public static List<android.app.Dialog> dialogs() {
        List<android.app.Dialog> out = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !closed(dialog.getContext())) {
                out.add(dialog);
            }
        }
        return out;
    }

    /** Whether the context is a screen that has closed: its windows went with it. */
    private static boolean closed(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    /** Clicks the view with this id in the dialog on top. */
    public void clickInDialog(int id) {
        android.app.Dialog dialog = dialog();
        if (dialog == null) {
            throw new AssertionError("no dialog on " + describe());
        }
        click(dialog.findViewById(id));
    }

    /** Types into the field with this id in the dialog on top. */
    public void typeInDialog(int id, String text) {
        EditText field = dialog().findViewById(id);
        field.setText(text);
        settle();
    }

    /** Drags the seek bar's thumb from its start to this fraction of its width and lets go, as a finger does. */
    public void slide(int id, float fraction) {
        slide(view(id), fraction);
    }

    /** The same on this seek bar (one in a list row). */
    public void slide(View bar, float fraction) {
        float y = bar.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_MOVE,
                bar.getWidth() * fraction, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_UP,
                bar.getWidth() * fraction, y, 0));
        settle();
    }

    /** Presses and holds a row of a list, then drags it onto another row and lets go. */
    public void drag(androidx.recyclerview.widget.RecyclerView list, int from, int to) {
        View row = list.getChildAt(from);
        View target = list.getChildAt(to);
        float y = row.getTop() + row.getHeight() / 2f;
        swipe(list, row.getWidth() / 2f, y, row.getWidth() / 2f, target.getTop() + target.getHeight() * 0.8f, true);
    }

    /**
     * A finger put down on the view at one point (view coordinates), held there first if hold (until a list lets
     * the row move) and then moved to another point in half a second; or else moved there at once, in a tenth of a
     * second, and kept still a moment, so that a list does not fling on (well before a long press); then lifted.
     */
    public void swipe(View view, float x, float y, float toX, float toY, boolean hold) {
        // frames come at their interval of the clock, as on a phone: a list that scrolls frame after frame while a
        // held row touches its edge would otherwise draw its next frame at once, forever, and the finger never lifts
        ShadowChoreographer.setPaused(hold);
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        advance(Duration.ofMillis(hold ? 800 : 10));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
            advance(Duration.ofMillis(hold ? 50 : 10));
        }
        if (!hold) {
            advance(Duration.ofMillis(210));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        advance(Duration.ofMillis(800));
        ShadowChoreographer.setPaused(false);
        advance(ShadowChoreographer.getFrameDelay());  // the frame due by the clock is drawn; the next ones come at once
    }

    /** Drags the seek bar's thumb to where this value of the bar lies (see {@link #slide(View, float)}). */
    public void slideTo(android.widget.AbsSeekBar bar, int value) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * (value - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        slide(bar, x / bar.getWidth());
    }

    /** The latest toast's text, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts of the top screen, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The visible texts of the dialog or popup over the top screen, or null if there is none. */
    public List<String> textsOnTop() {
        View window = window();
        if (window == current().getWindow().getDecorView()) {
            return null;
        }
        List<String> out = new ArrayList<>();
        collect(window, out);
        return out;
    }

    /** One line naming the top screen and what it shows. */
    public String describe() {
        Activity activity = current();
        return activity == null ? "(no screen)" : activity.getClass().getSimpleName() + " " + texts();
    }

    /** Saves the top screen as a PNG. */
    public File save(File file) {
        return save(current().getWindow().getDecorView(), file);
    }

    /** Saves this window (its root view) as a PNG. */
    public File save(View root, File file) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private String idName(int id) {
        try {
            return current().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
