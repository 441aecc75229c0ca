package com.zaltatro.iplay.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索历史. time is when the key was last searched, in milliseconds.
 */
@Entity
public class SearchHistory {

    @Id(autoincrement = true)
    private Long id;
    private String searchKey;
    private long time;

    @Generated
    public SearchHistory(Long id, String searchKey, long time) {
        this.id = id;
        this.searchKey = searchKey;
        this.time = time;
    }

    @Generated
    public SearchHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
