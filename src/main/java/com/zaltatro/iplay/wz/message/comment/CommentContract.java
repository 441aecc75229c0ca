/*
 * Pairs the comment list screen with its presenter. The view renders pages and receives toasts,
 * detail navigation, item removal and coded errors. The presenter loads pages and reports, replies
 * to, opens and deletes comments for the view.
 */
package com.zaltatro.iplay.wz.message.comment;

import com.zaltatro.iplay.wz.base.BaseListView;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.message.model.CommentItem;

public class CommentContract {

    public interface CommentView extends BaseListView<CommentPresenter, CommentItem> {

        void showToast(String toastContent);

        void openDetail(CommentItem item);

        void removeComment(CommentItem item);

        void showError(int errorCode, String message);
    }

    interface CommentPresenter extends BasePresenter {

        void loadComments(int page, int pagesize);

        /**
         * lastid is the id of the last item already loaded, which lets paging continue from it;
         * the two-argument form sends 0.
         */
        void loadComments(int page, int pagesize, int lastid);

        void reportComment(CommentItem item, int type);

        void replyComment(CommentItem item, String replyContent);

        void openDetail(CommentItem item);

        void deleteComment(CommentItem item);

    }

}
