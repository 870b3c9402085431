/*
 * Invisible activity that reads a push from its launch intent, shows a dialog for it, and finishes
 * when the dialog closes or when there is nothing to show. A "push" extra holds JSON whose
 * evtenorCustomData field is parsed into a PushMsg. smartLock messages get an allow/reject dialog
 * whose choice is posted on EventBus as a LockPush, and other messages get a plain notice. Without
 * a "push" extra, the devName, roomName and devId extras build a lock request for the currently
 * selected house.
 */
package com.solrolor.home.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.push.LockPush;
import com.solrolor.home.model.push.PushMsg;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.BackPressManager;
import com.wm.base.BaseDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 *    desc   : 不做界面展示, 就是处理推送信息, 直接finish掉
 */
public class PushActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        BackPressManager backPressManager = new BackPressManager();
        backPressManager.attach(this, this);
        backPressManager.addListener(() -> {
            return true;
        });

        dealWithPush();
    }

    private void dealWithPush(){
        Timber.e("dealWithPush");

        Intent intentRecv = getIntent();

        if (intentRecv != null) {
            String push = intentRecv.getStringExtra("push");
            Timber.e("push:%s", push);

            // A non-empty push that yields no JSON object, no custom data or no PushMsg falls
            // through to finish() without showing a dialog.
            if (!TextUtils.isEmpty(push)) {
                JSONObject jsonObject = JSONObject.parseObject(push);
                if (jsonObject != null) {
                    String customData = jsonObject.getString("evtenorCustomData");
                    if (!TextUtils.isEmpty(customData)) {
                        PushMsg pushMsg = JSON.parseObject(customData, PushMsg.class);
                        if (pushMsg != null) {
                            //判断为门锁的消息
                            if ("smartLock".equals(pushMsg.getPushType())) {
                                String devId = pushMsg.getDevId();
                                dealWithLockPush(pushMsg.getHouseId(), devId, pushMsg.getPushMsgContent());
                                return;
                            }

                            //弹出对话框
                            new MessageDialog.Builder(this)
                                    .setTitle(getString(R.string.push_msg))
                                    .setMessage(pushMsg.getPushMsgContent())
                                    .setCancel("")
                                    .setListener(dialog -> finish())//关闭dialog后, 结束当前页面
                                    .setCanceledOnTouchOutside(false)
                                    .addOnDismissListener(dialog -> finish())
                                    .show();
                            return;
                        }
                    }
                }
            }else{
                //门锁告警推送
                String devName = intentRecv.getStringExtra("devName");
                String roomName = intentRecv.getStringExtra("roomName");
                String devId = intentRecv.getStringExtra("devId");
                // All three extras must be non-empty; otherwise the activity finishes at once.
                if(!TextUtils.isEmpty(devName) && !TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(devId)){
                    StringBuilder stringBuilder = new StringBuilder();
                    List<HouseInfo> list = SPUtils.getInstance().getHouseList();
                    int houseId = 0;
                    if(list!=null && !list.isEmpty()){
                        // The house is the one selected in SPUtils, not one named by the intent.
                        // Its name prefixes the text as house_room_device, for example
                        // Home_Hall_FrontDoor.
                        houseId = SPUtils.getInstance().getSelectHouseId();
                        for(HouseInfo houseInfo : list){
                            if(houseInfo.getHouseId()==houseId){
                                stringBuilder.append(houseInfo.getName()).append("_").append(roomName).append("_").append(devName);
                                dealWithLockPush(houseId, devId, stringBuilder.toString());
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Reached whenever no dialog was shown, including when the selected house id matches no
        // saved house.
        finish();
    }

    /**
     * 门锁开门的请求
     */
    private void dealWithLockPush(int houseId, String devId, String content){
        // The message fills the lock_push_message format with the content and the
        // lock_dialog_content string.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.push_msg))
                .setMessage(getString(R.string.lock_push_message,
                        content,
                        getString(R.string.lock_dialog_content)))
                .setConfirm(getString(R.string.allow))
                .setCancel(getString(R.string.reject))
                .setListener(new MessageDialog.OnListener(){
                    @Override
                    public void onConfirm(BaseDialog dialog){
                        //允许开门
                        LockPush lockPush = new LockPush(houseId, devId, true);
                        // Subscribers receive the house id, the device id and true for allow, and
                        // onCancel posts the same with false. The dismiss listener then finishes
                        // the activity.
                        EventBus.getDefault().post(lockPush);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog){
                        //拒绝开门
                        LockPush lockPush = new LockPush(houseId, devId, false);
                        EventBus.getDefault().post(lockPush);
                    }
                })
                .addOnDismissListener(dialog->finish()) //关闭dialog后, 结束当前页面
                .show();
    }

}
