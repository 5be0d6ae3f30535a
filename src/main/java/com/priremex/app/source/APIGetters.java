/*
 * Declares the GET requests that take no argument; Retrofit turns each one into an Observable of
 * ResponseWrapper. Each Observable is cold: nothing is sent until it is subscribed, and every new
 * subscription sends the request again. A path that starts with a slash resolves against the host
 * root and drops any path of the base URL. A path without one is appended to the base URL.
 */
package com.priremex.app.source;

import com.priremex.app.data_transfer_object.BussinessTypeData;
import com.priremex.app.data_transfer_object.CategorieData;
import com.priremex.app.data_transfer_object.InvivateBgData;
import com.priremex.app.data_transfer_object.LeaderStatusData;
import com.priremex.app.data_transfer_object.MaterialType;
import com.priremex.app.data_transfer_object.MeData;
import com.priremex.app.data_transfer_object.RankingData;
import com.priremex.app.data_transfer_object.SearchPortalData;
import com.priremex.app.data_transfer_object.SelectedProductGroupsData;
import com.priremex.app.data_transfer_object.ShareableGroupsData;
import com.priremex.app.data_transfer_object.SpeechData;
import com.priremex.app.data_transfer_object.TaskData;
import com.priremex.app.data_transfer_object.WxData;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The requests of APIs that take no argument and that callers reach both as calls
 * (api.getShareTemplate()) and as properties (api.shareTemplate). Kotlin gives the property form
 * only to Java getters, so they are declared here, in Java, and APIs extends this.
 */
public interface APIGetters {

    // 获取分享模板
    @GET("session/template")
    Observable<ResponseWrapper<APIs.ShareTemplateData>> getShareTemplate();

    /**
     * 可推送群列表
     */
    @GET("chatroom/pushable")
    Observable<ResponseWrapper<ShareableGroupsData>> getShareableGroupsList();

    @GET("v2/dtk/search/portal")
    Observable<ResponseWrapper<SearchPortalData>> getSearchPortalData();

    /**
     * Sends exactly the same request as getSearchPortalData.
     */
    @GET("v2/dtk/search/portal")
    Observable<ResponseWrapper<SearchPortalData>> getSearchPortalDataV2();

    /**
     * Texts grouped by name, read into SpeechData.
     */
    @GET("/v2/academy/speeches")
    Observable<ResponseWrapper<SpeechData>> getSpeeches();

    /**
     * Same answer type as getMaterialType, but from the categories9 path at the host root.
     */
    @GET("/v2/misc/material/categories9")
    Observable<ResponseWrapper<MaterialType>> getMaterialTeamType();

    /**
     * This path is relative to the base URL, unlike the one of getMaterialTeamType.
     */
    @GET("v2/misc/material/categories")
    Observable<ResponseWrapper<MaterialType>> getMaterialType();

    /**
     * 团队助理
     */
    @GET("v2/social/leader/weixin")
    Observable<ResponseWrapper<WxData>> getTeamLeaderWx();

    @GET("/v2/misc/teamleader/status")
    Observable<ResponseWrapper<LeaderStatusData>> getLeaderStatus();

    @GET("/v2/dtk/categories")
    Observable<ResponseWrapper<CategorieData>> getCategories();

    // 电子教学
    @GET("/v2/academy/post/categories")
    Observable<ResponseWrapper<BussinessTypeData>> getBussinessType();

    /**
     * Sales ranking; RankingData exposes its list only through getItems().
     */
    @GET("portal/rank/sales")
    Observable<ResponseWrapper<RankingData>> getDiscoverRankingData();

    /**
     * 邀请背景图
     */
    @GET("/v2/misc/invite/bgs")
    Observable<ResponseWrapper<InvivateBgData>> getInvivateBg();

    /**
     * Asks chatroom/list, unlike getShareableGroupsList, which asks chatroom/pushable.
     */
    @GET("chatroom/list")
    Observable<ResponseWrapper<APIs.MyWXGroupsData>> getMyWXGroupsData();

    /**
     * The groups come back with an is_selected flag that callers may change in place.
     */
    @GET("product/groups")
    Observable<ResponseWrapper<SelectedProductGroupsData>> getSelectedProductGroupsData();

    /**
     * Fills TaskData.daily_tasks rather than items.
     */
    @GET("/v2/tasks")
    Observable<ResponseWrapper<TaskData>> getTasks();

    /**
     * 我
     */
    @GET("session/portal")
    Observable<ResponseWrapper<MeData>> getMeData();
}
