package ssm.model;

// One time slot of the time column: its label as the sheet writes it
// and the first and last sheet row that it covers.
public class Range {
    private String name;
    private int start;
    private int end;

    /**
     * Start and end stay 0 until the parser sets them from the sheet rows.
     */
    public Range(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
