/*
 * Wraps each platform server call in a static method that needs no instance and keeps no state
 * between calls. Each method builds one or more Request objects keyed by an ErrorCodes constant,
 * sets whether each request needs security, and puts its parameters. It then packs them with
 * ApiRequest.Builder for ServerConfig.apiUrl using POST. A new response object of the expected
 * type is created on every call and set as the builder's callback, while the caller's handler goes
 * to the HttpHelper singleton's sendRequest. A few methods batch several requests into one
 * ApiRequest, and one uses a signed builder with its own address instead.
 */
package com.zaltatro.iplay.wz.account;

import com.zaltatro.game.framework.network.ApiRequest;
import com.zaltatro.game.framework.network.HttpHelper;
import com.zaltatro.game.framework.network.HttpHelper.HttpMethod;
import com.zaltatro.game.framework.network.ResponseCallback;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.request.Request;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.openid.api.SignedRequest;
import com.zaltatro.iplay.wz.network.response.CachedBannerResponse;
import com.zaltatro.iplay.wz.network.response.HotWordsResponse;
import com.zaltatro.iplay.wz.network.response.CodeResponse;
import com.zaltatro.iplay.wz.network.response.CommentListResponse;
import com.zaltatro.iplay.wz.network.response.DiscussListResponse;
import com.zaltatro.iplay.wz.network.response.DiscussResponse;
import com.zaltatro.iplay.wz.network.response.DuoBaoDetailResponse;
import com.zaltatro.iplay.wz.network.response.DuoBaoPageResponse;
import com.zaltatro.iplay.wz.network.response.DuoBaoResponses;
import com.zaltatro.iplay.wz.network.response.EmptyResponse;
import com.zaltatro.iplay.wz.network.response.FavoriteResponse;
import com.zaltatro.iplay.wz.network.response.FavoritesResponse;
import com.zaltatro.iplay.wz.network.response.FeedbackListResponse;
import com.zaltatro.iplay.wz.network.response.FollowResponse;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.network.response.HeadUrlResponse;
import com.zaltatro.iplay.wz.network.response.HeroInfoResponse;
import com.zaltatro.iplay.wz.network.response.HomeConfigResponse;
import com.zaltatro.iplay.wz.network.response.ItemInfoResponse;
import com.zaltatro.iplay.wz.network.response.JoinListResponse;
import com.zaltatro.iplay.wz.network.response.MineDiscussListResponse;
import com.zaltatro.iplay.wz.network.response.MineListResponse;
import com.zaltatro.iplay.wz.network.response.MsgStateResponse;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;
import com.zaltatro.iplay.wz.network.response.NotifyListResponse;
import com.zaltatro.iplay.wz.network.response.StrategyDetailResponse;
import com.zaltatro.iplay.wz.network.response.StrategyListResponse;
import com.zaltatro.iplay.wz.network.response.StrategyNewsListResponse;
import com.zaltatro.iplay.wz.network.response.StringListResponse;
import com.zaltatro.iplay.wz.network.response.UserInfoResponse;
import com.zaltatro.iplay.wz.network.response.UserResponse;
import com.zaltatro.iplay.wz.network.response.WandouResponse;
import com.zaltatro.iplay.wz.network.response.WelfareListResponse2;
import com.zaltatro.iplay.wz.network.response.WelfareRecordResponse;
import com.zaltatro.iplay.wz.network.response.WelfareResponses;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 
 * @Description: 平台 API
 */
public class WzApi {
    
    public static void fetchAppConfig(ResponseHandler<ItemInfoResponse> callback) {
        // Sends CODE_901 with no parameters and no token, with security off, and expects an
        // ItemInfoResponse.
        Request req = new Request(ErrorCodes.CODE_901);
        req.setNeedSecurity(false);
        ItemInfoResponse resp = new ItemInfoResponse();
        // Every method below repeats this build sequence: the URL, POST, the request or requests,
        // the fresh response object, then build. The response object is a local created per call,
        // so no two calls share one.
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        // The method returns void. Whatever comes back reaches the caller only through the handler
        // passed here.
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }

    /**
     * 关注或取消关注
     * @param token
     * @param kugouid 被关注人
     * @param type 1: 关注 2: 取消关注
     * @param callback
     */
    public static void followUser(String token, int kugouid, int type, ResponseHandler<FollowResponse> callback) {
    	// Sends the CODE_1010 follow request. Per the doc, type 1
    	// follows kugouid and 2 unfollows. Other values are passed on unchecked.
    	Request req = new Request(ErrorCodes.CODE_1010);
    	// The caller is identified only by token, while kugouid is the other user, the one being
    	// followed or unfollowed. Security is on for this token-bearing request.
    	req.setNeedSecurity(true);
        req.putParam("kugouid", kugouid);
        req.putParam("token", token);
        req.putParam("type", type);
        FollowResponse resp = new FollowResponse();
        ApiRequest pack = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(pack, callback);
    }
    
