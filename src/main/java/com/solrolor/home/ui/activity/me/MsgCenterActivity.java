/*
 * Pages through account messages, showing each as localized template text chosen by its type, or
 * as its raw content, and lets the user accept share invitations. initData asks for page 1 and
 * onLoadMoreView asks for pageNum; "queryMsgPageList" replies replace the list on page 1 and
 * append later pages. pageNum advances only when a reply's current page equals it, and load-more
 * stops once the current page reaches the page count. The accept button sends addMember; a
 * successful reply shows a dialog whose confirm posts "look_for" and closes the screen. Each page
 * reply also stores the total message count in SPUtils.
 */
package com.solrolor.home.ui.activity.me;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.msg.MessageBean;
import com.evtenor.sdk.entity.msg.MessagePage;
import com.evtenor.sdk.event.MessageWrap;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.WUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Paged list of account messages. Pages are requested through EvtenorHomeClient and come back in
 * onSmartHomeServiceDataCallback, which fills the adapter.
 */
public class MsgCenterActivity extends BaseRefreshActivity {

    /**
     * List handed to the adapter at creation; the child click handler looks up the tapped message
     * here by position.
     */
    private List<MessageBean> messageBeanList;
    private BaseQuickAdapter<MessageBean, BaseViewHolder> baseQuickAdapter;
    /**
     * One formatter in the default locale serves both the date column and the expiry times inside
     * the template texts.
     */
    private SimpleDateFormat sdf;
    /**
     * Next page to request. It starts at 1 and only the reply callback advances it, so a second
     * load-more before a reply arrives asks for the same page again.
     */
    private Integer pageNum;

