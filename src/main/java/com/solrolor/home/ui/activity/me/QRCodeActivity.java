/*
 * Shows the signed-in account's user name, nickname and a QR code that encodes the user name. The
 * stored user JSON fills the text and draws a 1000 by 1000 pixel code on the main thread. A worker
 * thread then looks through the stored member list for the entry matching both the selected house
 * and the current user id, and posts that entry's names over the first ones. The QR image comes
 * only from the stored user record, so the member lookup changes the text but not the code.
 */
package com.solrolor.home.ui.activity.me;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.gson.factory.GsonFactory;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.evtenor.sdk.entity.member.UserInfo;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.model.User;
import com.solrolor.home.R;
import com.solrolor.home.app.AppBaseActivity;

import java.util.List;

public class QRCodeActivity extends AppBaseActivity {


    @Override
    protected void initData() {
        AppCompatTextView nick = findViewById(R.id.nick);
        AppCompatTextView userName = findViewById(R.id.userName);
        AppCompatImageView ivQRCode = findViewById(R.id.ivQRCode);

        String usertStr = SPUtils.getInstance().getUser();
        User userInfo = GsonFactory.getSingletonGson().fromJson(usertStr, User.class);
        // Without a stored user or with an empty user name, no text and no QR code are set, though
        // the member lookup below still runs.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())){
            String accountStr = userInfo.getUsername();
            userName.setText(accountStr);
            // An empty nickname falls back to the user name, so the nickname line is never left
            // blank here.
            if(TextUtils.isEmpty(userInfo.getNickName())){
                nick.setText(accountStr);
            }else {
                nick.setText(userInfo.getNickName());
            }


            // 1. Set options.
            HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator().create();
            // 2. Create a QR code.
            try {
                // Encodes the user name as a square QR bitmap; a WriterException from bad input
                // shows a toast and leaves the image empty.
                Bitmap qrBitmap = ScanUtil.buildBitmap(accountStr, HmsScan.QRCODE_SCAN_TYPE,
                        1000, 1000, options);
                // 3. Obtain the QR code of Bitmap.
                ivQRCode.setImageBitmap(qrBitmap);
            } catch (WriterException e) {
                //Handling logic for barcode errors.
                //Parameter error, build bitmap failed.
                toast("Parameter Error!");
            }
        }

        ThreadPoolManager.getInstance().execute(() -> {
            List<UserInfo> users = SPUtils.getInstance().getMemberList();
            if(users!=null){
                for(UserInfo user : users){
                    // The first member matching both the selected house id and the current user id
                    // wins; the break stops the search after posting its names.
                    if(user.getHouseId()==SPUtils.getInstance().getSelectHouseId() && user.getUser()!=null && user.getUser().getUserId() == SPUtils.getInstance().getUserId()){
                        post(() -> {
                            // Checked again inside the posted block, which runs later on the main
                            // thread.
                            if(user.getUser()!=null){
                                userName.setText(user.getUser().getUsername());
                                if(TextUtils.isEmpty(user.getUser().getNickName())){
                                    nick.setText(user.getUser().getUsername());
                                }else {
                                    nick.setText(user.getUser().getNickName());
                                }
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    @Override
    public String setTitle() {
        return getString(R.string.my_code);
    }

    @Override
    protected int setView() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initNewView() {

    }
}
