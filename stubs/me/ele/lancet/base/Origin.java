package me.ele.lancet.base;

import java.util.concurrent.Callable;

/**
 * Stand-in for Lancet's Origin. Lancet's Gradle plugin rewrites each matching call site so that it
 * runs the hook, with Origin.call() standing for the call that was there. That plugin does not run
 * in this build, so a call site is woven by hand: weave(target, original, hook) runs the hook on this
 * thread with call() bound to the site's original call and This.get() to the object the site calls
 * (null for a static call).
 */
public class Origin {
    private static final ThreadLocal<Callable<?>> ORIGINAL = new ThreadLocal<>();

    public static <T> T weave(Object target, Callable<?> original, Callable<T> hook) {
        ORIGINAL.set(original);
        This.TARGET.set(target);
        try {
            return hook.call();
        } catch (Exception e) {
            return Origin.<RuntimeException, T>rethrow(e);
        } finally {
            ORIGINAL.remove();
            This.TARGET.remove();
        }
    }

    /**
     * Runs the woven site's original call. What it throws is thrown on unchanged, as the original
     * call in the rewritten site would.
     */
    public static Object call() {
        try {
            return ORIGINAL.get().call();
        } catch (Exception e) {
            return Origin.<RuntimeException, Object>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception, T> T rethrow(Exception e) throws E {
        throw (E) e;
    }
}
