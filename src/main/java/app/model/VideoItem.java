package app.model;

import java.io.Serializable;

/**
 * One song as found by the search, cached in karacache or stored as a favorite. Passed whole to the
 * players as an Intent extra, so it must stay Serializable.
 */
public class VideoItem implements Serializable {

    public String id;
    public String videoId;
    public String title;
    public String thumbnail;
    public String duration;
    public String viewCount;
    public String likeCount;
    public String nextPageToken;
    public String url;
    public String channel;

}
