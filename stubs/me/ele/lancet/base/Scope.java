package me.ele.lancet.base;

/**
 * Stand-in for Lancet's Scope: which classes a hook's target names.
 */
public enum Scope {
    SELF
}
