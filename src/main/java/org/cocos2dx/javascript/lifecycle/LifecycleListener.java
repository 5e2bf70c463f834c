package org.cocos2dx.javascript.lifecycle;

/**
 * Generic interface for a callback to be bound to a lifecycle.
 */
public interface LifecycleListener {
    // No methods defined.
}
