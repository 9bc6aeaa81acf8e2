import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One session of the app in Robolectric: starts the launcher activity and runs the commands. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Set<Object> answered =
            Collections.newSetFromMap(new IdentityHashMap<>());
    private String lastToast;
    private int shots;

    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch, -1);
        settle();
        for (String line : commands()) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit") || screens.isEmpty()) {
                break;
            }
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            settle();
        }
        while (!screens.isEmpty()) {
            screens.pop().pause().stop().destroy();
        }
    }

    private List<String> commands() throws Exception {
        String given = System.getProperty("app.commands");
        if (given != null) {
            return Arrays.asList(given.split("[;\n]"));
        }
        List<String> lines = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String l; (l = in.readLine()) != null; ) {
            lines.add(l);
            if (l.trim().equals("quit")) {
                break;
            }
        }
        return lines;
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        View root = root();
        switch (w[0]) {
            case "tap":
                tap(root, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                break;
            case "click":
                click(find(root, line.substring(6).trim()));
                break;
            case "text":
                ((TextView) find(root, w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "menu":
                menu(line.substring(4).trim());
                break;
            case "drawer":
                DrawerLayout drawer = first(root, DrawerLayout.class);
                if (drawer == null) {
                    System.out.println("no drawer on this screen");
                } else {
                    drawer.openDrawer(Gravity.START, false);
                }
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.cancel();
                } else {
                    Activity activity = top();
                    activity.onBackPressed();
                    // The platform keeps a task's root activity on Back; each screen here is a root.
                    if (!activity.isFinishing() && dialog() == null
                            && shadowOf(activity).peekNextStartedActivity() == null) {
                        activity.finish();
                    }
                }
                break;
            case "wait":
                Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
                break;
            case "tree":
                tree(root, "");
                break;
            case "shot":
                shot(root);
                break;
            default:
                System.out.println("commands: tap X Y, click ID|TEXT, text ID TEXT, menu [TITLE], drawer, back, wait SECONDS, tree, shot, quit");
        }
    }

    private Activity top() {
        return screens.peek().get();
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(c);
        requestCodes.push(requestCode);
        c.setup();
    }

    /** Lets posted work run, opens the screens that were started and closes the finished ones. */
    private void settle() throws Exception {
        for (int i = 0; i < 50 && !screens.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity top = shadowOf(top());
            ShadowActivity.IntentForResult next = top.getNextStartedActivityForResult();
            Intent started = next != null ? next.intent
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                    allow();
                } else if (started.getComponent() == null) {
                    System.out.println("intent: " + started + (started.getExtras() != null ? " " + started.getExtras() : ""));
                } else {
                    start(started, next != null ? next.requestCode : -1);
                }
            } else if (top().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop();
                int requestCode = requestCodes.pop();
                ShadowActivity finished = shadowOf(done.get());
                done.pause().stop().destroy();
                if (screens.isEmpty()) {
                    System.out.println("the app closed");
                    return;
                }
                if (requestCode >= 0) {
                    shadowOf(top()).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                screens.peek().restart().start().resume();
            } else {
                break;
            }
        }
        if (screens.isEmpty()) {
            return;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
        Dialog d = dialog();
        System.out.println("screen: " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\""
                + (d != null ? " + dialog" : ""));
    }

    /** Answers a permission request as a person who taps "Allow". */
    private void allow() {
        for (ActivityController<? extends Activity> c : screens) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                String[] names = request.requestedPermissions;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                System.out.println("permission allowed: " + String.join(", ", names));
                c.get().onRequestPermissionsResult(request.requestCode, names, new int[names.length]);
                return;
            }
        }
    }

    private void tap(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
    }

    private void click(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
            if (row.isClickable()) {
                row.performClick();
                return;
            }
        }
        v.performClick();
    }

    private void menu(String title) {
        Activity activity = top();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.isEmpty()) {
                System.out.println("menu item: " + item.getTitle());
            } else if (title.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        if (!title.isEmpty()) {
            System.out.println("no menu item " + title);
        }
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()).trim()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        if (v == root()) {
            throw new IllegalArgumentException("no view " + key);
        }
        return null;
    }

    private <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void tree(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (!id.isEmpty()) {
            line.append(" #").append(id);
        }
        line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tree(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private void shot(View root) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("app.screens", "target/app-screens"));
        dir.mkdirs();
        File file = new File(dir, "screen-" + (++shots) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
