/*
 * Declares the app's Retrofit service, where each method maps to one HTTP endpoint and a Retrofit
 * instance built elsewhere turns the interface into a working client. Most calls return a cold
 * RxJava 1 Observable, so a request is sent only when something subscribes, and again on each new
 * subscription. isXinJiangProduct alone returns a Call, which the caller must execute or enqueue
 * itself. Most replies are decoded into ResponseWrapper around a payload type, while a few are
 * read directly into CodeMessage, CommonProductData or SimilarListData. The nested data classes
 * are the request bodies and the small reply shapes used only by these endpoints.
 */
package com.priremex.app.source

import com.google.gson.JsonObject
import com.priremex.app.data_transfer_object.ArticleData
import com.priremex.app.data_transfer_object.BalanceDetailData
import com.priremex.app.data_transfer_object.BrandData
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.ClassifiedGoodsListData
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommodityData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.ConnectionData
import com.priremex.app.data_transfer_object.DiscoverPortalData
import com.priremex.app.data_transfer_object.FastPurchaseListData
import com.priremex.app.data_transfer_object.FeeData
import com.priremex.app.data_transfer_object.IncomeDetailData
import com.priremex.app.data_transfer_object.IsRenewData
import com.priremex.app.data_transfer_object.IsUpdateAppData
import com.priremex.app.data_transfer_object.JoinableData
import com.priremex.app.data_transfer_object.LatestNoticeItemData
import com.priremex.app.data_transfer_object.Material
import com.priremex.app.data_transfer_object.MaterialListData
import com.priremex.app.data_transfer_object.MiscInfo
import com.priremex.app.data_transfer_object.MyOrderListData
import com.priremex.app.data_transfer_object.MyTeamsData
import com.priremex.app.data_transfer_object.NewTaskData
import com.priremex.app.data_transfer_object.PayPath
import com.priremex.app.data_transfer_object.PddActivityData
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.data_transfer_object.ProductDetailData
import com.priremex.app.data_transfer_object.PushStateData
import com.priremex.app.data_transfer_object.RankingData
import com.priremex.app.data_transfer_object.RecommendProductListData
import com.priremex.app.data_transfer_object.RepositorySecKill
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.data_transfer_object.SearchOrderData
import com.priremex.app.data_transfer_object.SelectionData
import com.priremex.app.data_transfer_object.ShareImageData
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.data_transfer_object.ShareRecordsData
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.data_transfer_object.TeamNotice
import com.priremex.app.data_transfer_object.TranslationData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.data_transfer_object.WithDrawTip
import com.priremex.app.data_transfer_object.WxData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import rx.Observable

/**
 * Inherits APIGetters, so a client made from this interface also carries whatever APIGetters
 * declares. Under Retrofit's URL rules, a path starting with a slash resolves from the host root
 * of the base URL. A path without one is appended to the base URL's own path, and a full URL in
 * the annotation replaces the base entirely. Kotlin fills default arguments at the call site, so
 * Retrofit always receives a value. It omits a query only when that value is null; an empty string
 * is sent as "key=".
 */
interface APIs : APIGetters {

    /**
     * month is sent in the URL query string. No form fields or body parameter are declared, so the
     * form content type goes out with an empty POST body.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("pay/create/free")
    fun getPayPath(@Query("month") month: Int
    ): Observable<ResponseWrapper<PayPath>>

    /**
     * Has the same query-only shape as getPayPath, but posts to pay/payment/free and decodes the
     * payload as FeeData.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("pay/payment/free")
    fun getFee(@Query("month") month: Int
    ): Observable<ResponseWrapper<FeeData>>

    /**
     * Reports a finished renewal payment: value is the paid amount the page left on the clipboard.
     * The reply carries code (200 when accepted) and message itself, without the usual wrapper.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("pay/feedback")
    fun payMoneyFeedback(@Query("value") value: String,
                         @Query("pay_by_wx") payByWx: Boolean): Observable<CodeMessage>

    /**
     * The leading slash makes this resolve from the host root, not under any path in the base URL.
     */
    @GET("/v2/portal")
    fun getPortal(): Observable<ResponseWrapper<PortalData>>

    /**
     * This is one of three PUT session/profile overloads, and Kotlin picks among them by the
     * body's static type (ChangeGroup, ShareSetting or SwitchNotice). Each overload sends only the
     * properties of its own body class, and each decodes the updated profile as UserProfileData.
     */
    @PUT("session/profile")
    fun changeProfile(@Body changeGroup: ChangeGroup): Observable<ResponseWrapper<UserProfileData>>

    // 上传文件接口
    @Multipart
    @POST("v2/line9/newbie-tasks/{taskID}/upload")
    fun uploadTaskImage(@Part part: List<MultipartBody.Part>, @Path("taskID") taskID: String): Observable<ResponseWrapper<Any>>

    // 完成新手任务
    @Headers("Content-Type:application/json")
    @POST("v2/line9/newbie-tasks/{taskID}/complete")
    fun completeBusinessTask(@Path("taskID") taskID: String): Observable<ResponseWrapper<Any>>

    /**
     * This overload targets the same upload path as the List<MultipartBody.Part> version. Each map
     * key becomes the part's form name and each RequestBody supplies its content. Retrofit adds no
     * filename attribute to these parts.
     */
    @Multipart
    @POST("v2/line9/newbie-tasks/{taskID}/upload")
    fun uploadTaskImage(@PartMap filePart: Map<String, RequestBody>, @Path("taskID") taskID: String): Observable<ResponseWrapper<Any>>

    // 专属商城地址
    @GET("session/cms/url")
    fun getPersonalStoreData(): Observable<ResponseWrapper<PersonalStoreData>>

    /**
     * 取消淘宝联盟绑定
     */
    @Headers("Content-Type:application/json")
    @POST("session/erase/relation")
    fun cancelTaoBaoAuth(): Observable<ResponseWrapper<Any>>

    /**
     * 淘宝授权: sends the auth_code, access_token and uid of a Taobao login; a code of 0 in the
     * reply's data means the binding was made.
     */
    @Headers("Content-Type:application/json")
    @POST("session/relation")
    fun sendToken(@Body data: Map<String, String>): Observable<ResponseWrapper<CodeMessage>>

