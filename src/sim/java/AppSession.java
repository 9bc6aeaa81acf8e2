import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.mycompany.mycuteapp.Gallery;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** One session of the app in Robolectric: starts the launcher activity and runs the commands. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SystemSearch.class)
public class AppSession {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Set<Object> answered =
            Collections.newSetFromMap(new IdentityHashMap<>());
    private String lastToast;
    private int shots;
    private int pictures;
    private Sensor accelerometer;

    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As a device has: an id that is on none of the app's lists, and an accelerometer.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        SystemSearch.request = null;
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
                press(root, find(root, line.substring(6).trim()), false);
                break;
            case "longclick":
                press(root, find(root, line.substring(10).trim()), true);
                break;
            case "select":
                select((AdapterView<?>) find(root, w[1]), w.length > 2 ? w[2] : "");
                break;
            case "submit":
                SearchView searchView = (SearchView) find(root, w[1]);
                searchView.setIconified(false);
                searchView.setQuery(w.length > 2 ? w[2] : "", true);
                break;
            case "search":
                search(line.substring(6).trim());
                break;
            case "swipe":
                String[] at = line.split("\\s+");
                swipe(root, Float.parseFloat(at[1]), Float.parseFloat(at[2]), Float.parseFloat(at[3]), Float.parseFloat(at[4]));
                break;
            case "shake":
                shake();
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
                // The time passes on the main looper too, so what falls due in it runs, and the
                // screen and its open dialog are drawn each tenth of a second, which moves their
                // animations on (a check box's tick, a closing drawer).
                for (long left = (long) (Double.parseDouble(w[1]) * 1000); left > 0 && !screens.isEmpty(); left -= 100) {
                    Thread.sleep(Math.min(left, 100));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
                    draw(top().getWindow().getDecorView());
                    if (dialog() != null) {
                        draw(root());
                    }
                }
                break;
            case "tree":
                tree(root, "");
                break;
            case "shot":
                shot(root);
                break;
            default:
                System.out.println("commands: tap X Y, click ID|TEXT, longclick ID|TEXT, text ID TEXT, select ID TEXT,"
                        + " submit ID TEXT, search TEXT, swipe X1 Y1 X2 Y2, shake, menu [TITLE], drawer, back,"
                        + " wait SECONDS, tree, shot, quit");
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
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                // Every start stands in both of Robolectric's queues: the plain one's copy is dropped.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent started = next.intent;
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                    allow();
                } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
                    takePicture(started);
                } else if (Intent.ACTION_PICK.equals(started.getAction()) || Intent.ACTION_GET_CONTENT.equals(started.getAction())) {
                    pickPicture(started);
                } else if (started.getComponent() == null) {
                    System.out.println("intent: " + describe(started));
                } else {
                    start(started, next.requestCode);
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
        // A list acts on a tap once its pressed state has shown; a person's next step comes later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * A tap, or a long press, on the view or on the list row that holds it. A long press that no
     * long-click listener takes is a finger held on the view, for a screen that reads it itself.
     */
    private void press(View root, View v, boolean longPress) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                if (!longPress) {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                } else {
                    hold(root, v);
                }
                return;
            }
            if (longPress ? row.isLongClickable() : row.isClickable()) {
                if (longPress) {
                    row.performLongClick();
                } else {
                    row.performClick();
                }
                return;
            }
        }
        if (longPress) {
            hold(root, v);
        } else {
            v.performClick();
        }
    }

    /** A finger put on the middle of the view, held until a long press is due, and lifted. */
    private void hold(View root, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the item of a spinner or list that shows the given text. */
    private void select(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView shown = first(adapter.getView(i, null, list), TextView.class);
            if (text.equals(String.valueOf(adapter.getItem(i)).trim())
                    || (shown != null && text.equals(String.valueOf(shown.getText()).trim()))) {
                list.setSelection(i);
                return;
            }
        }
        System.out.println("no item " + text);
    }

    /** A finger drawn from one point to another in a tenth of a second. */
    private void swipe(View root, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int step = 1; step < 5; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / 5, y1 + (y2 - y1) * step / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Two jolts of the accelerometer a tenth of a second apart, as a quick shake gives. */
    private void shake() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (float z : new float[] {15f, -15f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The system's search dialog: the query typed into the dialog that the screen asked for goes to
     * the searchable activity that the screen's, or else the application's, meta-data names.
     */
    private void search(String query) throws Exception {
        SystemSearch.Request request = SystemSearch.request;
        if (request == null) {
            System.out.println("no search was asked for");
            return;
        }
        SystemSearch.request = null;
        PackageManager pm = top().getPackageManager();
        String searchable = searchableName(pm.getActivityInfo(request.from, PackageManager.GET_META_DATA));
        if (searchable == null) {
            searchable = searchableName(pm.getApplicationInfo(top().getPackageName(), PackageManager.GET_META_DATA));
        }
        if (searchable == null) {
            System.out.println("the screen names no searchable activity");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClassName(top(), searchable)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(SearchManager.QUERY, query);
        if (request.appData != null) {
            intent.putExtra(SearchManager.APP_DATA, request.appData);
        }
        top().startActivity(intent);
    }

    private static String searchableName(PackageItemInfo info) {
        String name = info.metaData == null ? null : info.metaData.getString("android.app.default_searchable");
        return name != null && name.startsWith(".") ? info.packageName + name : name;
    }

    /** Answers a camera request as a person who takes a picture: a small solid one, handed back. */
    private void takePicture(Intent request) throws Exception {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null && "file".equals(output.getScheme())) {
            // The system refuses to hand a file:// Uri to another app: that start threw in the app.
            System.out.println("camera: not started, a file:// output cannot leave the app");
            return;
        }
        Bitmap picture = picture();
        Intent result = null;
        if (output != null) {
            File file = new File(output.getPath());
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("camera: a picture taken into " + file);
        } else {
            result = new Intent().putExtra("data", picture);
            System.out.println("camera: a picture taken and handed back");
        }
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Answers a gallery request as a person who picks a picture: one the runner made. */
    private void pickPicture(Intent request) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "picture" + (pictures + 1) + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.offer(file, PictureGallery.class);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures);
        System.out.println("gallery: picked " + uri + " (" + file + ")");
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A small picture of one colour, a new colour for each. */
    private Bitmap picture() {
        int[] colours = {Color.rgb(30, 120, 200), Color.rgb(220, 120, 30), Color.rgb(40, 160, 70)};
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colours[pictures++ % colours.length]);
        return picture;
    }

    /** An outside intent in full: its action, data, type and extras, and the intent a chooser holds. */
    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(" data=").append(intent.getDataString());
        }
        if (intent.getType() != null) {
            s.append(" type=").append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            s.append(' ').append(key).append('=');
            if (value instanceof Intent) {
                s.append('{').append(describe((Intent) value)).append('}');
            } else if (value instanceof Object[]) {
                s.append(Arrays.deepToString((Object[]) value));
            } else {
                s.append(value);
            }
        }
        return s.toString();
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

    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void shot(View root) throws Exception {
        Bitmap bitmap = draw(root);
        File dir = new File(System.getProperty("app.screens", "target/app-screens"));
        dir.mkdirs();
        File file = new File(dir, "screen-" + (++shots) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
