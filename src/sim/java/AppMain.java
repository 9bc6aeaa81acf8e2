import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;

/**
 * Starts the app outside the tests: Robolectric is its host here. The commands come from the
 * system property "app.commands" (separated by ';') or, without it, from standard input, one a line:
 * tap X Y, click ID|TEXT, longclick ID|TEXT, text ID TEXT, select ID TEXT, submit ID TEXT,
 * search TEXT, swipe X1 Y1 X2 Y2, shake, menu TITLE, drawer, back, wait SECONDS, tree, shot, quit.
 */
public class AppMain {
    public static void main(String[] args) throws Exception {
        RunNotifier notifier = new RunNotifier();
        final int[] failures = {0};
        notifier.addListener(new RunListener() {
            @Override
            public void testFailure(Failure failure) {
                failures[0]++;
                System.out.println("FAILED: " + failure.getTrace());
            }
        });
        new SessionRunner(AppSession.class).run(notifier);
        System.exit(failures[0] == 0 ? 0 : 1);
    }
}