    @Override
    protected void initData() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        initAdapter();
        // The progress dialog stays up until the "queryMsgPageList" reply hides it.
        showDialog();
        pageNum = 1;
        smartRefreshLayout.setPadding(0, 0, 0, 0);
        EvtenorHomeClient.getInstance().queryMessage(pageNum);
    }

    @Override
    public String setTitle() {
        return getString(R.string.msg_center);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {
        // Requests whatever page the last matching reply advanced pageNum to.
        EvtenorHomeClient.getInstance().queryMessage(pageNum);
    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return true;
    }

    @Override
    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initAdapter() {
        messageBeanList = new ArrayList<>();
        (baseQuickAdapter = new BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message, messageBeanList) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, MessageBean messageInfo) {
                // Any exception in a row is printed and swallowed, so that row keeps whatever the
                // recycled holder last displayed.
                try {
                    AppCompatTextView tvMsg = baseViewHolder.getView(R.id.tvMsg);
                    // translateContent returns "" for a null or unknown type or a formatting
                    // failure; in those cases the server's raw getMsgContent text is shown.
                    String baseContent = translateContent(messageInfo);
                    if (TextUtils.isEmpty(baseContent)) {
                        tvMsg.setText(messageInfo.getMsgContent());
                    } else {
                        tvMsg.setText(baseContent);
                    }
                    AppCompatTextView tvDate = baseViewHolder.getView(R.id.tvDate);
                    // getUpdatedTime is taken as epoch milliseconds, for example rendered as
                    // "2021-03-04 10:15".
                    tvDate.setText(sdf.format(new Date(messageInfo.getUpdatedTime())));

                    AppCompatTextView btnControl = baseViewHolder.getView(R.id.btnControl);
                    // Only messages carrying a share username get the button; every other row
                    // hides it with GONE, so it takes no space.
                    if (!TextUtils.isEmpty(messageInfo.getShareUsername())) {
                        btnControl.setVisibility(View.VISIBLE);
                        int isAgree = 0;
                        // A null or non-numeric isAgree fails to parse and stays 0, which shows an
                        // enabled agree button; "1" gives the disabled agreed state.
                        try {
                            isAgree = Integer.parseInt(messageInfo.getIsAgree());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isAgree == 0) {
                            btnControl.setBackgroundResource(R.drawable.shape_blue);
                            btnControl.setEnabled(true);
                            btnControl.setText(getString(R.string.agree_1));
                        } else {
                            btnControl.setBackgroundResource(R.drawable.shape_disable);
                            btnControl.setEnabled(false);
                            btnControl.setText(getString(R.string.msg_agree));
                        }
                    } else {
                        btnControl.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addChildClickViewIds(R.id.btnControl);
        baseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btnControl) {
                MessageBean messageBean = messageBeanList.get(position);
                // The "addMember" reply hides this dialog whether or not the request succeeded.
                showDialog();
                // User ids are sent as strings; the message id ties the acceptance to this
                // particular invitation.
                EvtenorHomeClient.getInstance().addMember(messageBean.getShareUsername(), String.valueOf(messageBean.getShareUserId()), messageBean.getMemberName(), String.valueOf(messageBean.getUserId()), messageBean.getShareHouseId(), messageBean.getMsgId());
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * Picks the string resource msg_type_N for types "1" to "16" and fills its placeholders from
     * the bean, formatting expiry times with sdf for types 2, 3, 11 and 12. Any other type leaves
     * content empty, and a null bean, null type or exception also yields "".
     */
    private String translateContent(MessageBean messageBean) {
        if (messageBean != null && messageBean.getMsgType() != null) {
            try {
                String content = "";
                String msgType = messageBean.getMsgType();
                switch (msgType) {
                    case "1":

                        content = getString(R.string.msg_type_1, messageBean.getMemberName(), messageBean.getShareHouseName());
                        break;
                    case "2":

                        content = getString(R.string.msg_type_2, messageBean.getShareHouseName(), messageBean.getAdminName(), sdf.format(new Date(messageBean.getExpireTime())));
                        break;
                    case "3":

                        content = getString(R.string.msg_type_3, messageBean.getShareHouseName(), messageBean.getAdminName(), sdf.format(new Date(messageBean.getExpireTime())));
                        break;
                    case "4":

                        content = getString(R.string.msg_type_4, messageBean.getShareHouseName(), messageBean.getAdminName());
                        break;
                    case "5":

                        content = getString(R.string.msg_type_5, messageBean.getShareHouseName(), messageBean.getMemberName());
                        break;
                    case "6":

                        content = getString(R.string.msg_type_6, messageBean.getShareHouseName());
                        break;
                    case "7":

                        content = getString(R.string.msg_type_7, messageBean.getAdminName(), messageBean.getShareHouseName());
                        break;
                    case "8":

                        content = getString(R.string.msg_type_8, messageBean.getAdminName(), messageBean.getShareHouseName());
                        break;
                    case "9":

                        content = getString(R.string.msg_type_9, messageBean.getMemberName(), messageBean.getShareHouseName());
                        break;
                    case "10":

                        content = getString(R.string.msg_type_10, messageBean.getShareHouseName(), messageBean.getMemberName());
                        break;
                    case "11":

                        content = getString(R.string.msg_type_11, messageBean.getShareHouseName(), messageBean.getMemberName(), sdf.format(new Date(messageBean.getExpireTime())));
                        break;
                    case "12":

                        content = getString(R.string.msg_type_12, messageBean.getShareHouseName(), messageBean.getMemberName(), sdf.format(new Date(messageBean.getExpireTime())));
                        break;
                    case "13":

                        content = getString(R.string.msg_type_13, messageBean.getShareHouseName(), messageBean.getMemberName());
                        break;
                    case "14":

                        content = getString(R.string.msg_type_14, messageBean.getAdminName(), messageBean.getShareHouseName());
                        break;
                    case "15":

                        content = getString(R.string.msg_type_15, messageBean.getMemberName(), messageBean.getShareHouseName());
                        break;
                    case "16":

                        content = getString(R.string.msg_type_16, messageBean.getMemberName(), messageBean.getShareHouseName());
                        break;
                }
                return content;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("queryMsgPageList".equals(api)) {
            // This dialog is hidden for every reply to this api, before the code and clientId are
            // checked.
            hideDialog();
            // Every reply for this api closes the progress dialog. Only replies with code 1
            // that isSelfOpt accepts for this clientId change the list.
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                MessagePage messagePage = JSON.parseObject(data, MessagePage.class);
                if (messagePage != null) {
                    int count = messagePage.getTotal();
                    // The total, not the size of this page, picks between the empty and the
                    // content state.
                    if (count == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                    // A page with null or no records leaves the displayed list untouched.
                    if (messagePage.getRecords() != null && messagePage.getRecords().size() > 0) {
                        // A first-page reply replaces the whole list and resets pageNum, so it
                        // acts as a full reload even after later pages were loaded.
                        if (messagePage.getCurrent() == 1) {
                            messageBeanList.clear();
                            pageNum = 1;
                            baseQuickAdapter.setList(messagePage.getRecords());
                        } else {
                            baseQuickAdapter.addData(messagePage.getRecords());
                        }
                    }
                    Timber.e("queryMsgPageList count:%d", count);
                    // The stored count is written only when it differs from the new total.
                    int messageCount = SPUtils.getInstance().getMineMessageCount();
                    if (messageCount != count) {
                        SPUtils.getInstance().setMineMessageCount(count);
                    }
                    // Example: pageNum 1 and a reply with current 1 make it 2; load-more then asks
                    // for page 2, and a reply with current 2 makes it 3.
                    if (messagePage.getCurrent() == pageNum) {
                        pageNum += 1;
                    }
                    // With pages 3, the reply for page 3 stops further load-more; a reply whose
                    // page count is 0 stops it at once.
                    if (messagePage.getCurrent() >= messagePage.getPages()) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }
        } else if ("addMember".equals(api)) {
            hideDialog();
            // Every addMember reply goes through dealWithCode; the success dialog only appears for
            // code 1 and a clientId that isSelfOpt accepts.
            WUtils.dealWithCode(this, api, clientId, code, "", msg);
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                new MessageDialog.Builder(getContext())
                        .setTitle(getString(R.string.msg_agree_dialog_title))
                        .setMessage(getString(R.string.msg_agree_dialog_content))
                        .setConfirm(getString(R.string.msg_agree_sure))
                        .setConfirmColor(getColor(R.color.edit_color)).setListener(dialog -> {
                            // The event is posted before finish, so listeners get it while this
                            // screen is still closing.
                            EventBus.getDefault().post(MessageWrap.getInstance("look_for"));
                            finish();
                        }).show();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter, list, page counter and formatter with the activity.
        baseQuickAdapter = null;
        messageBeanList = null;
        pageNum = null;
        sdf = null;
    }
}
