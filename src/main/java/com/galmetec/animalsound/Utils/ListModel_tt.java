/*
 * Holds a name, a room string and an int image value for one entry, read and written through plain
 * getters and setters; unset fields stay empty or zero.
 */
package com.galmetec.animalsound.Utils;

public class ListModel_tt {
    private String Name = "";
    private String Room = "";
    private int Image = 0;

    /**
     * Setters store the given value as is, null included, with no checks.
     */
    public void setName(String name) {
        this.Name = name;
    }

    public void setImage(int Image) {
        this.Image = Image;
    }


    public void setRoom(String Room) {
        this.Room = Room;
    }
    public String getName() {
        return Name;
    }
    public int getImage() { return Image; }
    public String getRoom() {
        return Room;
    }
}
