/*
 * Shows the invite screen: it binds views, wires click and scroll listeners, then asks the VIP
 * share endpoint for the invite count, pending and withdrawable fees, perk categories and
 * scrolling notices. The share password in sharePwd is the shared state that drives the flow.
 * While it is empty, both the password button and the share button open SecretActivity for a
 * result under request code 873, and onActivityResult stores the value it returns. Once it is set,
 * the password button copies it and the share button opens InviteShareActivity with it. A scroll
 * listener restyles the title bar across fixed offset bands.
 */
package com.lorvinex.taogg.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.entity.VipIndexData;
import com.lorvinex.taogg.entity.VipShareData;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.CopyUtil;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.utils.MoneyUtil;
import com.lorvinex.taogg.vip.VipActivity;
import com.lorvinex.taogg.wallet.WalletActivity;
import com.lorvinex.taogg.widget.CentetScrollTextView;

import java.util.List;

public class InviteActivity extends BaseActivity{
    View imageParent,
            btn_go_back_black,
            secretBtn,inviteShareBtn,sharePwdGroupGo,walletBtn;
    TextView actionTitle,gzTitle,inviteNumText,sharePwdText,copyText,
            comingFeeText,withDrawFeeText,inviteDesText1,inviteDesText2,inviteDesText3,inviteDesText;
    CentetScrollTextView verticalScrollTextView;
    /**
     * Four numbered guidance lines joined by newline characters, shown as a single block in
     * inviteDesText by initView.
     */
    String desText="1.\u9080\u8bf7\u4f60\u7684\u5bb6\u4eba\u3001\u670b\u53cb\u3001\u540c\u5b66\u3001\u540c\u65f6\u6210\u529f\u7387\u6700\u9ad8\uff0c\u544a\u8bc9\u4ed6\u4eec\u53ef\u4ee5\u83b7\u5f972000\u5143\u62b5\u7528\u5238\u53ca\u53ef\u4eab\u53d7\u7684\u7279\u6743\u4f18\u60e0\u6709\u54ea\u4e9b\uff0c\u8fd8\u53ef\u4ee5\u518d\u5206\u4eab\u8d5a\u94b1\u54e6\n" +
            "2.\u9488\u5bf9\u4e0d\u540c\u7684\u4eba\u7fa4\u53ef\u5206\u4eab\u4e0d\u540c\u7684\u7279\u6743\u6d77\u62a5\uff0c\u63d0\u5347\u6210\u529f\u7387\uff1b\u5206\u4eab\u5fae\u4fe1\u7fa4/QQ\u7fa43\u4e2a\u4ee5\u4e0a\uff0c\u6210\u529f\u7387\u63d0\u5347200%\n" +
            "3.\u53ef\u901a\u8fc7\u6296\u97f3\u3001\u5feb\u624b\u7b49\u77ed\u89c6\u9891\u7b49\u5e73\u53f0\u5206\u4eab\u7279\u6743\u4ecb\u7ecd\uff0c\u53ef\u5feb\u901f\u83b7\u5f97\u66f4\u591a\u6210\u529f\u6570\u636e\n" +
            "4.\u5206\u4eab\u7684\u65f6\u5019\u4e0d\u8981\u5fd8\u8bb0\u63d0\u9192\u597d\u53cb\u53ef\u4ee5\u518d\u5206\u4eab\uff0c\u53ef\u83b7\u5f97\u66f4\u591a\u6536\u76ca";
    NestedScrollView scrollView;
    View titleBgLayout;
    /**
     * Null until the server reply or SecretActivity supplies it; both the password button and the
     * share button branch on whether it is empty.
     */
    String sharePwd;
    /**
     * Container that createItem clears and refills with one titled grid section per perk category.
     */
    LinearLayout listLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initView() {
        hideStatusBarView();
        imageParent=findViewById(R.id.imageParent);
        scrollView=findViewById(R.id.scrollView);
        titleBgLayout=findViewById(R.id.titleBgLayout);
        btn_go_back_black=findViewById(R.id.btn_go_back_black);
        actionTitle=findViewById(R.id.actionTitle);
        gzTitle=findViewById(R.id.gzTitle);
        listLayout=findViewById(R.id.listLayout);
        inviteNumText=findViewById(R.id.inviteNumText);
        comingFeeText=findViewById(R.id.comingFeeText);
        withDrawFeeText=findViewById(R.id.withDrawFeeText);
        verticalScrollTextView=findViewById(R.id.verticalScrollTextView);
        secretBtn=findViewById(R.id.secretBtn);
        copyText=findViewById(R.id.copyText);
        inviteShareBtn=findViewById(R.id.inviteShareBtn);
        inviteDesText1=findViewById(R.id.inviteDesText1);
        inviteDesText2=findViewById(R.id.inviteDesText2);
        inviteDesText3=findViewById(R.id.inviteDesText3);
        inviteDesText=findViewById(R.id.inviteDesText);
        sharePwdText=findViewById(R.id.sharePwdText);
        sharePwdGroupGo=findViewById(R.id.sharePwdGroupGo);
        walletBtn=findViewById(R.id.walletBtn);
        inviteDesText1.setText("点击按钮\n分享给好友");
        inviteDesText2.setText("好友下载\n并注册");
        inviteDesText3.setText("好友购物后\n您得奖励");
        inviteDesText.setText(desText);
        // The header image area is sized to twice the screen width, so a 1080 px wide screen gives
        // a 2160 px tall area.
        imageParent.getLayoutParams().height=getScreenWidth()*2;
        // On KitKat and later, the placeholder view behind the status bar is given the real status
        // bar height so content below it is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取状态栏高度
            int statusBarHeight=AppUtils.getStatusBarHeight(that);
            //视觉高度
            findViewById(R.id.status_bar_bg).getLayoutParams().height =statusBarHeight;
        }
        // Listeners are attached before the request is sent, so the buttons already react to a
        // sharePwd that is still empty while the reply is pending.
        setView();
        requestEmit();
    }

    private void requestEmit() {
        // Only the success callback is overridden here; the response is cast to VipShareData
        // before its status field is checked.
        VipHttpManager.getInstance().vipShareIndex(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                VipShareData vipShareData= (VipShareData) response;
                // A status other than 1 shows the server's error string and leaves every field and
                // view unchanged.
                if(vipShareData.getS()!=1){
                    showMessage(vipShareData.getErr_str());
                }else{
                    sharePwd=vipShareData.d.share_pwd;
                    // Called right after sharePwd is assigned, because initShareView reads the
                    // field and only reveals the password when it is non-empty.
                    initShareView();
                    // String concatenation turns the numeric invite count into text for setText.
                    inviteNumText.setText(""+vipShareData.d.invite_num);
                    comingFeeText.setText(MoneyUtil.formatMoney(vipShareData.d.prepare_fee));
                    withDrawFeeText.setText(MoneyUtil.formatMoney(vipShareData.d.withdraw_fee));
                    createItem(vipShareData.d.user_vip_share_purview);
                    // The vertical ticker is filled and started only when the notice list is
                    // non-null and has at least one entry; otherwise it stays idle.
                    if(vipShareData.d.notify_msg!=null&&vipShareData.d.notify_msg.size()>0){
                        verticalScrollTextView.setList(vipShareData.d.notify_msg);
                        verticalScrollTextView.start();
                    }
                }
            }
        });
    }

    private void createItem(List<VipIndexData.VipPurviewItem> vipPurviewItems) {
        // Clearing first means that a repeated successful reply replaces the sections instead of
        // appending duplicate copies.
        listLayout.removeAllViews();
        for (VipIndexData.VipPurviewItem vipPurviewItem:vipPurviewItems){
            View view=getLayoutView(R.layout.vip_purview_layout);
            TextView titleText= view.findViewById(R.id.titleText);
            RecyclerView recyclerView= view.findViewById(R.id.recyclerView);
            titleText.setTextColor(getResources().getColor(R.color.invite_title_text_color));
            titleText.setText(vipPurviewItem.cate_name);
            // Reuses VipActivity's adapter with mode argument 1 over the category's items, shown
            // in a four-column grid bound to this section's RecyclerView.
            VipActivity.NavAdapter adapter=new VipActivity.NavAdapter(that,vipPurviewItem.items,1);
            recyclerView.setLayoutManager(new GridLayoutManager(that, 4));
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // Each tapped item is cast to IndexCombine.HomeNav, and its link string is
                    // parsed into a Uri and passed to InvokeControler.InvokeTTKVOD with false.
                    IndexCombine.HomeNav homeNav= (IndexCombine.HomeNav) baseQuickAdapter.getItem(position);
                    InvokeControler.InvokeTTKVOD(that, Uri.parse(homeNav.getLink()),false);
                }
            });
            listLayout.addView(view);
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 873 is the same request code both buttons pass to startActivityForResult, so only a
        // confirmed result from SecretActivity updates the password.
        if(requestCode==873&&resultCode==RESULT_OK){
            // A missing result Intent leaves the current sharePwd untouched.
            if(data!=null){
                sharePwd=data.getStringExtra(SecretActivity.EXTRA_SECRET);
                initShareView();
            }
        }
    }

    private void initShareView() {
        // Only an empty-to-set change is handled: if sharePwd is empty, nothing happens, and the
        // setup button stays visible.
        if(!TextUtils.isEmpty(sharePwd)){
            sharePwdText.setText(sharePwd);
            copyText.setText("(点击复制)");
            sharePwdGroupGo.setVisibility(View.GONE);
            sharePwdText.setVisibility(View.VISIBLE);
        }
    }

    private void setView() {
        secretBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no password yet, SecretActivity is opened with the current empty value; its
                // result comes back through onActivityResult.
                if(TextUtils.isEmpty(sharePwd)){
                    Intent intent=new Intent(that,SecretActivity.class);
                    intent.putExtra(SecretActivity.EXTRA_SECRET,sharePwd);
                    startActivityForResult(intent,873);
                }else{
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("sharePwd",sharePwd);
                    cm.setPrimaryClip(mClipData);
                    // The copied password is also stored as a key in CopyUtil.copyLists with an
                    // empty value.
                    CopyUtil.copyLists.put(sharePwd,"");
                    showMsg("复制成功");
                }
            }
        });
        gzTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goWeb(AppConfig.getDynamicConfig().getVip_share_rule_url());
            }
        });
        walletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTargetActivity(WalletActivity.class);
            }
        });
        inviteShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a password, so the user is prompted and sent to SecretActivity
                // first, under the same request code as the password button.
                if(TextUtils.isEmpty(sharePwd)) {//如果分享暗号不存在
                    showMsg("请先设置淘密令");
                    Intent intent=new Intent(that,SecretActivity.class);
                    intent.putExtra(SecretActivity.EXTRA_SECRET,sharePwd);
                    startActivityForResult(intent,873);
                }else{
                    Intent intent=new Intent(that,InviteShareActivity.class);
                    intent.putExtra(InviteShareActivity.EXTRA_SHARE_PWD,sharePwd);
                    startActivity(intent);
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int top, int oldScrollX, int oldScrollY) {
                // The vertical scroll offset picks the first band it fits. For example, top = 250
                // fails the checks for 20, 100 and 200 and matches the band up to 300. That band
                // sets info_title_color3, switches the title texts from white to the deep content
                // colour, and sets the title alpha and back-button alpha to 0.5. The back button's
                // alpha rises from 0 to 1 across the bands. The title alpha dips to 0.5 where the
                // text colour swaps and then climbs back to 1.
                if(top<=20){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color6));
                    actionTitle.setTextColor(getResources().getColor(R.color.white));
                    gzTitle.setTextColor(getResources().getColor(R.color.white));
                    actionTitle.setAlpha(1.0F);
                    gzTitle.setAlpha(1.0F);
                    btn_go_back_black.setAlpha(0.0F);
                }else if(top<=100){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color5));
                    actionTitle.setTextColor(getResources().getColor(R.color.white));
                    gzTitle.setTextColor(getResources().getColor(R.color.white));
                    actionTitle.setAlpha(0.8F);
                    gzTitle.setAlpha(0.8F);
                    btn_go_back_black.setAlpha(0.1F);
                }else if(top<=200){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color4));
                    actionTitle.setTextColor(getResources().getColor(R.color.white));
                    gzTitle.setTextColor(getResources().getColor(R.color.white));
                    actionTitle.setAlpha(0.7F);
                    gzTitle.setAlpha(0.7F);
                    btn_go_back_black.setAlpha(0.3F);
                }else if(top<=300){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color3));
                    actionTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    gzTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    actionTitle.setAlpha(0.5F);
                    gzTitle.setAlpha(0.5F);
                    btn_go_back_black.setAlpha(0.5F);
                }else if(top<=350){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color2));
                    actionTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    gzTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    actionTitle.setAlpha(0.7F);
                    gzTitle.setAlpha(0.7F);
                    btn_go_back_black.setAlpha(0.7F);
                }else if(top<=400){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color1));
                    actionTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    gzTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    actionTitle.setAlpha(0.8F);
                    gzTitle.setAlpha(0.8F);
                    btn_go_back_black.setAlpha(0.8F);
                }else if(top<=450){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color));
                    actionTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    gzTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    actionTitle.setAlpha(1.0F);
                    gzTitle.setAlpha(1.0F);
                    btn_go_back_black.setAlpha(1.0F);
                }else if(top>450){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color));
                    actionTitle.setAlpha(1.0F);
                    gzTitle.setAlpha(1.0F);
                    actionTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    gzTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
                    btn_go_back_black.setAlpha(1.0F);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker started in the success callback is stopped when the screen is destroyed.
        verticalScrollTextView.stop();
    }
}
