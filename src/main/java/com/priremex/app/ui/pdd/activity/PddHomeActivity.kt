/*
 * Screen with a tabbed pager of categories and buttons that open activity pages. initView takes
 * the categories from cached JSON if present, and otherwise from getPddCategories through the
 * guard and the result and error handlers. Either path fills listTop and refreshes the pager, then
 * calls getPddActivity, whose handlers set pddUrlData for the click listeners. Both requests run
 * on the io scheduler, deliver on the main thread and are added to subscriptionList.
 */
package com.priremex.app.ui.pdd.activity

import android.text.TextUtils
import android.view.View
import com.game.rxhttp.LocalSpUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.PddActivityData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.CompilationActivity
import com.priremex.app.ui.activity.SearchActivity
import com.priremex.app.ui.pdd.adapter.PddHomeViewPagerAdapter
import com.priremex.app.util.JsonUtil
import kotlinx.android.synthetic.main.activity_pdd_home.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Click listener that ignores clicks coming within a second of the previous one.
 */
private inline fun View.onSingleClick(crossinline action: () -> Unit) {
    onClick {
        // ViewX.touchTime is shared by every view set up with onSingleClick, so a tap on
        // image_search 500 ms after a tap on ll_red is dropped.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = this@onSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            action()
        }
    }
}

class PddHomeActivity(override var content_layout_id: Int = R.layout.activity_pdd_home):BaseActivity() {
    val listTop= ArrayList<CategorieData.Categorie>()
    /**
     * listTop is passed to the adapter when it is built, and both loaders refill that same list in
     * place before calling notifyDataSetChanged.
     */
    var homePagerAadpter=PddHomeViewPagerAdapter(this,listTop,supportFragmentManager)
    /**
     * This default stays until PddActivityResultHandler replaces it; goToActivity calls take red,
     * dish and shave from it.
     */
    var pddUrlData=PddActivityData()

    override fun initView() {
        super.initView()
        setStatusBar(true)
        // Keeps five pages on each side of the current one, so up to 11 tab fragments stay alive
        // while swiping.
        view_pager_recommend.setOffscreenPageLimit(5)
        view_pager_recommend.adapter = homePagerAadpter
        tab_layout_recommend.setupWithViewPager(view_pager_recommend)
        getTypeList()
    }

    override fun initEvent() {
        super.initEvent()
        image_back.onSingleClick {
            finish()
        }
        tv_care_select.onSingleClick {
            tab_layout_recommend.getTabAt(0)?.select()
        }
        image_search.onSingleClick {
            startActivity<SearchActivity>("searchType" to 11)
        }
        ll_red.onSingleClick {
            pushEvent("pdd_hongbao")
            goToActivity(pddUrlData.red.url,pddUrlData.red.desc,"pdd_red",R.mipmap.pdd_red_bg)
        }
        ll_dish.onSingleClick {
            pushEvent("pdd_zhuanpan")
            goToActivity(pddUrlData.dish.url,pddUrlData.dish.desc,"pdd_dish",R.mipmap.pdd_dish_bg)
        }
        ll_shave.onSingleClick {
            pushEvent("pdd_guaguale")
            goToActivity(pddUrlData.shave.url,pddUrlData.shave.desc,"pdd_shave",R.mipmap.pdd_shave_bg)
        }
        ll_rank.onSingleClick {
            pushEvent("pdd_baokuan")
            startActivity<CompilationActivity>("color" to getString(R.string.color_pdd_rank),"type" to "pddRank","title" to getString(R.string.title_pdd_rank))
        }
    }
    private fun getTypeList() {
        // A missing or empty cache triggers the network request; after CategoryResultHandler saves
        // the list, later calls take the else branch.
        if(TextUtils.isEmpty(LocalSpUtil.getString(state.category_name_sp_pdd))){
            showProgressDialog()
            api.getPddCategories()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(CategoryGuard(this,true,this))
                    .subscribe(CategoryResultHandler(this,true,this), CategoryErrorHandler<CategorieData>(this,true,this))
                    .addInList(this.subscriptionList)
        }else{
            val jsonStr=LocalSpUtil.getString(state.category_name_sp_pdd)
            // This branch makes no category request, so the list is whatever CategoryResultHandler
            // last saved.
            val categories=JsonUtil.parseArray(jsonStr,CategorieData.Categorie::class.java)
            listTop.clear()
            listTop.addAll(categories)
            if(listTop.isNotEmpty()){
                listTop[0].select=true
            }
            homePagerAadpter.notifyDataSetChanged()
            getPddActivity()
        }
    }

    /**
     * 查询活跃地址
     * */
    fun getPddActivity(){
        // Without a token nothing is requested and pddUrlData keeps its default; the dialog shown
        // here is dismissed by the handlers.
        if(NetSource.token.isNotEmpty()){
            showProgressDialog()
            api.getPddActivities()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(PddActivityGuard(this,true,this))
                    .subscribe(PddActivityResultHandler(this,true,this), PddActivityErrorHandler<PddActivityData>(this,true,this))
                    .addInList(this.subscriptionList)
        }
    }

    fun goToActivity(url:String,desc:String,shareType:String,resId:Int){
        // A logged-out user goes to the relogin screen without extras; otherwise the url goes
        // through the shared state.url field, set just before PddWebviewActivity starts with desc,
        // shareType and resId as extras.
        if(NetSource.token.isEmpty()){
            startActivity<YuFaDanReLoginActivity>()
        }else{
            state.url=url
            startActivity<PddWebviewActivity>("desc" to desc,"shareType" to shareType,"resId" to resId)
        }
    }

}
