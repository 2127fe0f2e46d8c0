package app.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.orm.enums.IdType;

/**
 * Marks the primary key field and how its value is assigned.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    IdType value();
}
