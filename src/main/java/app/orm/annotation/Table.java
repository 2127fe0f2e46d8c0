package app.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the local database table that the annotated class maps to.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String value();
}
