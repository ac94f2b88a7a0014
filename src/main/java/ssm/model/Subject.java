/*
 * Holds one parsed timetable entry (name, teacher, room, time label and a kind code), set field by
 * field through setters and read back through getters.
 */
package ssm.model;

public class Subject {
    private String name;
    private String teacher;
    private String lectureRoom;
    private String time;
    // -1 when unknown, else 0, 1 or 2 from the length of the kind word
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getLectureRoom() {
        return lectureRoom;
    }

    public void setLectureRoom(String lectureRoom) {
        this.lectureRoom = lectureRoom;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored as given, with no check against the codes noted on the field.
     */
    public void setType(int type) {
        this.type = type;
    }
}
