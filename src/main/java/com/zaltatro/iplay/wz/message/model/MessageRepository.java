/*
 * Lazily creates one process-wide repository that forwards comment and notification page requests
 * to WzApi. It passes the token, page, page size and last id through unchanged, and the results go
 * straight to the caller's handler. It keeps no state besides the instance.
 */
package com.zaltatro.iplay.wz.message.model;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.CommentListResponse;
import com.zaltatro.iplay.wz.network.response.NotifyListResponse;

public class MessageRepository {
    private static MessageRepository instance;
    /**
     * Double-checked creation: the outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building an instance.
     */
    public static MessageRepository getInstance() {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null) {
                    instance = new MessageRepository();
                }
            }
        }
        return instance;
    }

    private MessageRepository() {

    }

    public void loadComments(String token, int page, int pageSize, int lastId, ResponseHandler<CommentListResponse> handler) {
        WzApi.fetchMessageList(token, page, pageSize, lastId, handler);
    }

    public void loadNotifies(String token, int page, int pageSize, int lastId, ResponseHandler<NotifyListResponse> handler) {
        WzApi.fetchNotificationList(token, page, pageSize, lastId, handler);
    }
}
