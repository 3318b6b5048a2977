/*
 * A serializable news item with a getter and setter for each of its four text fields; the date is
 * kept as given and is never parsed.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import java.io.Serializable;

/** One news item: headline, time and story. */
public class News implements Serializable {
    public String id;
    public String title;
    public String story;
    public String date;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStory() { return story; }
    public void setStory(String story) { this.story = story; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
