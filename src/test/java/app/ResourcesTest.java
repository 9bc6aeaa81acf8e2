package app;

import static org.junit.Assert.assertEquals;

import com.abillcompany.abilldemo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appNameResolves() {
        assertEquals("aBill Demo", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
