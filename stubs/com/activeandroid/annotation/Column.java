// Stand-in for the ActiveAndroid library (no registry serves it): marks a Model field as a column.
// Only annotated fields are stored; the column takes the field name when no name is given.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    enum ForeignKeyAction {
        SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION;

        /** The words SQLite expects after ON DELETE / ON UPDATE. */
        public String toSql() {
            return name().replace('_', ' ');
        }
    }

    String name() default "";

    /** Adds NOT NULL ON CONFLICT FAIL: an insert or update storing NULL here fails. */
    boolean notNull() default false;

    /** Only used by Model-typed columns, which become foreign keys to the other table's Id. */
    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;
}
