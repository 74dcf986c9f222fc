// Stand-in for the SimpleDB ORM annotation com.simple.util.db.annotation.SimpleColumn: maps a field to a column.
package com.simple.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SimpleColumn {
    String name();
}
