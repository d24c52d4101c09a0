/*
 * Runtime-retained field marker read by TableInfoRegistry; an empty name means the field's own
 * name is used, and autoIncrement only matters on int and BigInteger fields.
 */
package com.orm.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
    public String name() default "";

    public boolean autoIncrement() default false;
}
