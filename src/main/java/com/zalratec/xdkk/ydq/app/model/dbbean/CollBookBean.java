package com.zalratec.xdkk.ydq.app.model.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 收藏的书籍
 */
@Entity
public class CollBookBean
{
    @Id
    private String id;

    @Generated
    public CollBookBean(String id) {
        this.id = id;
    }

    @Generated
    public CollBookBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
