package model;

/**
 * One row of the Baidu drama watch history (table "history" of DatabaseHelper). title, image and
 * subVideoId describe the episode last played; mainTitle and mainImage are what the list card
 * showed when the drama was opened, and win over title and image on the history row.
 */
public class HistoryEntry {
    /** Row id, 0 until read back from the database. */
    public long id;
    public String contentId;
    public String subVideoId;
    public String title;
    public String mainTitle;
    public String image;
    public String mainImage;
    /** Tags as JSON array text. */
    public String tabs;
    public int represent;
    /** Episode last played, from 1. */
    public int current;
    public int total;
    /** When it was last played, ms since the epoch. */
    public long playTime;
}