    // 获取短信验证码
    @POST("/v2/register/code/auto")
    fun getSmsCode(
            @Body data: SmsBody
    ): Observable<ResponseWrapper<SmsResponse>>

    /**
     * Serialized as the JSON body of getSmsCode, with each property name written as the key.
     */
    data class SmsBody(
            val phone: String,
            val code: String
    )

    /**
     * The payload of getSmsCode's reply; only name is read.
     */
    data class SmsResponse(
            val name: String
    )

    // 每日任务
    @GET("/v2/tasks/daily")
    fun getTaskDaily(): Observable<ResponseWrapper<TaskData>>

    /**
     * taskID is path-encoded by Retrofit, so a slash inside an id is escaped rather than creating
     * a new path segment.
     */
    @Headers("Content-Type:application/json")
    @POST("v2/tasks/{taskID}/pick")
    fun pickTask(@Path("taskID") taskID: String): Observable<ResponseWrapper<Any>>

    // 可参加的新手任务
    @GET("v2/line9/newbie-tasks/joinable")
    fun getJoinable(): Observable<ResponseWrapper<JoinableData>>

    /**
     * A call written getRankingData() resolves to this overload. Kotlin prefers a candidate that
     * needs no default arguments, so the request carries no type or cid query at all.
     */
    @GET("hdk/sales")
    fun getRankingData(): Observable<ResponseWrapper<RankingData>>

    /**
     * This overload is used only when at least one argument is given. Any argument left out is
     * still sent with its default, so getRankingData(type = 2) asks hdk/sales?type=2&cid=0.
     */
    @GET("hdk/sales")
    fun getRankingData(@Query("type") type: Int = 1,
                       @Query("cid") cid: Int = 0): Observable<ResponseWrapper<RankingData>>

    /**
     * It takes the same queries and defaults as getRankingData. Because the path has no leading
     * slash, v2/hdk/sales is appended to the base URL's path.
     */
    @GET("v2/hdk/sales")
    fun getRankingDataV2(@Query("type") type: Int = 1,
                       @Query("cid") cid: Int = 0): Observable<ResponseWrapper<RankingData>>

    @GET("portal/square")
    fun getDiscoverPortalData(): Observable<ResponseWrapper<DiscoverPortalData>>

    /**
     * No Content-Type header is set here, so the body's media type comes from the converter. The
     * reply payload is left untyped as Any.
     */
    @POST("/v2/register/auto")
    fun register(
            @Body data: RegisterBody
    ): Observable<ResponseWrapper<Any>>

    /**
     * A successful login returns the same UserProfileData shape as getProfile and changeProfile.
     */
    @Headers("Content-Type:application/json")
    @POST("auth/login")
    fun login(@Body loginBody: LoginBody): Observable<ResponseWrapper<UserProfileData>>

    @GET("notice/latest")
    fun getLatestNotice(): Observable<ResponseWrapper<LatestNoticeItemData>>

    /**
     * The payload IsRenewData is decoded from session/check/service/time; nothing here sends a
     * parameter.
     */
    @GET("session/check/service/time")
    fun isRenew(): Observable<ResponseWrapper<IsRenewData>>

    @GET("v2/social/parent/weixin")
    fun getParentWx(): Observable<ResponseWrapper<WxData>>

    @GET("v2/social/connections")
    fun getSocial(): Observable<ResponseWrapper<ConnectionData>>

    /**
     * Posts a WxData body, the same type that getParentWx decodes, to the public weixin endpoint.
     */
    @POST("v2/social/public/weixin")
    fun setWx(@Body data: WxData): Observable<ResponseWrapper<Any>>


    /**
     * 推荐商城
     */
    @GET("product/list")
    fun getRecommendProductList(@Query("page") page: Long,
                                @Query("is_sns") is_sns: Int,
                                @Query("tag") tag: String = ""): Observable<ResponseWrapper<RecommendProductListData>>

    /**
     * 推荐商城商品详情
     */
    @GET("product/{productId}")
    fun getRecommendProductDetail(@Path("productId") productId: String): Observable<ResponseWrapper<ProductDetailData>>

    /**
     * Sends exactly the same request as getRecommendProductDetail, but decodes the payload as
     * SearchData instead of ProductDetailData.
     */
    @GET("product/{productId}")
    fun getRecommendProductDetail2(@Path("productId") productId: String): Observable<ResponseWrapper<SearchData>>

    /**
     * This shares universal/unified/push with shareMaterial. This version posts a whole
     * CommonProductData and decodes ShareProductData.
     */
    @Headers("Content-Type:application/json")
    @POST("universal/unified/push")
    fun shareProduct(@Body body: CommonProductData): Observable<ResponseWrapper<ShareProductData>>


    /**
     * This is the same push endpoint as shareProduct, but the body is a MaterialShareBody and the
     * reply payload is left as Any.
     */
    @Headers("Content-Type:application/json")
    @POST("universal/unified/push")
    fun shareMaterial(@Body body: MaterialShareBody): Observable<ResponseWrapper<Any>>

    /**
     * The JSON body of shareMaterial. contents starts as an empty mutable list that callers may
     * fill before sending. is_hurry and is_sns are sent as numbers and push_groups as a JSON array
     * of ints.
     */
    data class MaterialShareBody(
            val contents: MutableList<CommonProductData.Content> = mutableListOf(),
            val material_id: Long,// 素材ID
            val is_hurry: Int,
            val is_sns: Int,
            val push_groups: List<Int>

    )

    /**
     * 密码重置替换旧密码
     */
    @Headers("Content-Type:application/json")
    @POST("session/change/password")
    fun changePassword(@Body changePasswordBody: ChangePasswordBody): Observable<ResponseWrapper<Any>>

    /**
     * Serialized as changePassword's body, so the keys are old_password and password.
     */
    data class ChangePasswordBody(
            val old_password: String,
            val password: String
    )

    /**
     * Serialized as register's JSON body. All five values are non-null strings, so each key is
     * always present.
     */
    data class RegisterBody(
            val phone: String,
            val phone_code: String,
            val password: String,
            val reason: String,
            val code: String
    )

    /**
     * Serialized as login's JSON body, with keys phone and password.
     */
    data class LoginBody(
            val phone: String,
            val password: String
    )

