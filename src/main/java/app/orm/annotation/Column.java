package app.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the local database column that the annotated field maps to.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String value();
}
