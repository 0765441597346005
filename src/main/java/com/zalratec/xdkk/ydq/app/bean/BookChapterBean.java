package com.zalratec.xdkk.ydq.app.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 书籍章节
 */
@Entity
public class BookChapterBean
{
    @Id
    private String id;

    @Generated
    public BookChapterBean(String id) {
        this.id = id;
    }

    @Generated
    public BookChapterBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