    /**
     * next is the paging cursor sent back to the server. It is a String, so an empty value is
     * still sent as next=.
     */
    @GET("/v2/dtk/collections/{collectionId}/items")
    fun getCollection(@Path("collectionId") collectionId: String,
                      @Query("next") next: String): Observable<ResponseWrapper<ProductData>>

    /**
     * brandId fills a path segment, so leaving it out with the default -1 asks for
     * /v2/dtk/brands/-1/items.
     */
    @GET("/v2/dtk/brands/{brandId}/items")
    fun getBrandItems(@Path("brandId") brandId: Long = -1): Observable<ResponseWrapper<ProductData>>


    /**
     * Leaving cid out sends cid=-1, and the path resolves from the host root.
     */
    @GET("/v2/dtk/brands")
    fun getBrands(@Query("cid") cid: Long = -1): Observable<ResponseWrapper<BrandData>>

    /**
     * 商品默认 9.9
     */
    @GET("/v2/dtk/dot9")
    fun getDotNine(@Query("cid") cid: Long = -1L,
                   @Query("next") next: String =""
    ): Observable<ResponseWrapper<ProductData>>

    /**
     * Shares /v2/dtk/rank with getRank but sends cid (default -1) instead of a next cursor.
     */
    @GET("/v2/dtk/rank")
    fun getRankWithId(@Query("type") type: Int = 1,
                      @Query("cid") cid: Int = -1): Observable<ResponseWrapper<ProductData>>

    /**
     * Shares /v2/dtk/rank with getRankWithId but pages by next, which defaults to "1", and sends
     * no cid.
     */
    @GET("/v2/dtk/rank")
    fun getRank(@Query("type") type: Int = 1,
                @Query("next") next: String = "1"): Observable<ResponseWrapper<ProductData>>

    /**
     * The same request as getTitleList; the activity id goes into the path and next into the
     * query.
     */
    @GET("/v2/dtk/activities/{activityId}/items")
    fun getActivityItem(@Path("activityId") activityId: String,
                        @Query("next") next: String): Observable<ResponseWrapper<ProductData>>

    /**
     * The items of a themed list (专题), the same request as getActivityItem.
     */
    @GET("/v2/dtk/activities/{activityId}/items")
    fun getTitleList(@Path("activityId") activityId: String,
                     @Query("next") next: String): Observable<ResponseWrapper<ProductData>>

    /**
     * Returns items similar to itemId, decoded into the shared ProductData shape.
     */
    @GET("/v2/dtk/items/{itemId}/similar")
    fun getSimilar(@Path("itemId") itemId: String): Observable<ResponseWrapper<ProductData>>

    /**
     * With only next given, this asks /v2/dtk/items?next=…&brand=1.
     */
    @GET("/v2/dtk/items")
    fun getDtkItemsHome(
            @Query("next") next: String,
            @Query("brand") brand: String = "1"): Observable<ResponseWrapper<ProductData>>

    /**
     * The Kotlin parameter is named taoqianggou, but its query key is juhuasuan, and the key is
     * what the server sees. only_has_coupon defaults to "0", while only_tmall and sort default to
     * empty strings that are still sent as "only_tmall=" and "sort=".
     */
    @GET("/v2/dtk/items")
    fun getJuhuasuan(
            @Query("juhuasuan") taoqianggou: Int = 1,
            @Query("only_has_coupon") only_has_coupon: String = "0",
            @Query("only_tmall") only_tmall: String = "",
            @Query("sort") sort: String = "",
            @Query("next") next: String): Observable<ResponseWrapper<ProductData>>


    /**
     * Same path as getJuhuasuan, but the first key really is taoqianggou. only_has_coupon defaults
     * to an empty string here, not "0".
     */
    @GET("/v2/dtk/items")
    fun getTaoqianggou(
            @Query("taoqianggou") taoqianggou: Int = 1,
            @Query("only_has_coupon") only_has_coupon: String = "",
            @Query("only_tmall") only_tmall: String = "",
            @Query("sort") sort: String = "",
            @Query("next") next: String): Observable<ResponseWrapper<ProductData>>


    /**
     * The full URL in the annotation replaces the base URL, so this request goes to a different
     * host from the rest of the interface. page defaults to 1 and channel to a fixed string.
     */
    @GET("http://warehouse.backend.example/items")
    fun getFirstOrderItem(
            @Query("page") page: Int = 1,
            @Query("sort") sort: String = "",
            @Query("channel") channel: String = "xinxiang"): Observable<ResponseWrapper<ProductData>>


    /**
     * A full-URL POST to the same other host as getFirstOrderItem, carrying a FirstPriceItems
     * body.
     */
    @POST("http://warehouse.backend.example/items/xin/prices")
    fun getFirstOrderPrice(
            @Body data: FirstPriceItems): Observable<ResponseWrapper<FirstPrice>>

    /**
     * Serialized as {"items": [...]}. The list is mutable so callers can add item ids before
     * sending.
     */
    data class FirstPriceItems(val items: MutableList<String> = mutableListOf())
    /**
     * The payload of getFirstOrderPrice. Prices come back as a map from string keys to Int, and an
     * absent map falls back to empty.
     */
    data class FirstPrice(val prices: Map<String, Int> = emptyMap())


    /**
     * This queries the same /v2/dtk/items endpoint as the other item lists. Leaving cids and
     * sub_cid out sends both as 1, and the three string filters go out empty.
     */
    @GET("/v2/dtk/items")
    fun getDtkItemsType(@Query("cids") cids: Long = 1,
                        @Query("sub_cid") sub_cid: Long = 1,
                        @Query("only_has_coupon") only_has_coupon: String = "",
                        @Query("only_tmall") only_tmall: String = "",
                        @Query("sort") sort: String = "",
                        @Query("next") next: String): Observable<ResponseWrapper<ProductData>>

    /**
     * The items of a category group (classify). With a cid the server pages by list_id, otherwise
     * by the next_cursor it returns.
     */
    @GET("/v2/dtk/classify/{classify}/items")
    fun classifyGetProduct(@Path("classify") classify: Long,
                           @Query("next") next: String,
                           @Query("list_id") list_id: String,
                           @Query("cid") cid: String,
                           @Query("sort") sort: Int,
                           @Query("only_tmall") only_tmall: String,
                           @Query("has_coupon") has_coupon: String,
                           @Query("is_xinjiang") is_xinjiang: Boolean): Observable<ResponseWrapper<ClassifyProductData>>

