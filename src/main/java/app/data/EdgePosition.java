/*
 * Seven serializable edge and corner positions, declared as enum constants.
 */
package app.data;

import java.io.Serializable;

public enum EdgePosition implements Serializable {

    TOP,
    BOTTOM,
    LEFT,
    TOP_RIGHT_EDGE,
    BOTTOM_LEFT_CENTER,
    BOTTOM_LEFT_EDGE,
    TOP_LEFT_EDGE

}
