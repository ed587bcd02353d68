/*
 * Gson maps the search reply's JSON keys straight onto these field names. Absent keys keep false,
 * null or 0, so a no-match reply carries no user id.
 */
package com.belbenor.forallnewfortuner.pojo.appmodel;

public class Search {

    private boolean status;
    private String user_status;
    private String user_quick_block_id;
    private int video_count;
    private String video_link;

    public boolean getStatus() {
        return status;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getUser_quick_block_id() {
        return user_quick_block_id;
    }

    public int getVideo_count() {
        return video_count;
    }

    public String getVideo_link() {
        return video_link;
    }
}
