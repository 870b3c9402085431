/*
 * Shows a full-screen, bottom-animated list of menu entries in which typing scrolls to the first
 * entry whose name starts with the typed text. Callers must pass the list with setData before the
 * view is created, because both the adapter and the search read it. A tap sends the row position
 * to the callback and then closes the dialog. An optional start position scrolls the list on open,
 * and outside-touch cancelling is applied in onStart.
 */
package com.solrolor.home.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.BaseDialog;

import java.util.List;

import timber.log.Timber;

/**
 * @Description 位置
 */
public class LocationDialog extends DialogFragment {
    private String name;

    private RecyclerView recyclerView;
    /**
     * Held by reference, not copied, and shared with the adapter; positions sent to the callback
     * index into this list.
     */
    private List<Menu> menuList;
    private CommonAdapter<Menu> commonAdapter;
    /**
     * Set with scrollPosition before showing; it is read once when the view is built.
     */
    private int position;
    /**
     * Defaults to false, so a touch outside does not close the dialog unless enabled.
     */
    private boolean canceledOnTouchOutside;
    private ClickCallBack clickCallBack;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_location, container);
        AppCompatTextView title = view.findViewById(R.id.title);
        if (name != null) {
            title.setText(name);
        }
        AppCompatImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(v -> dismiss());
        // 输入名称时滚动到第一个匹配项
        AppCompatEditText etLocation = view.findViewById(R.id.etLocation);
        etLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String selectName = s.toString();
                Timber.e("afterTextChanged: %s", selectName);
                // An empty field does not scroll. The match is a case-sensitive prefix test, and
                // the list moves to the first match only; for example, typing "Ka" scrolls to the
                // first name that starts with "Ka".
                if (!TextUtils.isEmpty(selectName)) {
                    for (int i = 0; i < menuList.size(); i++) {
                        if (menuList.get(i).name.startsWith(selectName)) {
                            recyclerView.smoothScrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        });
        // 展示数据
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(getContext());
        // 设置项目的排列为线性
        recyclerView.setLayoutManager(linearLayoutManagerWrapper);
        if (getActivity() != null) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
        // setType(10) selects the adapter's display mode for these rows.
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(10);
        commonAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            if (clickCallBack != null) {
                clickCallBack.onItemClick(position);
            }
            // Dismisses even when no callback is set.
            dismiss();
        });
        recyclerView.setAdapter(commonAdapter);
        // Scrolls only when the start position is above 6 and inside the list; for example, 10
        // with 20 entries scrolls, while 5 or 25 do not.
        if (this.position > 6 && menuList.size() > position) {
            recyclerView.smoothScrollToPosition(position);
        }
        return view;
    }

    public void setData(List<Menu> menuList) {
        this.menuList = menuList;
    }

    public void scrollPosition(final int position) {
        this.position = position;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getActivity() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = BaseDialog.ANIM_BOTTOM;
            // Filling the window with a transparent background lets the layout place and draw the
            // panel itself.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClickCallBack(final ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ClickCallBack {
        void onItemClick(int position);
    }
}
