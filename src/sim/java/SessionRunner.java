import java.util.Collections;
import java.util.List;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** A Robolectric runner that runs AppSession.run as its one method, without any @Test. */
public class SessionRunner extends RobolectricTestRunner {
    public SessionRunner(Class<?> klass) throws InitializationError {
        super(klass);
    }

    static List<FrameworkMethod> sessionMethod(Class<?> klass) {
        try {
            return Collections.singletonList(new FrameworkMethod(klass.getMethod("run")));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected List<FrameworkMethod> computeTestMethods() {
        return sessionMethod(getTestClass().getJavaClass());
    }

    @Override
    protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) {
        try {
            return new HelperTestRunner(bootstrappedTestClass) {
                @Override
                protected List<FrameworkMethod> computeTestMethods() {
                    return sessionMethod(getTestClass().getJavaClass());
                }
            };
        } catch (InitializationError e) {
            throw new IllegalStateException(e);
        }
    }
}