    /**
     * 获取评论列表
     * @param newsid
     * @Param page
     * @Param pagesize
     * @Param lastid 0分页取最新数据，非0为取最后一条数据的id的分页（大于此id的值）
     * @param callback
     */
    public static void fetchCommentList(int newsid, int page, int pagesize, int lastid, ResponseHandler<DiscussListResponse> callback) {
        // Sends CODE_2011 and parses a DiscussListResponse, the comments
        // under one newsid. lastid 0 asks for the newest page; a nonzero lastid pages on from that
        // id.
        Request req = new Request(ErrorCodes.CODE_2011);
        // Neither a token nor any user id is put, and security is off, so nothing in this request
        // names the reader.
        req.setNeedSecurity(false);
        req.putParam("newsid", newsid);
        req.putParam("page", page);
        req.putParam("pagesize", pagesize);
        // Example: the first load passes lastid 0 for the newest page. If the last comment shown
        // has id 350, the next call passes 350 to ask for entries past that id, instead of relying
        // on page alone.
        req.putParam("lastid", lastid);
        DiscussListResponse resp = new DiscussListResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 对文章进行评论
     * @param token
     * @param newsid
     * @param commentid
     * @param content
     * @param callback
     */
    public static void postNewsComment(String token, int newsid, int commentid, String content, ResponseHandler<DiscussResponse> callback) {
        // The content string is put as given. Unlike uploadAvatar, nothing is encoded here.
        Request req = new Request(ErrorCodes.CODE_2013);
        // Security is on and the token identifies the author. commentid is put unconditionally
        // next to newsid, whatever its value, and this method does not check content for null or
        // empty.
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("newsid", newsid);
        req.putParam("commentid", commentid);
        req.putParam("content", content);
        DiscussResponse resp = new DiscussResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 提交反馈
     * @param token
     * @param playgames
     * @param contact
     * @param content
     * @param call
     */
    public static void submitFeedback(String token, String playgames, String contact, String content, ResponseHandler<NoDataResponse> call) {
        // Sends CODE_4001 with security on and expects a NoDataResponse.
        Request req = new Request(ErrorCodes.CODE_4001);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        // The Java parameter playgames goes out under the key playgame, so the key is what the
        // server sees.
        req.putParam("playgame", playgames);
        req.putParam("contact", contact);
        req.putParam("content", content);
        NoDataResponse resp = new NoDataResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, call);
    }

    /**
     * 获取反馈问题类型
     * @param callback
     */
    public static void fetchFeedbackGames(ResponseHandler<FeedbackListResponse> callback) {
        // Sends CODE_4000 and parses a FeedbackListResponse, the feedback
        // type list.
        Request req = new Request(ErrorCodes.CODE_4000);
        // Puts no token or parameters, with security off.
        req.setNeedSecurity(false);
        FeedbackListResponse resp = new FeedbackListResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }

    /**
     * 获取攻略头条或资讯列表
     * @param cateid 分类id  0：采用该id作为查询所有新闻。
     *               1：采用该id作为用于查询攻略分类 
     *               2：采用该id作为用于查询新闻分类
     * @param page
     * @param pagesize
     * @param lastid 0分页取最新数据，非0为取最后一条数据的id的分页（大于此id的值）
     * @param callback
     */
    public static void fetchStrategyList(int cateid, int page, int pagesize, int lastid, ResponseHandler<StrategyNewsListResponse> callback) {
        // Sends CODE_2001 without security. cateid selects the scope listed in the doc, and this
        // method does not check it, so any other int is put as given.
        Request req = new Request(ErrorCodes.CODE_2001);
        req.setNeedSecurity(false);
        req.putParam("cateid", cateid);
        req.putParam("page", page);
        req.putParam("pagesize", pagesize);
        // Paging works as in fetchCommentList: lastid 0 returns the newest page, and passing the
        // last seen id, say 120, asks for entries after it.
        req.putParam("lastid", lastid);
        StrategyNewsListResponse strategyListRespNew = new StrategyNewsListResponse();
        ApiRequest pack = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(strategyListRespNew)
            .build();
        HttpHelper.getInstance().sendRequest(pack, callback);
    }
    
    /**
     * 批量获取新闻分类列表﹑奖励列表﹑应用信息列表
     * @param callback
     */
    public static void fetchGameConfigs(ResponseCallback<HomeConfigResponse> callback) {
        // Three requests go out in one ApiRequest: CODE_2002 with no parameters, CODE_903 with
        // configid 2, and CODE_906 with the running game's id. All three have security off. The
        // handler is a ResponseCallback rather than a ResponseHandler, which matches the batched
        // HomeConfigResponse.
        Request reqType = new Request(ErrorCodes.CODE_2002);
        reqType.setNeedSecurity(false);
        Request reqEn = new Request(ErrorCodes.CODE_903);
        reqEn.setNeedSecurity(false);
        reqEn.putParam("configid", 2);
        Request reqGame = new Request(ErrorCodes.CODE_906);
        reqGame.setNeedSecurity(false);
        // gameid is read from GlobalServices.appInfo at call time, so appInfo must already be set,
        // or this line throws NullPointerException.
        reqGame.putParam("gameid", GlobalServices.appInfo.getGameId());
        HomeConfigResponse resp = new HomeConfigResponse();
        // The requests are added in the order 2002, 903, 906, and the single HomeConfigResponse is
        // set as the callback for the whole batch.
        ApiRequest pack = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(reqType)
            .addRequest(reqEn)
            .addRequest(reqGame)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(pack, callback);
    }
    
    /**
     * 获取版块列表
     * @param callback
     */
    public static void fetchHotWords(ResponseHandler<HotWordsResponse> callback) {
        // Sends CODE_2003 with no parameters and security off, and expects a HotWordsResponse.
        Request req = new Request(ErrorCodes.CODE_2003);
        req.setNeedSecurity(false);
        HotWordsResponse resp = new HotWordsResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * 根据关键词搜索英雄
     * @param key
     * @param callback
     */
    public static void searchHero(String key, ResponseHandler<HeroInfoResponse> callback) {
        // The key argument is put under the name keyword. This method does not check it for null,
        // empty or whitespace.
        Request req = new Request(ErrorCodes.CODE_3002);
        req.setNeedSecurity(false);
        req.putParam("keyword", key);
        HeroInfoResponse resp = new HeroInfoResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * 根据关键词搜索攻略新闻
     * @param key
     * @param type 1：先进行按发布时间排序  2：先进行按浏览数量排序
     * @param page 当前页码数
     * @param pageSize 分页大小
     * @param callback
     */
    public static void searchContent(String key, int type, int page, int pageSize, ResponseHandler<StrategyListResponse> callback) {
        // Sends CODE_2000 without security. The doc says type 1 sorts by publish time first and 2
        // by view count first. No lastid is put, so paging here rests on page and pagesize alone.
        Request req = new Request(ErrorCodes.CODE_2000);
        req.setNeedSecurity(false);
        req.putParam("keyword", key);
        req.putParam("page", page);
        req.putParam("pagesize", pageSize);
        req.putParam("type", type);
        StrategyListResponse resp = new StrategyListResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * 获取新闻评论列表
     * @param token 用户token
     * @param page
     * @param pageSize
     * @param lastid 0分页取最新数据，非0为取最后一条数据的id的分页（大于此id的值）
     * @param callback
     */
    public static void fetchMessageList(String token, int page, int pageSize, int lastid, ResponseHandler<CommentListResponse> callback) {
        // Sends CODE_1020 with security on and the token. It pages by page, pagesize and lastid
        // like the other list calls.
        Request req = new Request(ErrorCodes.CODE_1020);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("page", page);
        req.putParam("pagesize", pageSize);
        req.putParam("lastid", lastid);
        CommentListResponse resp = new CommentListResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * 获取通知列表
     * @param token 用户token
     * @param page
     * @param pageSize
     * @param lastid 0分页取最新数据，非0为取最后一条数据的id的分页（大于此id的值）
     * @param callback
     */
    public static void fetchNotificationList(String token, int page, int pageSize, int lastid, ResponseHandler<NotifyListResponse> callback) {
        // Has the same shape as fetchMessageList. Only the code, CODE_1024, and the
        // NotifyListResponse type differ.
        Request req = new Request(ErrorCodes.CODE_1024);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("page", page);
        req.putParam("pagesize", pageSize);
        req.putParam("lastid", lastid);
        NotifyListResponse resp = new NotifyListResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * 获取用户帖列表 
     * @param kugouid
     * @param token 用户token
     * @param page 
     * @param pagesize
     * @param lastid 0分页取最新数据，非0为取最后一条数据的id的分页（大于此id的值）
     * @param callback
     */
    public static void fetchFavorites(long kugouid, String token, int page, int pagesize, int lastid, ResponseHandler<MineDiscussListResponse> callback) {
        // Sends CODE_1021 for the user given by kugouid, with the token and security on, and
        // expects a MineDiscussListResponse. kugouid is a long here, while followUser and
        // fetchUserInfo take an int.
        Request req = new Request(ErrorCodes.CODE_1021);
        req.setNeedSecurity(true);
        req.putParam("kugouid", kugouid);
        req.putParam("token", token);
        req.putParam("page", page);
        req.putParam("pagesize", pagesize);
        req.putParam("lastid", lastid);
        MineDiscussListResponse resp = new MineDiscussListResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * 获取用户帖列表
     * @param token 用户Token
     * @param page 页码数
     * @param pagesize 分页大小
     * @param kugouid 用户Id, 最好带上
     * @param lastid 0分页取最新数据，非0为取最后一条数据的id的分页（大于此id的值）
     * @param callback
     */
    public static void fetchFansList(String token, int page, int pagesize, long kugouid, int lastid, ResponseHandler<MineListResponse> callback) {
        // Fans and following share CODE_1011. The only difference is the fixed type: 1 here, 0 in
        // fetchFollowingList.
        Request req = new Request(ErrorCodes.CODE_1011);
        // The fixed type 1 is what makes this the fans variant. kugouid chooses whose list is
        // read, and the doc advises always passing it.
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("type", 1);
        req.putParam("page", page);
        req.putParam("pagesize", pagesize);
        req.putParam("kugouid", kugouid);
        req.putParam("lastid", lastid);
        MineListResponse resp = new MineListResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * 获取用户回帖列表
     * @param token 用户Token
     * @param page 页码数
     * @param pagesize 分页大小
     * @param kugouid 用户Id, 最好带上
     * @param lastid 0分页取最新数据，非0为取最后一条数据的id的分页（大于此id的值）
     * @param callback
     */
    public static void fetchFollowingList(String token, int page, int pagesize, long kugouid, int lastid, ResponseHandler<MineListResponse> callback) {
        Request req = new Request(ErrorCodes.CODE_1011);
        // Every other parameter, the code and the response type match fetchFansList exactly.
        req.setNeedSecurity(true);
        req.putParam("token", token);
        // type 0 selects the following list; fetchFansList sends 1 for the same code.
        req.putParam("type", 0);
        req.putParam("page", page);
        req.putParam("pagesize", pagesize);
        req.putParam("kugouid", kugouid);
        req.putParam("lastid", lastid);
        MineListResponse resp = new MineListResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * 获取个人资料
     * @param token
     * @param kugouid
     * @param callback
     */
    public static void fetchUserInfo(String token, int kugouid, ResponseHandler<UserInfoResponse> callback) {
        // Same CODE_1000 as fetchCurrentUserInfo. The extra kugouid is the only difference
        // between the two.
        Request req = new Request(ErrorCodes.CODE_1000);
        // kugouid chooses the profile to read, while token identifies the caller. Both go out with
        // security on.
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("kugouid", kugouid);
        UserInfoResponse resp = new UserInfoResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * 获取当前用户的个人资料
     * @param token
     * @param callback
     */
    public static void fetchCurrentUserInfo(String token, ResponseHandler<UserInfoResponse> callback) {
        // Omits kugouid. Otherwise this is the same CODE_1000 request as fetchUserInfo.
        Request req = new Request(ErrorCodes.CODE_1000);
        // With only the token put, the profile returned is the one the token belongs to, per the
        // doc.
        req.setNeedSecurity(true);
        req.putParam("token", token);
        UserInfoResponse resp = new UserInfoResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }
    
    /**
     * Sends CODE_2004 with no parameters, no token and security off, and expects a
     * FavoritesResponse.
     */
    public static void fetchRankings(ResponseHandler<FavoritesResponse> callback) {
        Request req = new Request(ErrorCodes.CODE_2004);
        req.setNeedSecurity(false);
        FavoritesResponse resp = new FavoritesResponse();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(ServerConfig.apiUrl)
                .setMethod(HttpMethod.POST)
                .addRequest(req)
                .setCallback(resp)
                .build();
        HttpHelper.getInstance().sendRequest(apiRequest, callback);
    }

    /**
     * 帖子评论或回复的点赞
     * @param newsid
     * @param commentid
     * @param type 1：点赞 2：取消点赞
     * @param token
     * @param callback
     */
    public static void reportComment(int newsid, int commentid, int type, String token, ResponseHandler<NoDataResponse> callback) {
        // Sends CODE_2014 with newsid, commentid, type and token, with security on. Per the doc,
        // type 1 adds a like and 2 removes it. This method checks no other values, and only a
        // NoDataResponse is expected back.
        Request req = new Request(ErrorCodes.CODE_2014);
        req.setNeedSecurity(true);
        req.putParam("newsid", newsid);
        req.putParam("commentid", commentid);
        req.putParam("type", type);
        req.putParam("token", token);
        NoDataResponse resp = new NoDataResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * 设置个人状态 
     * @param token
     * @param content 个人状态内容
     * @param callback
     */
    public static void uploadAvatar(String token, String content, ResponseHandler<HeadUrlResponse> callback) {
        // Sends CODE_1005 with security off even though the token is put, and expects a
        // HeadUrlResponse.
        Request req = new Request(ErrorCodes.CODE_1005);
        req.setNeedSecurity(false);
        req.putParam("token", token);
        // content is URL-encoded before it is put. The single-argument URLEncoder.encode applies
        // the platform default charset, so "a b&c" becomes "a+b%26c". A null content throws
        // NullPointerException here. No other string parameter in this class is encoded this way.
        req.putParam("content", URLEncoder.encode(content));
        HeadUrlResponse resp = new HeadUrlResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 用户收藏及取消收藏
     * 
     * @param token 用户token
     * @param collectType 收藏的类型，1新闻，2打卡，3图集，4围观
     * @param newsId 收藏的新闻的id
     * @param operateType 0收藏，1取消
     * @param callback http回调
     */
    public static void updateFavorite(String token, int collectType, int newsId,
            int operateType, ResponseHandler<FavoriteResponse> callback) {
        // Parameter names differ from the keys sent: collectType goes out as type, newsId as favid
        // and operateType as fav_type. Example: collecting news 42 puts type 1, favid 42 and
        // fav_type 0.
        Request req = new Request(ErrorCodes.CODE_1022);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("type", collectType);
        req.putParam("favid", newsId);
        req.putParam("fav_type", operateType);
        FavoriteResponse resp = new FavoriteResponse();
        ApiRequest pack = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(pack, callback);
    }

    /**
     * 查询是否是用户的收藏;此接口仅为查询是否收藏
     * @param token 用户Token
     * @param type 收藏的类型
     * @param newsid 文章id
     * @param callback
     */
    public static void
            likeNews(String token, int type, int newsid, ResponseHandler<EmptyResponse> callback) {
        // Sends a like for newsid. type and newsid mirror the collect type and id used by
        // updateFavorite.
        Request req = new Request(ErrorCodes.CODE_2012);
        // Sends CODE_2012 with token, type and newsid, with security on, and expects an
        // EmptyResponse.
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("type", type);
        req.putParam("newsid", newsid);
        EmptyResponse resp = new EmptyResponse();
        ApiRequest pack = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(pack, callback);
    }

    /**
     * 更新用户信息
     * @param token 用户Token
     * @param hashMap 字段,key目前可支持:signature：个性签名 gender：性别 qq：qq号 realname：真实姓名 nickname:微信号
     * @param callback
     */
    public static void postExtraFields(String token, HashMap<String, String> hashMap, ResponseHandler<UserResponse> callback) {
        // Each entry in hashMap becomes its own parameter next to token, so sending another
        // supported field needs no change in this method.
        Request req = new Request(ErrorCodes.CODE_1004);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        // HashMap gives no iteration order, so the fields are put in an unspecified order. A null
        // map throws NullPointerException at keySet, and an empty map sends only the token.
        // Example: {signature: hi, gender: 1} adds the two parameters signature and gender.
        for (String key : hashMap.keySet()) {
            req.putParam(key, hashMap.get(key));
        }
        UserResponse resp = new UserResponse();
        ApiRequest pack = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(pack, callback);
    }
    
    /**
     * 这个用来以关联和取关供应商
     * @param cid
     * @param token
     * @param type
     * @param callback
     */
    public static void sendActionRequest(String cid, String token, BindState type, ResponseHandler<NoDataResponse> callback) {
        // The request code comes from the BindState value's getTag, so this one method serves
        // every BindState action. A null type throws NullPointerException here. cid and token are
        // the only parameters.
        Request req = new Request(type.getTag());
        req.setNeedSecurity(true);
        req.putParam("cid", cid);
        req.putParam("token", token);
        NoDataResponse resp = new NoDataResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * 账号修改密码
     * @param token
     * @param oldPassword
     * @param newPassword
     * @param callback
     */
    public static void changePassword(String token, String oldPassword, String newPassword, ResponseHandler<NoDataResponse> callback){
        // Both passwords go out under oldpwd and newpwd exactly as given. This method does no
        // hashing, comparison or checking of them.
        Request req = new Request(ErrorCodes.CODE_1016);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("oldpwd", oldPassword);
        req.putParam("newpwd", newPassword);
        NoDataResponse resp = new NoDataResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取新闻详情
     * @param newsId
     * @param token
     * @param callback
     */
    public static void fetchNewsDetail(int newsId, String token, ResponseHandler<StrategyDetailResponse> callback) {
        // Security is off here, yet the token is still put. newsId goes out under the key newsid.
        Request req = new Request(ErrorCodes.CODE_2010);
        req.setNeedSecurity(false);
        req.putParam("newsid", newsId);
        req.putParam("token", token);
        StrategyDetailResponse resp = new StrategyDetailResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 账号绑定手机号
     * @param token
     * @param mobile
     * @param password
     * @param code
     * @param callback
     */
    public static void bindMobile(String token, String mobile, String password, String code, ResponseHandler<NoDataResponse> callback) {
        // Keys differ from parameter names: password is sent as passwd and code as mobilecode,
        // along with mobile and the token, with security on.
        Request req = new Request(ErrorCodes.CODE_1006);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("mobile", mobile);
        req.putParam("passwd", password);
        req.putParam("mobilecode", code);
        NoDataResponse resp = new NoDataResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
        
    }
    
    /**
     * 获取个人未读信息数
     * @param callback
     */
    public static void fetchUnreadCounts(ResponseHandler<MsgStateResponse> callback) {
        // Puts no token and no parameters, with security off, so nothing in this request names the
        // user.
        Request req = new Request(ErrorCodes.CODE_1026);
        req.setNeedSecurity(false);
        MsgStateResponse resp = new MsgStateResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * 检查手机号是否已被注册
     * @param phone
     * @param callback
     */
    public static void checkPhoneRegistered(String phone, ResponseHandler<CodeResponse> callback) {
        // This is the one call built with SignedRequest.SignedBuilder and its own address instead
        // of ServerConfig.apiUrl. Its Request takes -1 rather than an ErrorCodes constant, and
        // setNeedSecurity is not called. The phone goes under username, with type fixed at 2.
        Request req = new Request(-1);
        req.putParam("username", phone);
        req.putParam("type", 2);
        CodeResponse resp = new CodeResponse();
        ApiRequest mPackage = new SignedRequest.SignedBuilder()
            .setUrl("http://userinfo.accounts.example/check")
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 拉取缓存广告
     * @param callback
     */
    public static void fetchBoardAdvert(ResponseHandler<CachedBannerResponse> callback) {
        // Uses the same CODE_904 as the first request in fetchBoardMessages. Only boardid differs:
        // 1 here and 2 there.
        Request req = new Request(ErrorCodes.CODE_904);
        req.setNeedSecurity(false);
        req.putParam("boardid", 1);
        CachedBannerResponse resp = new CachedBannerResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取商品列表
     * @param page 
     * @param pageSize
     * @param callback
     */
    public static void fetchGoodsList(int page, int pageSize, ResponseHandler<DuoBaoPageResponse> callback) {
        // Sends CODE_5000 and pages by page and pagesize only. fetchGoodsListAfterId uses
        // CODE_5001 and adds lastid.
        Request req = new Request(ErrorCodes.CODE_5000);
        req.setNeedSecurity(false);
        req.putParam("page", page);
        req.putParam("pagesize", pageSize);
        DuoBaoPageResponse resp = new DuoBaoPageResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取商品列表
     * @param page 
     * @param pageSize
     * @param lastid
     * @param callback
     */
    public static void fetchGoodsListAfterId(int page, int pageSize, int lastid, ResponseHandler<DuoBaoPageResponse> callback) {
        // Expects the same DuoBaoPageResponse as fetchGoodsList but sends a different code, so
        // adding lastid to a CODE_5000 request would not reproduce this call.
        Request req = new Request(ErrorCodes.CODE_5001);
        req.setNeedSecurity(false);
        req.putParam("page", page);
        req.putParam("pagesize", pageSize);
        req.putParam("lastid", lastid);
        DuoBaoPageResponse resp = new DuoBaoPageResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * 批量请求夺宝记录和参与者
     * @param periodid
     * @param goodsid
     * @param page
     * @param pagesize
     * @param callback
     */
    public static void fetchDuoBaoRecords(int periodid, int goodsid, int page, int pagesize, ResponseCallback<DuoBaoResponses> callback){
        // Batches two requests. CODE_5007 has security on and carries periodid and goodsid.
        // CODE_5008 has security off and adds page and pagesize. These are the requests that
        // fetchDuoBaoDetail and fetchDuoBaoJoiners send singly; here one DuoBaoResponses receives
        // both through a ResponseCallback.
        Request reqDB = new Request(ErrorCodes.CODE_5007);
        reqDB.setNeedSecurity(true);
        reqDB.putParam("periodid", periodid);
        reqDB.putParam("goodsid", goodsid);
        // Each Request keeps its own security flag, so one package here mixes a secured request
        // with an unsecured one.
        Request reqJoin = new Request(ErrorCodes.CODE_5008);
        reqJoin.setNeedSecurity(false);
        reqJoin.putParam("periodid", periodid);
        reqJoin.putParam("goodsid", goodsid);
        reqJoin.putParam("page", page);
        reqJoin.putParam("pagesize", pagesize);
        DuoBaoResponses resp = new DuoBaoResponses();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(reqDB)
            .addRequest(reqJoin)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取多宝详情
     * @param periodid
     * @param goodsid
     * @param callback
     */
    public static void fetchDuoBaoDetail(int periodid, int goodsid, ResponseHandler<DuoBaoDetailResponse> callback) {
        // This is the single-request form of the first half of fetchDuoBaoRecords, with the same
        // code, security and parameters, but it expects a DuoBaoDetailResponse.
        Request reqDB = new Request(ErrorCodes.CODE_5007);
        reqDB.setNeedSecurity(true);
        reqDB.putParam("periodid", periodid);
        reqDB.putParam("goodsid", goodsid);
        DuoBaoDetailResponse resp = new DuoBaoDetailResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(reqDB)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * 获取多宝参与记录
     * @param periodid
     * @param goodsid
     * @param page
     * @param pagesize
     * @param callback
     */
    public static void fetchDuoBaoJoiners(int periodid, int goodsid, int page, int pagesize, ResponseHandler<JoinListResponse> callback) {
        // This is the single-request form of the second half of fetchDuoBaoRecords. No lastid is
        // put, so paging is by page and pagesize alone.
        Request req = new Request(ErrorCodes.CODE_5008);
        req.setNeedSecurity(false);
        req.putParam("periodid", periodid);
        req.putParam("goodsid", goodsid);
        req.putParam("page", page);
        req.putParam("pagesize", pagesize);
        JoinListResponse resp = new JoinListResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取广告条以及动态消息数据
     * @param callback
     */
    public static void fetchBoardMessages(ResponseCallback<WelfareResponses> callback) {
        // Two requests go in one package: CODE_904 with boardid 2, and CODE_905 with no
        // parameters. Both have security off, and they come back together as WelfareResponses
        // through a ResponseCallback.
        Request reqAdv = new Request(ErrorCodes.CODE_904);
        reqAdv.setNeedSecurity(false);
        reqAdv.putParam("boardid", 2);
        Request reqMsg = new Request(ErrorCodes.CODE_905);
        reqMsg.setNeedSecurity(false);
        WelfareResponses resp = new WelfareResponses();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(reqAdv)
            .addRequest(reqMsg)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取往期列表
     * @param goodsid
     * @param page
     * @param pagesize
     * @param laseid
     * @param callback
     */
    public static void fetchGoodsHistory(int goodsid, int page, int pagesize, int laseid, ResponseHandler<DuoBaoPageResponse> callback) {
        // Sends CODE_5009 for one goodsid without security, paged by page and pagesize plus the
        // value put under the key laseid.
        Request req = new Request(ErrorCodes.CODE_5009);
        req.setNeedSecurity(false);
        req.putParam("goodsid", goodsid);
        req.putParam("page", page);
        req.putParam("pagesize", pagesize);
        req.putParam("laseid", laseid);
        DuoBaoPageResponse resp = new DuoBaoPageResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取往期详情
     * @param periodid
     * @param callback
     */
    public static void fetchPeriodInfo(int periodid, ResponseHandler<WelfareRecordResponse> callback) {
        // Sends CODE_5010 with only periodid and security off, and expects a
        // WelfareRecordResponse.
        Request req = new Request(ErrorCodes.CODE_5010);
        req.setNeedSecurity(false);
        req.putParam("periodid", periodid);
        WelfareRecordResponse resp = new WelfareRecordResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * 获取期数参与者列表
     * @param periodid
     * @param token
     * @param page
     * @param pagesize
     * @param lastid
     * @param callback
     */
    public static void fetchPeriodParticipants(int periodid, String token, int page, int pagesize, int lastid, ResponseHandler<WelfareListResponse2> callback) {
        // Sends CODE_5005 with security on for one periodid. It carries the token and the usual
        // page, pagesize and lastid paging, and expects a WelfareListResponse2.
        Request req = new Request(ErrorCodes.CODE_5005);
        req.setNeedSecurity(true);
        req.putParam("periodid", periodid);
        req.putParam("token", token);
        req.putParam("page", page);
        req.putParam("pagesize", pagesize);
        req.putParam("lastid", lastid);
        WelfareListResponse2 resp = new WelfareListResponse2();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取中奖者编号
     * @param recordid
     * @param periodid
     * @param callback
     */
    public static void fetchWinRecord(int recordid, int periodid, ResponseHandler<StringListResponse> callback) {
        // Sends CODE_5006 keyed by both recordid and periodid, with security off, and expects a
        // StringListResponse.
        Request req = new Request(ErrorCodes.CODE_5006);
        req.setNeedSecurity(false);
        req.putParam("recordid", recordid);
        req.putParam("periodid", periodid);
        StringListResponse resp = new StringListResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取用户参与的多宝商品
     * @param token
     * @param page
     * @param pagesize
     * @param lastid
     * @param callback
     */
    public static void fetchUserGoodsList(String token, int page, int pagesize, int lastid, ResponseHandler<DuoBaoPageResponse> callback) {
        // Expects the same DuoBaoPageResponse type as the public goods lists. Here CODE_5002 is
        // sent with security on and names the user by token alone, with lastid paging.
        Request req = new Request(ErrorCodes.CODE_5002);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("page", page);
        req.putParam("pagesize", pagesize);
        req.putParam("lastid", lastid);
        DuoBaoPageResponse resp = new DuoBaoPageResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取夺宝动态
     * @param periodid
     * @param goodsid
     * @param callback
     */
    public static void fetchDuoBaoStatus(int periodid, int goodsid, ResponseHandler<DuoBaoDetailResponse> callback) {
        // Expects DuoBaoDetailResponse like fetchDuoBaoDetail, with the same periodid and goodsid.
        // It differs in sending CODE_5011 with security off.
        Request req = new Request(ErrorCodes.CODE_5011);
        req.setNeedSecurity(false);
        req.putParam("periodid", periodid);
        req.putParam("goodsid", goodsid);
        DuoBaoDetailResponse resp = new DuoBaoDetailResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 获取用户钱包信息
     * @param token
     * @param callback
     */
    public static void fetchUserWallet(String token, ResponseHandler<WandouResponse> callback) {
        // Sends CODE_6002 with only the token, security on, and expects a WandouResponse.
        Request req = new Request(ErrorCodes.CODE_6002);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        WandouResponse resp = new WandouResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * 创建订单
     * @param token
     * @param params
     * @param info 
     * @param callback
     */
    public static void createPayOrder(String token, ChargeInfo params, DuoBaoInfo info, ResponseHandler<GoodsOrderResponse> callback) {
        // req is assigned in both branches below, so the shared lines after the if always work on
        // a built Request.
        Request req;
        // A null info selects CODE_6001 with no period, goods or join count; this is the path
        // createRechargeOrder takes. A non-null info selects CODE_6000 and adds its periodid,
        // goodsid and join_num.
        if(info == null) {
            req = new Request(ErrorCodes.CODE_6001);
        }else {
            req = new Request(ErrorCodes.CODE_6000);
            req.putParam("periodid", info.getPeriodId());
            req.putParam("goodsid", info.getGoodsId());
            req.putParam("join_num", info.getJoinNum());
        }
        // These lines run for both codes, so security, the token and the payment fields are shared
        // by both order kinds. params is dereferenced here and must not be null. Example: a
        // DuoBaoInfo with join count 3 yields CODE_6000 with join_num 3 plus token, paytype,
        // paytype2 and money, while a null info sends only the last four.
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("paytype", params.getChargeType());
        req.putParam("paytype2", params.getChargeType2());
        req.putParam("money", params.getMoney());
        GoodsOrderResponse resp = new GoodsOrderResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
    
    /**
     * 创建订单
     * @param token
     * @param params
     * @param callback
     */
    public static void createRechargeOrder(String token, ChargeInfo params, ResponseHandler<GoodsOrderResponse> callback) {
        // Passing null for info forces the CODE_6001 branch in createPayOrder, so no periodid,
        // goodsid or join_num is put.
        createPayOrder(token, params, null, callback);
    }

    /**
     * 取消订单
     * @param token
     * @param orderid
     * @param callback
     */
    public static void queryPayOrder(String token, String orderid, ResponseHandler<NoDataResponse> callback) {
        // Sends CODE_6003 with the token and orderid, security on. Only a NoDataResponse is
        // expected, so the caller gets no order details from this call.
        Request req = new Request(ErrorCodes.CODE_6003);
        req.setNeedSecurity(true);
        req.putParam("token", token);
        req.putParam("orderid", orderid);
        NoDataResponse resp = new NoDataResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
            .setUrl(ServerConfig.apiUrl)
            .setMethod(HttpMethod.POST)
            .addRequest(req)
            .setCallback(resp)
            .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
}
