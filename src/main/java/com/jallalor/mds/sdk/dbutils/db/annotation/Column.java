/*
 * Runtime field annotation that maps an entity field to a table column and marks id columns.
 */
package com.jallalor.mds.sdk.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets the database layer read the annotation by reflection.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean isId() default false;

    /** An id column filled by SQLite (INTEGER PRIMARY KEY AUTOINCREMENT). */
    boolean autoGen() default true;
}
