// Stand-in for the SimpleDB ORM annotation com.simple.util.db.annotation.SimpleTable: maps a model class to a table.
package com.simple.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SimpleTable {
    String name();
}
