package app.orm.enums;

/**
 * How a primary key value is assigned.
 */
public enum IdType {
    AUTO_INCREMENT
}
