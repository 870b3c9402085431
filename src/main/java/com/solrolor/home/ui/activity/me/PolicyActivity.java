/*
 * Shows either the privacy policy or the user agreement in the base web view screen, chosen by the
 * integer start puts under the "policy" extra. setTitle reads that extra into policy and picks the
 * title, and loadUrl uses the stored value to choose the page.
 */
package com.solrolor.home.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseWebViewActivity;

public class PolicyActivity extends BaseWebViewActivity {

    public static void start(Context context,int type){
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra("policy",type);
        context.startActivity(intent);
    }

    private Integer policy;

    @Override
    protected int getWebContainerId() {
        return R.id.web_container;
    }

    @Override
    protected void loadUrl(WebView webView) {
        // Values other than 1 and 2 load no page.
        if(policy == 1){//隐私条款
            showPolicy();
        }else if (policy == 2){//用户协议
            showUserAgreement();
        }
    }

    private void showUserAgreement() {
        webView.loadUrl("https://api.vendor.example/user-policy.html");
    }

    private void showPolicy() {
        String language = SPUtils.getInstance().getCurrentLanguageAndCountry();
        // Only a stored locale starting with "zh_CN" gets the Chinese page; an empty or any other
        // locale gets the English one.
        if(!TextUtils.isEmpty(language) && language.startsWith("zh_CN")){//本地语言为中文选择中文版
            webView.loadUrl("https://api.vendor.example/privacy-policy.html?name= "+getString(R.string.app_name)+"&company= Example Company Ltd.&phoneNum= +86 (000) 0000 0000&language=zh_CN");
        }else {
            webView.loadUrl("https://api.vendor.example/privacy-policy.html?name= "+getString(R.string.app_name)+"&company= Example Company Ltd.&phoneNum= +86 (000) 0000 0000&language=en_US");
        }

    }

    @Override
    public String setTitle() {
        // A missing extra defaults to 1, which gives the privacy policy title and page.
        policy = getIntent().getIntExtra("policy",1);
        if(policy == 2){
            return getString(R.string.user_agreement);
        }else {
            return getString(R.string.privacy_policy);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_policy;
    }
}
