/*
 * Replacement for xUtils 2 (com.lidroid.xutils.view.annotation.ViewInject), written for this project.
 * On a field: ViewUtils.inject sets it to findViewById(value).
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