    /**
     * Taobao items of a category (cid) or of a list position given as a negative cid, paged by
     * search_id, next and list_id.
     */
    @GET("/v2/tbk/items")
    fun getCommonProductList(@Query("cid") cid: Number,
                             @Query("search_id") search_id: String,
                             @Query("next") next: String,
                             @Query("list_id") list_id: String,
                             @Query("has_coupon") has_coupon: String,
                             @Query("is_xinjiang") is_xinjiang: Boolean,
                             @Query("only_tmall") only_tmall: String,
                             @Query("sort") sort: Int): Observable<ResponseWrapper<TbkItemInfoData>>

    /**
     * 优选: the picked items, paged by next.
     */
    @GET("/v2/dtk/optimal/items")
    fun getOptimalPlanLevelItem(@Query("next") next: String): Observable<ResponseWrapper<OptimalPlanData>>

    /**
     * A reduced /v2/dtk/items query carrying only cids (default 1), sort and next.
     */
    @GET("/v2/dtk/items")
    fun getDtkItemsTab(@Query("cids") cids: Long = 1,
                       @Query("sort") sort: String = "",
                       @Query("next") next: String): Observable<ResponseWrapper<ProductData>>

    /**
     * Unlike the other /v2/dtk/items calls, every flag here defaults to "0" rather than an empty
     * string. A call giving only next therefore sends brand, juhuasuan, taoqianggou,
     * only_has_coupon, only_tmall and sort all as 0.
     */
    @GET("/v2/dtk/items")
    fun getDtkItems(@Query("cids") cids: Long = 1,
                    @Query("sub_cid") sub_cid: Long = 1,
                    @Query("brand") brand: String = "0",
                    @Query("juhuasuan") juhuasuan: String = "0",
                    @Query("taoqianggou") taoqianggou: String = "0",
                    @Query("only_has_coupon") only_has_coupon: String = "0",
                    @Query("only_tmall") only_tmall: String = "0",
                    @Query("sort") sort: String = "0",
                    @Query("next") next: String): Observable<ResponseWrapper<ProductData>>

    /**
     * Sends the same request as getSelectionData, including the next default of 1.
     */
    @GET("v2/dtk/portal")
    fun getSelectionDataV2(
            @Query("next") next: Long = 1L): Observable<ResponseWrapper<SelectionData>>


    /**
     * next is a Long page number here, not a string cursor, and defaults to 1.
     */
    @GET("v2/dtk/portal")
    fun getSelectionData(
            @Query("next") next: Long = 1L): Observable<ResponseWrapper<SelectionData>>

    /**
     * Sends hdk/search with key q for the keyword. Every filter has a default, so only keyword is
     * required.
     */
    @GET("hdk/search")
    fun superSearch(@Query("q") keyword: String,
                    @Query("sort") sort: String = "0",
                    @Query("has_coupon") has_coupon: String = "",
                    @Query("only_tmall") only_tmall: String = "",
                    @Query("next") next: String = ""): Observable<ResponseWrapper<SuperSearchData>>

    /**
     * The Kotlin parameter is has_coupon, but it is sent under the key only_has_coupon. Apart from
     * that and the v2/dtk path, the request matches superSearch.
     */
    @GET("v2/dtk/search")
    fun superSearchV2(@Query("q") keyword: String,
                      @Query("sort") sort: String = "0",
                      @Query("only_has_coupon") has_coupon: String = "",
                      @Query("only_tmall") only_tmall: String = "",
                      @Query("next") next: String = ""): Observable<ResponseWrapper<SuperSearchData>>

    /**
     * type fills the path, so the default request is hdk/typed/1?next=1&sort=0&has_coupon=0&cid=0.
     */
    @GET("hdk/typed/{type}")
    fun getClassifiedGoodsData(@Path("type") type: Int = 1,
                               @Query("next") next: Long = 1L,
                               @Query("sort") sort: Int = 0,
                               @Query("has_coupon") has_coupon: Int = 0,
                               @Query("cid") cid: Int = 0): Observable<ResponseWrapper<ClassifiedGoodsListData>>

    /**
     * Takes the same parameters and defaults as getClassifiedGoodsData. The leading slash resolves
     * the path from the host root.
     */
    @GET("/v2/hdk/typed/{type}")
    fun getClassifiedGoodsDataV2(@Path("type") type: Int = 1,
                               @Query("next") next: Long = 1L,
                               @Query("sort") sort: Int = 0,
                               @Query("has_coupon") has_coupon: Int = 0,
                               @Query("cid") cid: Int = 0): Observable<ResponseWrapper<ClassifiedGoodsListData>>

    /**
     * The id goes into the path, and the payload is decoded as SearchData, the same shape the
     * other detail calls use.
     */
    @GET("hdk/item/{id}")
    fun getHDKProductDetailData(@Path("id") id: String): Observable<ResponseWrapper<SearchData>>

    /**
     * 设置分享配置
     */
    @PUT("session/profile")
    fun changeProfile(@Body changeGroup: ShareSetting): Observable<ResponseWrapper<UserProfileData>>

    /**
     * 设置通知开关
     */
    @PUT("session/profile")
    fun changeProfile(@Body changeGroup: SwitchNotice): Observable<ResponseWrapper<UserProfileData>>

    /**
     * 收益明细
     */
    @GET("session/wallet")
    fun getIncomeDetail(): Observable<ResponseWrapper<IncomeDetailData>>

    /**
     * 余额明细
     */
    @GET("session/balances")
    fun getBalanceDetailData(@Query("page") next: Long? = 1): Observable<ResponseWrapper<BalanceDetailData>>

    /**
     * 获取订单列表
     */
    @GET("session/orders")
    fun getMyOrderListData(@Query("status") status: Int,
                           @Query("time") time: String,
                           @Query("source") source: Int,
                           @Query("page") page: Long = 1): Observable<ResponseWrapper<MyOrderListData>>

    /**
     * type is nullable. Passing null drops the type query entirely, while any number is sent as
     * type=<n>.
     */
    @GET("hdk/fast")
    fun getFastPurchaseListData(@Query("type") type: Int?): Observable<ResponseWrapper<FastPurchaseListData>>

