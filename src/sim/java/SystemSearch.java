import android.app.SearchManager;
import android.content.ComponentName;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/** The system's search dialog in the runner: it keeps the last search that a screen asked for; a second ask updates it. */
@Implements(SearchManager.class)
public class SystemSearch extends ShadowSearchManager {
    static Request request;

    /** A search asked for: the screen that asked and the data it handed on. */
    static class Request {
        final ComponentName from;
        final Bundle appData;

        Request(ComponentName from, Bundle appData) {
            this.from = from;
            this.appData = appData;
        }
    }

    @Implementation
    protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
            Bundle appSearchData, boolean globalSearch) {
        if (request == null) {
            System.out.println("search dialog opened");
        }
        request = new Request(launchActivity, appSearchData);
    }
}
