/*
 * Renders a list of AIMultipleEntity items across six item types. The constructor registers one
 * layout per type, and convert switches on the row's view type and reads all of its text from the
 * entity's menu. Image rows treat the menu name as an image source. They load it with Glide on a
 * ThreadPoolManager worker and post the bitmap back through the view. The view's tag lets a
 * recycled row ignore results meant for an earlier item.
 */
package com.solrolor.home.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.solrolor.home.R;
import com.solrolor.home.model.multiple.AIMultipleEntity;

import java.util.List;

import timber.log.Timber;

public class AIMultipleAdapter extends BaseMultiItemQuickAdapter<AIMultipleEntity, BaseViewHolder> {
    public AIMultipleAdapter(List<AIMultipleEntity> data) {
        super(data);

        // Each type constant maps to its layout; convert handles exactly these six.
        addItemType(AIMultipleEntity.USER_INPUT_CONTENT, R.layout.item_ai_user);
        addItemType(AIMultipleEntity.AI_NAME, R.layout.item_ai_name);
        addItemType(AIMultipleEntity.AI_LOADING, R.layout.item_ai_loading);
        addItemType(AIMultipleEntity.AI_STEP, R.layout.item_ai_step);
        addItemType(AIMultipleEntity.AI_SCENE, R.layout.item_ai_scene);
        addItemType(AIMultipleEntity.AI_IMAGE, R.layout.item_ai_image);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, AIMultipleEntity entity) {
        switch (viewHolder.getItemViewType()) {
            case AIMultipleEntity.USER_INPUT_CONTENT: {
                AppCompatTextView name = viewHolder.getView(R.id.name);
                name.setText(entity.getMenu().name);
            }
            break;
            case AIMultipleEntity.AI_NAME:
                AppCompatTextView name = viewHolder.getView(R.id.name);
                AppCompatImageView ivExpand = viewHolder.getView(R.id.ivExpand);
                name.setText(entity.getMenu().name);
                // The menu's drawable field acts as a style code here. 2 shows the expand icon
                // with normal 12sp text, 1 hides it with normal 14sp text, and any other value
                // hides it with bold 17sp text.
                if (entity.getMenu().drawable == 2) {
                    ivExpand.setVisibility(View.VISIBLE);
                    name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else if (entity.getMenu().drawable == 1) {
                    ivExpand.setVisibility(View.INVISIBLE);
                    name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    ivExpand.setVisibility(View.INVISIBLE);
                    name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                break;
            // The loading row has no data to bind.
            case AIMultipleEntity.AI_LOADING:
                break;
            case AIMultipleEntity.AI_STEP:
                ConstraintLayout constraint = viewHolder.getView(R.id.constraint);
                AppCompatTextView ivLine = viewHolder.getView(R.id.ivLine);
                AppCompatTextView content = viewHolder.getView(R.id.content);

                // Selected steps are fully opaque with a black line, while others are half
                // transparent with a gray line.
                if (entity.getMenu().isSelect) {
                    constraint.setAlpha(1f);
                    ivLine.setBackgroundColor(getContext().getColor(R.color.black));
                } else {
                    constraint.setAlpha(0.5f);
                    ivLine.setBackgroundColor(getContext().getColor(R.color.gray));
                }
                content.setText(entity.getMenu().name);
                break;
            case AIMultipleEntity.AI_SCENE:
                AppCompatTextView scene = viewHolder.getView(R.id.scene_describe);
                scene.setText(entity.getMenu().name);
                break;
            case AIMultipleEntity.AI_IMAGE: {
                AppCompatImageView image = viewHolder.getView(R.id.scene_img);
                AppCompatTextView tvPic = viewHolder.getView(R.id.tvPic);
                String menuName = entity.getMenu().name;
                Timber.e("url:%s", menuName);
                // An empty name shows the tvPic text and clears the tag, so a load still pending
                // for this recycled view will not draw.
                if (TextUtils.isEmpty(menuName)) {
                    tvPic.setVisibility(View.VISIBLE);
                    image.setTag(null);
                    image.setImageResource(R.drawable.shape_black);
                } else {
                    tvPic.setVisibility(View.INVISIBLE);
                    // The tag is set before the load starts so the posted result can check that
                    // this view still shows the same source.
                    image.setTag(menuName);
                    image.setImageResource(R.drawable.shape_black);
                    ThreadPoolManager.getInstance().execute(() -> {
                        try {
                            FutureTarget<Bitmap> submit = Glide.with(getContext()).asBitmap()
                                    .load(menuName)
                                    .submit();
                            // get blocks the worker thread until Glide finishes; any failure is
                            // caught below and leaves the black placeholder.
                            Bitmap source = submit.get();
                            // The copy is taken before clear runs below, because clear lets Glide
                            // reuse the source bitmap.
                            Bitmap bitmap = source == null ? null : source.copy(source.getConfig(), false);
                            image.post(() -> {
                                // If the row was rebound to a different source in the meantime,
                                // the tag no longer matches and the bitmap is dropped.
                                if (bitmap != null && menuName.equals(image.getTag())) {
                                    image.setImageBitmap(bitmap);
                                }
                            });
                            Glide.with(getContext()).clear(submit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
            break;
        }
    }
}