    /**
     * Same nullable type as getFastPurchaseListData, resolved from the host root under /v2.
     */
    @GET("/v2/hdk/fast")
    fun getFastPurchaseListDataV2(@Query("type") type: Int?): Observable<ResponseWrapper<FastPurchaseListData>>

    /**
     * 分享记录
     */
    @GET("session/threads")
    fun getShareRecordsData(): Observable<ResponseWrapper<ShareRecordsData>>

    /**
     * 商品详情
     */
    @GET("product/description/{itemId}")
    fun getCommodityDetail(@Path("itemId") itemId: String): Observable<ResponseWrapper<CommodityData>>

    /**
     * The id is path-encoded into v2/tools/item/{id}/info, and the payload is decoded as MiscInfo.
     */
    @GET("v2/tools/item/{id}/info")
    fun getMiscItemInfo(@Path("id") id: String): Observable<ResponseWrapper<MiscInfo>>

    /**
     * Products of a category, pageSize at a time, in the given sort order.
     */
    @GET("v2/tools/product/search")
    fun getToolsProductSearch(@Query("category") category: String,
                              @Query("page_size") pageSize: String,
                              @Query("sort") sort: String): Observable<ResponseWrapper<ProductSearchData>>

    /**
     * The item id fills the path segment, and the reply is decoded as PushStateData.
     */
    @GET("/v2/misc/item/{itemID}/pushed/status")
    fun getItemPush(@Path("itemID") itemID: String = ""): Observable<ResponseWrapper<PushStateData>>

    /**
     * The id fills the path, and the reply is a single Material.
     */
    @GET("material/{id}")
    fun getMaterialDetail(@Path("id") id: String): Observable<ResponseWrapper<Material>>

    /**
     * The Kotlin parameter is named next but is sent as page, starting at 1.
     */
    @GET("material/{materialId}/list")
    fun getMaterialList(@Path("materialId") materialId: Int,
                        @Query("page") next: Long = 1L): Observable<ResponseWrapper<MaterialListData>>

    /**
     * Same as getMaterialList plus a cids filter string. As there, the next parameter is sent
     * under the key page.
     */
    @GET("material/{materialId}/list")
    fun getMaterialListCid(@Path("materialId") materialId: Int,
                           @Query("cids") cids: String,
                           @Query("page") next: Long = 1L): Observable<ResponseWrapper<MaterialListData>>

    /**
     * The material counterpart of getItemPush, and it also decodes PushStateData.
     */
    @GET("/v2/misc/material/{materialID}/pushed/status")
    fun getMaterialPush(@Path("materialID") materialID: String = ""): Observable<ResponseWrapper<PushStateData>>

    /**
     * 个人信息
     */
    @GET("session/profile")
    fun getProfile(@Query("no_check") no_check: Int = 1): Observable<ResponseWrapper<UserProfileData>>

    /**
     * 个人信息
     */
    @GET("pdd/users/user_info")
    fun getPddUserInfo(): Observable<ResponseWrapper<UserProfileData>>

    /**
     * The reply is decoded into SuperSearchData even though nothing is searched.
     */
    @GET("/pdd/goods/check_beian")
    fun checkPddBa(): Observable<ResponseWrapper<SuperSearchData>>

    @GET("pdd/goods/activity_list")
    fun getPddActivities(): Observable<ResponseWrapper<PddActivityData>>

    /**
     * with_coupon is a Boolean, which Retrofit writes with toString. The default therefore sends
     * with_coupon=false, and every string filter defaults to empty.
     */
    @GET("pdd/goods/goods_list")
    fun getPddCatGood(@Query("opt_id") opt_id: String = "",
                      @Query("keyword") keyword: String = "",
                      @Query("sort_type") sort_type: String = "",
                      @Query("list_id") list_id: String = "",
                      @Query("next") next: String = "",
                      @Query("with_coupon") with_coupon: Boolean = false): Observable<ResponseWrapper<SuperSearchData>>

    @GET("pdd/cate/opt_list")
    fun getPddCategories(): Observable<ResponseWrapper<CategorieData>>

    @GET("pdd/goods/goods_detail_trans")
    fun getPddDetailTran(@Query("goods_id") goods_id: String,
                         @Query("search_id") search_id: String): Observable<ResponseWrapper<SearchData>>

    /**
     * theme_id is the only query, and the items come back as ProductData.
     */
    @GET("pdd/theme/theme_goods_list")
    fun getPddGood(@Query("theme_id") theme_id: String): Observable<ResponseWrapper<ProductData>>

    /**
     * This takes the same goods_id and search_id as getPddDetailTran but calls goods_detail
     * instead of goods_detail_trans.
     */
    @GET("pdd/goods/goods_detail")
    fun getPddGoodDetail(@Query("goods_id") goods_id: String,
                         @Query("search_id") search_id: String): Observable<ResponseWrapper<SearchData>>

    /**
     * The parameter named brand is sent as channel_type, default "7". next and list_id default to
     * empty strings, which are still sent.
     */
    @GET("pdd/goods/recommend_goods_list")
    fun getPddItemsHome(@Query("next") next: String = "",
                        @Query("list_id") list_id: String = "",
                        @Query("channel_type") brand: String = "7"): Observable<ResponseWrapper<ProductData>>

    @GET("pdd/goods/top_goods_list")
    fun getPddItemsHome2(@Query("next") next: String = ""): Observable<ResponseWrapper<ProductData>>

    /**
     * PDD best-seller ranking (channel id), paged by search_id and list_id.
     */
    @GET("pdd/goods/recommend_goods_list")
    fun getPddRankGoodsList(@Query("channel_type") id: String,
                            @Query("search_id") search_id: String,
                            @Query("list_id") list_id: String): Observable<ResponseWrapper<ProductData>>

    /**
     * All four filters are required strings. The reply reuses MyOrderListData, the same shape
     * getMyOrderListData decodes.
     */
    @GET("pdd/orders/user_orders_list")
    fun getPddOrderList(@Query("order_type") order_type: String,
                        @Query("order_status") order_status: String,
                        @Query("order_time") order_time: String,
                        @Query("next") next: String): Observable<ResponseWrapper<MyOrderListData>>

    /**
     * This is a GET, so the declared Content-Type header is sent with a request that has no body.
     */
    @GET("pdd/goods/goods_promotion")
    @Headers("Content-Type:application/json")
    fun getPddPromotion(@Query("goods_id") goods_id: String,
                        @Query("search_id") search_id: String): Observable<ResponseWrapper<CommandData>>

