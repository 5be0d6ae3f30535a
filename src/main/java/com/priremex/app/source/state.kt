package com.priremex.app.source

import com.priremex.app.data_transfer_object.BrandData
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.FastPurchaseListData
import com.priremex.app.data_transfer_object.GetMyOrdersParam
import com.priremex.app.data_transfer_object.IncomeDetailData
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.data_transfer_object.NoticesData
import com.priremex.app.data_transfer_object.PushStateData
import com.priremex.app.data_transfer_object.SelectedProductGroupsData
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.ui.adapter.ProductDetailRecyclerAdapter
import com.priremex.app.ui.fragment.WxGroupFragment
import sen.yuan.magic.magic_core.MagicDelegates

/**
 * One instance shared across the process. Fields without a delegate live only in memory and go
 * back to their defaults when the process restarts.
 */
object state {

    val sp_name = "priremex"

    val token_name = "line9_token"

    val user_name = "userName"

    var searchKeyword: String by MagicDelegates.preference("")

    /**
     * Typed as a read-only List, so adding a keyword means assigning a new list. Changing the
     * default ArrayList in place would bypass the delegate's setter.
     */
    var recentSearchKeywords: List<String> by MagicDelegates.preference(ArrayList<String>())

    var baseUrl: String = "https://user.shop.example/"

    val category_name_sp = "top_categories"

    val category_name_sp_jd = "top_categories_jd"

    val category_name_sp_pdd = "top_categories_pdd"

    val first_open = "first_open"

    /**
     * Defaults to an empty instance rather than null, so readers need no null check.
     */
    var itemCategorie: CategorieData.Categorie = CategorieData.Categorie()

    var itemCategoriePdd: CategorieData.Categorie = CategorieData.Categorie()

    var unShowPopUp: Boolean = true

    var url: String by MagicDelegates.preference("")

    var commonProductData: CommonProductData by MagicDelegates.preference( CommonProductData())

    var userProfileData: UserProfileData by MagicDelegates.preference( UserProfileData())

    var pddUserProfileData: UserProfileData by MagicDelegates.preference( UserProfileData())

    var incomeDetailData: IncomeDetailData by MagicDelegates.preference( IncomeDetailData())

    var superSearchData: SuperSearchData by MagicDelegates.preference( SuperSearchData())

    var xinjiangSearchData: SuperSearchData by MagicDelegates.preference( SuperSearchData())

    var collectProducts: FastPurchaseListData by MagicDelegates.preference( FastPurchaseListData())

    var clipText: String by MagicDelegates.preference("")

    var clipTextBySelf: String =""

    var topList: MutableList<CategorieData.Categorie> = ArrayList()

    var language: String by MagicDelegates.preference("中文（简体）")


    var getMyOrdersParam: GetMyOrdersParam by MagicDelegates.preference( GetMyOrdersParam())

    var fastPurchaseTab: String by MagicDelegates.preference("")

    var notices: NoticesData by MagicDelegates.preference( NoticesData())
    var wordsWu: MutableMap<String, String> = mutableMapOf()

    var meData: MeData by MagicDelegates.preference( MeData())

    var selectedProductGroup: SelectedProductGroupsData.Group by MagicDelegates.preference( SelectedProductGroupsData.Group())


    /**
     * Stays null until assigned, so every reader must handle the null case.
     */
    var brand: BrandData.Data? = null

    var commandData: CommandData? = null

    var pushStateData: PushStateData? = null

    var shareStateCache: WxGroupFragment.ShareStateCache? = null

    val SEARCH_TYPE_ALL = 1
    val SEARCH_TYPE_WEB = 0

    /**
     * A String holding "1" by default rather than a Boolean, so checks must compare string values.
     */
    var has_coupon = "1"

    var only_tmall = ""

    var isSearch = false

    var sort: Int = 0

    var alipay_countDown: Long = 0L

    var is_xinjiang = false

    /**
     * Starts at 0, the same value as SEARCH_TYPE_WEB rather than SEARCH_TYPE_ALL.
     */
    var searchType: Int = 0


    var productDetailRecyclerAdapter: ProductDetailRecyclerAdapter? = null


    var commityType = ""

}
