// Stand-in for Meituan Robust's @Modify marker (com.meituan.robust:autopatchbase is not served).
package com.meituan.robust.patch.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface Modify {
    String value() default "";
}