    @GET("/pdd/goods/similar_goods_list")
    fun getPddSameGood(@Query("goods_id") goods_id: String): Observable<ResponseWrapper<ProductData>>

    /**
     * A product of any platform by its goods_id. The reply is the product itself, without the
     * usual wrapper.
     */
    @GET("universal/goods/detail")
    fun getCommonProductDetail(@Query("goods_id") goods_id: String,
                               @Query("search_id") search_id: String): Observable<CommonProductData>

    /**
     * Products like goods_id; the reply holds them in similar_list, without the usual wrapper.
     */
    @GET("universal/goods/similar")
    fun getCommonSimilarProductList(@Query("goods_id") goods_id: String): Observable<SimilarListData>

    /**
     * key defaults to "app_portal_slides", and the reply reuses PortalData, the same shape as
     * getPortal.
     */
    @GET("jd/goods/banner_list")
    fun getJdBanner(@Query("key") key: String = "app_portal_slides"): Observable<ResponseWrapper<PortalData>>

    @GET("jd/goods/category")
    fun getJdCategories(): Observable<ResponseWrapper<CategorieData>>

    @GET("jd/goods/goods_detail")
    fun getJdGoodDetail(@Query("goods_id") goods_id: String): Observable<ResponseWrapper<SearchData>>

    @GET("jd/goods/goods_detail_trans")
    fun getJdGoodDetailTrans(@Query("goods_id") goods_id: String): Observable<ResponseWrapper<SearchData>>

    /**
     * With only a keyword given, this sends sort_name=price, sort=desc, is_coupon=1 and an empty
     * next.
     */
    @GET("jd/goods/goods_list")
    fun getJdGoodSearch(@Query("keyword") keyword: String = "",
                        @Query("sort_name") sort_name: String = "price",
                        @Query("sort") sort: String = "desc",
                        @Query("is_coupon") is_coupon: String = "1",
                        @Query("next") next: String = ""): Observable<ResponseWrapper<SuperSearchData>>

    /**
     * cid1 is required, and sorting defaults to price descending as in getJdGoodSearch. owner is
     * sent empty unless given.
     */
    @GET("jd/goods/goods_list")
    fun getJdGoodsList(@Query("cid1") cid1: String,
                       @Query("sort_name") sort_name: String = "price",
                       @Query("sort") sort: String = "desc",
                       @Query("next") next: String = "",
                       @Query("owner") owner: String = ""): Observable<ResponseWrapper<ProductData>>

    /**
     * The same JD picks as getJdJingxuan, page_size at a time; the reply's data is the list.
     */
    @GET("jd/goods/jingfen_goods_list")
    fun getJdWareList(@Query("elite_id") elite_id: String,
                      @Query("page_size") page_size: String,
                      @Query("sort_name") sort_name: String,
                      @Query("sort") sort: String,
                      @Query("next") next: String): Observable<ResponseWrapper<List<CommonProductData>>>

    /**
     * Shares jingfen_goods_list with getJdWareList. Here every query has a default, elite_id is
     * "2", and the items decode into ProductData instead of a bare list.
     */
    @GET("jd/goods/jingfen_goods_list")
    fun getJdJingxuan(@Query("sort_name") sort_name: String = "price",
                      @Query("sort") sort: String = "desc",
                      @Query("next") next: String = "",
                      @Query("elite_id") elite_id: String = "2"): Observable<ResponseWrapper<ProductData>>

    /**
     * Both goods_id and coupon_url are required query strings, and the reply is the CommandData
     * shape getCommand uses.
     */
    @GET("jd/goods/goods_promotion")
    fun getJdPromotion(@Query("goods_id") goods_id: String,
                       @Query("coupon_url") coupon_url: String): Observable<ResponseWrapper<CommandData>>

    /**
     * This uses the same path as getJdSecKill but sends no token and decodes ProductData instead
     * of RepositorySecKill. Every query defaults, is_begin_sec_kill to "0".
     */
    @GET("jd/goods/second_kill_goods_list")
    fun getSecKillGoods(@Query("is_begin_sec_kill") is_begin_sec_kill: String = "0",
                        @Query("sort_name") sort_name: String = "",
                        @Query("sort") sort: String = "",
                        @Query("next") next: String = ""): Observable<ResponseWrapper<ProductData>>

    /**
     * JD flash sales with the user's token; the reply pages by next_page.
     */
    @GET("jd/goods/second_kill_goods_list")
    fun getJdSecKill(@Query("token") token: String,
                     @Query("next") next: String,
                     @Query("sort_name") sort_name: String,
                     @Query("sort") sort: String,
                     @Query("is_begin_sec_kill") is_begin_sec_kill: String): Observable<ResponseWrapper<RepositorySecKill>>

    /**
     * The buying link (url) of a JD item, with the user's token.
     */
    @GET("jd/goods/goods_promotion")
    fun getJdCommand(@Query("token") token: String,
                     @Query("goods_id") skuId: String): Observable<ResponseWrapper<CommandData>>

    /**
     * Sends product_id as a query rather than a path segment, and decodes SearchData.
     */
    @GET("other/aikucun/goods/goods_detail")
    fun getIKuCunDetail(@Query("product_id") product_id: String): Observable<ResponseWrapper<SearchData>>

    /**
     * The same product_id query as getIKuCunDetail, decoded as CommandData.
     */
    @GET("other/aikucun/goods/goods_promotion")
    fun getIKuCunPromotion(@Query("product_id") product_id: String): Observable<ResponseWrapper<CommandData>>



    /**
     * 云账户: the user's cloud account.
     */
    @GET("session/yun/account")
    fun getUserYunAccount(): Observable<ResponseWrapper<Any>>

    /**
     * 我的团队
     */
    @GET("session/team/{level}/members")
    fun getMyTeams(@Path("level") level: String,
                   @Query("page") page: Int = 1): Observable<ResponseWrapper<MyTeamsData>>

    /**
     * Takes no parameters; the three counts come back in MyTeamsCountData.
     */
    @GET("session/team/count")
    fun getMyTeamsCount(): Observable<ResponseWrapper<MyTeamsCountData>>

    data class MyTeamsCountData(
            val a: Int = 0,
            val b: Int = 0,
            val c: Int = 0
    )

