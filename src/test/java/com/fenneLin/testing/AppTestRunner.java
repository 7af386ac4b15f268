package com.fenneLin.testing;

import com.fenneLin.i.PollingManager;
import com.squareup.picasso.Picasso;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric's runner for the app's tests. A device starts MyApplication once per process;
 * Robolectric starts it for every test in one JVM, so the process-wide Picasso instance that
 * MyApplication.onCreate installs is dropped after each test, as a new process would have none, and
 * the polling that the home screen starts once per process is marked not started.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            try {
                Field singleton = Picasso.class.getDeclaredField("singleton");
                singleton.setAccessible(true);
                singleton.set(null, null);
                Field started = PollingManager.class.getDeclaredField("started");
                started.setAccessible(true);
                started.set(PollingManager.getInstance(), false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
