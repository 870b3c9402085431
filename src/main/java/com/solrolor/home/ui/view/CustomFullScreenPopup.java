/*
 * A full-screen guide that shows five images in turn, one per button tap, and closes on the sixth
 * tap. The language saved in SPUtils chooses the image set: the Chinese set when the value starts
 * with "zh_CN", and the English set otherwise, including when no language is saved.
 */
package com.solrolor.home.ui.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;

public class CustomFullScreenPopup extends FullScreenPopupView {

    /**
     * Numbers the image now on screen, starting at 1 for the first image set in onCreate.
     */
    int time = 1;
    boolean isEnglish = true;

    public CustomFullScreenPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_guide; // 返回自定义被弹窗的布局
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        AppCompatImageView popIV = findViewById(R.id.popIV);

        ShapeButton popBtn = findViewById(R.id.popBtn);
        String language =  SPUtils.getInstance().getCurrentLanguageAndCountry();
        if (!TextUtils.isEmpty(language)&&language.startsWith("zh_CN")){
          isEnglish = false;
          popIV.setImageResource(R.drawable.guide_one);
        }else {
            isEnglish = true;
            popIV.setImageResource(R.drawable.guide_one_en);
        }
        popBtn.setOnClickListener(v -> {
            // Taps one to four raise time to 2–5 and show the matching image; at 5 the button is
            // also relabelled to i_know. The fifth tap reaches 6 and dismisses the guide, and
            // later values match no branch.
            time++;
            if (time == 2) {
                if (isEnglish){
                    popIV.setImageResource(R.drawable.guide_twe_en);
                }else {
                    popIV.setImageResource(R.drawable.guide_twe);
                }

            } else if (time == 3) {
                if (isEnglish){
                    popIV.setImageResource(R.drawable.guide_three_en);
                }else {
                    popIV.setImageResource(R.drawable.guide_three);
                }
            } else if (time == 4) {
                if (isEnglish){
                    popIV.setImageResource(R.drawable.guide_four_en);
                }else {
                    popIV.setImageResource(R.drawable.guide_four);
                }

            } else if (time == 5) {
                popBtn.setText(getContext().getString(R.string.i_know));
                if (isEnglish){
                    popIV.setImageResource(R.drawable.guide_five_en);
                }else {
                    popIV.setImageResource(R.drawable.guide_five);
                }

            } else if (time == 6) {
                dismiss();
            }
        });
        // The guide is recorded as shown as soon as the popup is created, before the user taps
        // through it.
        SPUtils.getInstance().setAIGuide(true);
    }

}
