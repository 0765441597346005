/*
 * Holds one book of an older reply's list: id, name, cover picture, author and description, all as
 * strings. They are read only through getters, since nothing in the class sets them.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * A book in the older API's lists.
 */
public class BookListModel {

    private String novel_id;
    private String novel_name;
    private String novel_litpic;
    private String author_name;
    private String novel_desc;

    public String getNovel_id() {
        return novel_id;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getNovel_desc() {
        return novel_desc;
    }
}
