/*
 * Kept at runtime so PermissionUtils can read value by reflection and match it against a result's
 * request code.
 */
package org.cocos2dx.javascript.box.utils.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：标记权限被拒绝且不再询问时调用的方法
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NeverAskAgain {
    int value();
}
