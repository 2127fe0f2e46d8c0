/*
 * Empty serializable class marked as a Room entity, with no fields.
 */
package app.data;

import androidx.room.Entity;

import java.io.Serializable;

@Entity
public class RoomEntity  implements Serializable {
}
