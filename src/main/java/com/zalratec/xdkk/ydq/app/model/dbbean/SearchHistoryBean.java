package com.zalratec.xdkk.ydq.app.model.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;

/**
 * 数据库存储搜索记录信息
 */
@Entity
public class SearchHistoryBean
{
    private String search_content;
    private long time;

    @Generated(hash = 452451802)
    public SearchHistoryBean(String search_content, long time) {
        this.search_content = search_content;
        this.time = time;
    }

    @Generated(hash = 1496635755)
    public SearchHistoryBean() {
    }

    public String getSearch_content() {
        return this.search_content;
    }

    public void setSearch_content(String search_content) {
        this.search_content = search_content;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
