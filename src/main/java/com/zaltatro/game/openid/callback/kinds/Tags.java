/*
 * Groups two empty nested marker interfaces: one for request types and one for response data.
 */
package com.zaltatro.game.openid.callback.kinds;

public interface Tags {
//    请求的类型
    interface RequestTag {

    }
    //返回的数据package
    interface  ResponseTag{
        
    }
}
