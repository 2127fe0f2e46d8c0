/*
 * Declares an empty public class that has no fields or methods.
 */
package app.wallpaper.db;

public class DaoHelper {
}
