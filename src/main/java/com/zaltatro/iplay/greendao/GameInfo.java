package com.zaltatro.iplay.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 侧边菜单里的游戏
 */
@Entity
public class GameInfo {

    @Id
    private Long id;
    private String name;
    private String iconUrl;
    private boolean selected;

    @Generated
    public GameInfo(Long id, String name, String iconUrl, boolean selected) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.selected = selected;
    }

    @Generated
    public GameInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
