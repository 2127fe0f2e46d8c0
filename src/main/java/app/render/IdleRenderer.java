/*
 * Shared renderer whose refresh does nothing; its colour comes from outside.
 */
package app.render;

public class IdleRenderer extends BitmapRenderer {
    public static IdleRenderer instance = new IdleRenderer();

    @Override
    public void refresh() {
    }
}
