package com.zalratec.xdkk.ydq.app.model.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 待上报的日志
 */
@Entity
public class LogBean
{
    @Id(autoincrement = true)
    private Long id;
    private String content;

    @Generated
    public LogBean(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    @Generated
    public LogBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
