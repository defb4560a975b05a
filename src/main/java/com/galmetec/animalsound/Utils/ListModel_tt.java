package com.galmetec.animalsound.Utils;

public class ListModel_tt {
    /**
     * Fields start as empty text and zero; getters return null only if a setter was given null.
     */
    private String Subject = "";
    private String Room = "";
    private int Image = 0;

    public void setSubject(String subject) {
        this.Subject = subject;
    }

    public void setImage(int Image) {
        this.Image = Image;
    }


    public void setRoom(String Room) {
        this.Room = Room;
    }
    public String getSubject() {
        return Subject;
    }
    public int getImage() { return Image; }
    public String getRoom() {
        return Room;
    }
}
