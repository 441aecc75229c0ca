/*
 * Returns the inherited string list from getNames as the search hot words.
 */
package com.zaltatro.iplay.wz.network.response;

import java.util.ArrayList;

/**
 * 搜索热词：字符串列表
 */
public class HotWordsResponse extends StringListResponse {

    public ArrayList<String> getHotWords() {
        return getNames();
    }
}