    // 是否为新疆地区商品
    @GET("https://detailskip.taobao.com/json/deliveryFee.htm")
    @Headers("Domain-Name: xinjiang")
    fun isXinJiangProduct(@Query("areaId") id: Long = 659004,
                          @Query("itemId") itemId: Long): Call<JsonObject>

    /**
     * platform fills the path, so the default request is app/check/android/update.
     */
    @GET("app/check/{platform}/update")
    fun isUpdateApp(@Path("platform") platform: String = "android"): Observable<ResponseWrapper<IsUpdateAppData>>

    /**
     * The amount travels in a JSON body built from WithdrawBody.
     */
    @Headers("Content-Type:application/json")
    @POST("session/withdraw")
    fun withdraw(@Body withdrawBody: WithdrawBody): Observable<ResponseWrapper<Any>>

    /**
     * money is a Float, so it is written as a JSON number.
     */
    data class WithdrawBody(
            val money: Float
    )

    // 新手任务
    @GET("v2/line9/newbie-tasks")
    fun getNewTasks(): Observable<ResponseWrapper<NewTaskData>>

    // 收新手任务
    @Headers("Content-Type:application/json")
    @POST("v2/line9/newbie-tasks")
    fun receiveNewTask(): Observable<ResponseWrapper<NewTaskData>>

    // 撤回新手任务
    @Headers("Content-Type:application/json")
    @POST("v2/line9/newbie-tasks/withdraw")
    fun withDrawNewTask(): Observable<ResponseWrapper<Any>>

    //修改手机号码
    data class ChangePhoneBody(
            val phone: String,
            val code: String
    )

    /**
     * 修改手机号码
     */
    @Headers("Content-Type:application/json")
    @POST("session/change/phone")
    fun changePhone(@Body changePhoneBody: ChangePhoneBody, @Query("no_check") no_check: Int = 1): Observable<ResponseWrapper<Any>>

    /**
     * 修改手机号码 获取验证码
     */
    @POST("session/verify/{phone}/code")
    fun getChangePhoneVerifyCode(@Path("phone") phone: String, @Query("no_check") no_check: Int = 1): Observable<ResponseWrapper<Any>>

    data class ChangeAlipayBody(
            val name: String,
            val account: String,
            val code: String
    )

    /**
     * 修改支付宝
     */
    @Headers("Content-Type:application/json")
    @POST("session/change/alipay")
    fun changeAlipay(@Body changeBody: ChangeAlipayBody, @Query("no_check") no_check: Int = 1): Observable<ResponseWrapper<Any>>

    /**
     * 修改支付宝 获取验证码
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("session/verify/code")
    fun getChangeAlipayVerifyCode(@Query("no_check") no_check: Int = 1): Observable<ResponseWrapper<Any>>


    /**
     * 找回密码
     */
    @POST("auth/find/{phone}/password")
    fun findPwd(@Path("phone") phone: String): Observable<ResponseWrapper<Any>>

    /**
     * 提现提示
     */
    @GET("v2/misc/withdraw/tips")
    fun geWithDrawTips(): Observable<ResponseWrapper<WithDrawTip>>

    // 模拟从js调用
    @Headers("Content-Type:application/json")
    @POST
    fun callForJsPost(@Url url: String, @Body data: Any, @QueryMap map: Map<String, String> = mutableMapOf()): Observable<ResponseWrapper<Any>>

    // 模拟从js调用
    @Headers("Content-Type:application/json")
    @PUT
    fun callForJsPut(@Url url: String, @Body data: Any, @QueryMap map: Map<String, String> = mutableMapOf()): Observable<ResponseWrapper<Any>>

    // 模拟从js调用
    @GET("{url}")
    fun callForJs(@Path(value = "url", encoded = true) url: String, @QueryMap map: Map<String, String> = mutableMapOf()): Observable<ResponseWrapper<Any>>

    /**
     * Posts with an empty JSON body, and the reply payload is left as Any.
     */
    @Headers("Content-Type:application/json")
    @POST("session/logout")
    fun logout(): Observable<ResponseWrapper<Any>>

    // 启动推送
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("chatroom/{id}/resume")
    fun startShareWXGroup(@Path("id") id: String): Observable<ResponseWrapper<Any>>

    // 暂停推送
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("chatroom/{id}/pause")
    fun pauseShareWXGroup(@Path("id") id: String): Observable<ResponseWrapper<Any>>

    // 取消推送
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("chatroom/{id}/cancel")
    fun cancelShareWXGroup(@Path("id") id: String): Observable<ResponseWrapper<Any>>

    // 取消推送任务
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("session/thread/{id}/cancel")
    fun cancelShareTask(@Path("id") id: String): Observable<ResponseWrapper<Any>>

    /**
     * The order id fills the path, and the reply's count says how many orders matched.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("session/order/{id}/find")
    fun findOrder(@Path("id") id: String): Observable<ResponseWrapper<FindOrderData>>

    /**
     * The only field of findOrder's payload.
     */
    data class FindOrderData(
            val count: Int
    )

    // 搜索订单
    @GET("session/order/{id}")
    fun searchOrder(@Path("id") id: String): Observable<ResponseWrapper<SearchOrderData>>

    //公告
    @GET("notice/list")
    fun getTeamNotices(@Query("page") page: Int = 1): Observable<ResponseWrapper<TeamNotice>>

    // 系统通知
    @GET("notice/incomes")
    fun getSystemNotices(@Query("next") page: String = ""): Observable<ResponseWrapper<TeamNotice>>

    /**
     * Resolves from the host root, and the payload is decoded as TranslationData.
     */
    @GET("/v2/portal/translations")
    fun getTranslations(): Observable<ResponseWrapper<TranslationData>>


    // 电子教学
    @GET(" /v2/academy/posts")
    fun getBussinessPost(@Query("category_id") category_id: String = "", @Query("next") next: String = ""): Observable<ResponseWrapper<ArticleData>>


    // 全局搜索
    @Headers("Content-Type:application/json")
    @POST("session/detection")
    fun search(@Body searchContent: SearchContent): Observable<ResponseWrapper<SearchData>>

    /**
     * Posts the same path and body as search and decodes the same SearchData.
     */
    @Headers("Content-Type:application/json")
    @POST("session/detection")
    fun searchV2(@Body searchContent: SearchContent): Observable<ResponseWrapper<SearchData>>

