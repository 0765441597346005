package com.zalratec.xdkk.ydq.app.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 书籍阅读位置
 */
@Entity
public class BookRecordBean
{
    @Id
    private String id;

    @Generated
    public BookRecordBean(String id) {
        this.id = id;
    }

    @Generated
    public BookRecordBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
