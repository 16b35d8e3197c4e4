package me.ele.lancet.base;

/**
 * Stand-in for Lancet's This: in a hook, the object whose method the woven call site calls. It is
 * bound by Origin.weave(target, original, hook).
 */
public class This {
    static final ThreadLocal<Object> TARGET = new ThreadLocal<>();

    public static Object get() {
        return TARGET.get();
    }
}