    /**
     * Posts the whole CommonProductData as JSON and gets back CommandData. getCommandV2 and
     * getShareImage post the same body type.
     */
    @Headers("Content-Type:application/json")
    @POST("universal/unified/code")
    fun getCommand(@Body commonProductData: CommonProductData): Observable<ResponseWrapper<CommandData>>

    /**
     * getCommand for a visitor who is not signed in; the product id also goes in the query.
     */
    @Headers("Content-Type:application/json")
    @POST("/v2/universal/unified/code")
    fun getCommandV2(@Query("id") id: String,
                     @Body commonProductData: CommonProductData): Observable<ResponseWrapper<CommandData>>

    /**
     * The share poster of a product (with its command code and short link), as Base64 image data.
     */
    @Headers("Content-Type:application/json")
    @POST("universal/unified/image")
    fun getShareImage(@Body commonProductData: CommonProductData): Observable<ResponseWrapper<ShareImageData>>

    // 自购口令
    @Headers("Content-Type:application/json")
    @POST("universal/unified/self/{id}")
    fun getSelfBuyShareCommand(@Path("id") id: String): Observable<ResponseWrapper<CommandData>>

    // 收藏商品
    @Headers("Content-Type:application/json")
    @POST("session/collect/{id}")
    fun collectProduct(@Path("id") id: String): Observable<ResponseWrapper<Any>>

    /**
     * Clears the push record of a product, so that it can be pushed again.
     */
    @Headers("Content-Type:application/json")
    @POST("universal/unified/clear")
    fun clearShareProduct(@Body body: CommonProductData): Observable<ResponseWrapper<Any>>

    /**
     * The fixed from=search query is part of the annotation, so Retrofit sends it on every call
     * alongside the SearchContent body.
     */
    @Headers("Content-Type:application/json")
    @POST("session/detection?from=search")
    fun searchTBDetail(@Body searchContent: SearchContent): Observable<ResponseWrapper<SearchData>>

    // 搜索WebView
    @GET("/v2/dtk/item/{itemID}")
    fun searchWebView(@Path("itemID") itemID: String): Observable<ResponseWrapper<SearchData>>


    /**
     * The body of search, searchV2 and searchTBDetail, serialized as {"text": …}, with text empty
     * by default.
     */
    data class SearchContent(
            val text: String = ""
    )

    /**
     * The payload of getPersonalStoreData; url is empty when absent.
     */
    data class PersonalStoreData(
            val url: String = ""
    )

    /**
     * The body of the ShareSetting changeProfile overload. Every property has a value, 0 or an
     * empty signature by default, so any setting a caller does not pass is still present in the
     * object sent.
     */
    data class ShareSetting(
            val push_customize_content: Int = 0,
            val push_customize_groups: Int = 0,
            val push_enable_filehelper: Int = 0,
            val push_sns_ignore_me: Int = 0,
            val is_robot: Int = 0,
            val chatroom_is_robot: Int = 0,
            val push_gap_minutes: Int = 0,
            val signature: String = ""
    )

    /**
     * Holds five template strings, each empty by default.
     */
    data class ShareTemplateData(
            val push_chatroom_template: String = "",
            val push_code_buy_text: String = "",
            val push_link_buy_text: String = "",
            val push_sns_reply_template: String = "",
            val push_sns_template: String = ""
    )

    /**
     * The body of the ChangeGroup changeProfile overload, carrying only group_id.
     */
    data class ChangeGroup(
            val group_id: Long
    )

    /**
     * The body of the SwitchNotice changeProfile overload, carrying only app_notification_enabled
     * as an Int.
     */
    data class SwitchNotice(
            val app_notification_enabled: Int
    )

    /**
     * A paged list of items, with next and total as Ints and an empty list by default.
     */
    data class MyWXGroupsData(
            val items: List<Item> = listOf(),
            val next: Int = 0,
            val total: Int = 0
    ) {
        // One entry of MyWXGroupsData.items. Every field defaults to 0 or an empty string.
        data class Item(
                val id: Int = 0,
                val is_pausing: Int = 0,
                val member_count: Int = 0,
                val members: String = "",
                val screen_name: String = "",
                val status: Int = 0,
                val taoke_id: Int = 0,
                val uin: String = "",
                val user_name: String = ""
        )
    }

    /**
     * The reply of payMoneyFeedback, and the data of sendToken's reply.
     */
    data class CodeMessage(
            val code: Int = 0,
            val message: String = ""
    )

    /**
     * The payload of classifyGetProduct. item_list_id and next_cursor are the two paging values
     * that method's comment describes, and data defaults to empty.
     */
    data class ClassifyProductData(
            val item_list_id: String = "",
            val data: List<CommonProductData> = emptyList(),
            val next_cursor: String = ""
    )

    /**
     * The payload of getCommonProductList. Both tbkItemInfoGetResponse and its results are
     * nullable, so callers must check each before reading the item list.
     */
    data class TbkItemInfoData(
            val tbkItemInfoGetResponse: TbkItemInfoGetResponse? = null
    ) {
        /**
         * search_id here is the value getCommonProductList takes as its search_id query.
         */
        data class TbkItemInfoGetResponse(
                val search_id: String = "",
                val results: Results? = null
        ) {
            /**
             * item defaults to an empty list when results is present but carries no items.
             */
            data class Results(
                    val item: List<CommonProductData> = emptyList()
            )
        }
    }

    /**
     * The payload of getOptimalPlanLevelItem; next is the cursor that method takes on the
     * following call.
     */
    data class OptimalPlanData(
            val next: String = "",
            val commonProductList: List<CommonProductData> = emptyList()
    )

    /**
     * page is the page these products are; the next request asks for page + 1.
     */
    data class ProductSearchData(
            val list: List<CommonProductData> = emptyList(),
            val page: Int = 0
    )

    /**
     * Read directly as getCommonSimilarProductList's reply, with no wrapper around it.
     */
    data class SimilarListData(
            val similar_list: List<CommonProductData> = emptyList()
    )

    /**
     * Holds constants reachable as APIs.TBKEY without a client instance.
     */
    companion object {
        // The item-detail appKey, a placeholder like the other app keys of this tree.
        const val TBKEY = "YOUR_APP_KEY"
    }
}
