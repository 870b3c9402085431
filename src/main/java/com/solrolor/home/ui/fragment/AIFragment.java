/*
 * Runs an assistant screen that holds one conversation in two modes over the socket that
 * WebSocketManager manages: voice, where the user holds a microphone view, and text, where the
 * user types into a chat list. Each user turn becomes a row in entityList and an entry in
 * contents, while reply chunks pile up in stringBuilder until the next user turn turns them into
 * an assistant entry. Socket callbacks report stages, a scene match, a scene description and
 * image, and device-control JSON, and most of them branch on isVoice to update the matching
 * layout. After a scene match the whole history is sent with music volumes and the selected room.
 * Devices resolved from control JSON feed a control dialog, and the image and description can be
 * saved as a scene.
 */
package com.solrolor.home.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.model.AIContent;
import com.nortaza.home.http.model.Conversation;
import com.nortaza.home.http.model.MusicVolume;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.AIMultipleEntity;
import com.solrolor.home.other.KeyboardWatcher;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.ai.AIModelActivity;
import com.solrolor.home.ui.adapter.AIMultipleAdapter;
import com.solrolor.home.ui.dialog.AIModifyDialog;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.popup.HistoryPop;
import com.solrolor.home.ui.popup.RoomPop;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.MicrophoneView;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;
import com.solrolor.home.utils.sdk.AudioRecorder;
import com.solrolor.home.utils.sdk.WebSocketManager;
import com.wm.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fragment shown inside MainActivity. Its Boolean flags are boxed and stay null until initData
 * assigns them, so every branch that unboxes one relies on initData having run first.
 */
public class AIFragment extends AppFragment<MainActivity> {

    private LinearLayout line, lTip, v_hand, v_hand_txt, aiLayout;
    private ConstraintLayout aiText, voiceLayout;
    private RecyclerView aiTxtRecyclerView, stepRecyclerView;
    /**
     * Holds the reply streamed through returnMessage, chunk by chunk. clickSendText,
     * dealWithConnectOfText and clickDown each move its text into contents as one "assistant" turn
     * and empty it. clickNewConversion discards it.
     */
    private final StringBuilder stringBuilder = new StringBuilder();
    private AppCompatTextView aiTitle, tvConnecting, scene_describe, tvPic, tvProgressTip, tvProgress, tvDrag, tvTip;
    private AppCompatImageView ivHistory, ivConversation, ivMethod, aiCollection, aiEdit, aiBad, aiGood, ivDown,
            ivMethodText, ivInput, ivSpeak, ivSend, ivExpand, ivConnectFlag, ivDrag, ivBreathe, ivBreathePrepare, ivCircle;
    private FrameLayout view;
    private CardView cardView;
    private AppCompatImageView scene_img;
    private LottieAnimationView animationView;
    private AppCompatEditText aiTxtEdit;
    private RelativeLayout layoutStep;
    /**
     * isShowKeyBoard follows the KeyboardWatcher callbacks, so onClick hides the keyboard only
     * while it is open. isVoice is true in voice mode and false in text mode, and most socket
     * callbacks choose their branch by it.
     */
    private Boolean isShowKeyBoard,isVoice;
    private MicrophoneView microphoneView;

    /**
     * inputContent keeps the last typed message so dealWithConnectOfText can send it once the
     * socket connects, and the text-mode scene match needs it to be non-empty. userSpeakContent
     * holds the recognised speech from inputMessage, and each press resets it to empty.
     */
    private String inputContent, userSpeakContent;
    /**
     * Chat rows behind aiMultipleAdapter, filled in both modes. The adapter is only notified in
     * text mode or when the user switches to it.
     */
    private List<AIMultipleEntity> entityList;
    private AIMultipleAdapter aiMultipleAdapter;
    /**
     * Created once in initData and reused, so getHistory can push a list into the popup after it
     * is already showing.
     */
    private HistoryPop.Builder builder;
    private BaseQuickAdapter<Menu, BaseViewHolder> baseQuickAdapter;
    /**
     * menuList backs the voice-mode step panel; every press and every release clears it. roomList
     * holds the room choices: index 0 is the all-house entry, whose content is "0", and the room
     * popup moves a chosen room to index 1.
     */
    private List<Menu> menuList, roomList;
    /**
     * isQueryHistory is true once history has arrived and is cached in conversationList.
     * isClickHistory is true while a conversation from history is on screen. isMatchScene is true
     * from matchScene until sceneDescribe and blocks mode switches. isModify turns true at the
     * first voice-mode scene, and after that a press dims the card. isInDragArea tracks the finger
     * over the cancel target. isUp marks a released press.
     */
    private Boolean isQueryHistory, isClickHistory, isMatchScene, isModify, isInDragArea, isUp;
    /**
     * Delayed stop that clickUp schedules. It stays non-null until it runs or clickDown runs the
     * stop early. The runnable checks its own identity, so one that has been replaced or cleared
     * does nothing.
     */
    private Runnable pendingStop;
    private List<Conversation> conversationList;
    /**
     * Image URL and scene text that clickCollection passes to AICreateScene.
     */
    private String bgImgUrl, remark;
    private AIModifyDialog.Builder AIBuilder;
    /**
     * Written on a pool thread by resolveModifyDevices and read by clickHand and dealWithControl.
     * Any of them can be null.
     */
    private DeviceInfo lightDevice, musicUp, musicDown;
    /**
     * Conversation turns, each with the role "user" or "assistant". sendDeviceToAI sends the whole
     * list. Only clickNewConversion clears it; opening a history conversation leaves it as it is.
     */
    private List<AIContent> contents;
    /**
     * Counter stamped into the drawable field of each room chosen in the room popup, so the
     * highest drawable marks the latest choice. clickRoom restores it from the selected room's
     * drawable.
     */
    private Integer sortMax;

    public static AIFragment newInstance() {
        return new AIFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_a_i;
    }

    @Override
    protected void initView() {
        line = findViewById(R.id.line);
        aiTitle = findViewById(R.id.aiTitle);
        ivHistory = findViewById(R.id.ivHistory);
        ivConversation = findViewById(R.id.ivConversation);
        ivDown = findViewById(R.id.ivDown);
        view = findViewById(R.id.view);
        // Has to run before the shared click registration below, because ivMethodText, ivSpeak and
        // v_hand_txt are first assigned inside it.
        initViewOfText();
        voiceLayout = findViewById(R.id.voiceLayout);
        stepRecyclerView = findViewById(R.id.stepRecyclerView);
        ivExpand = findViewById(R.id.ivExpand);
        lTip = findViewById(R.id.lTip);
        layoutStep = findViewById(R.id.layoutStep);
        aiLayout = findViewById(R.id.aiLayout);
        aiCollection = findViewById(R.id.aiCollection);
        aiEdit = findViewById(R.id.aiEdit);
        aiBad = findViewById(R.id.aiBad);
        aiGood = findViewById(R.id.aiGood);
        cardView = findViewById(R.id.cardView);
        scene_img = findViewById(R.id.scene_img);
        tvConnecting = findViewById(R.id.tvConnecting);
        scene_describe = findViewById(R.id.scene_describe);
        tvPic = findViewById(R.id.tvPic);
        tvProgressTip = findViewById(R.id.tvProgressTip);
        tvProgress = findViewById(R.id.tvProgress);
        animationView = findViewById(R.id.animationView);
        ivDrag = findViewById(R.id.ivDrag);
        tvDrag = findViewById(R.id.tvDrag);
        ivBreathe = findViewById(R.id.ivBreathe);
        ivBreathePrepare = findViewById(R.id.ivBreathePrepare);
        tvTip = findViewById(R.id.tvTip);
        ivCircle = findViewById(R.id.ivCircle);
        ivConnectFlag = findViewById(R.id.ivConnectFlag);
        ivMethod = findViewById(R.id.ivMethod);
        ivInput = findViewById(R.id.ivInput);
        v_hand = findViewById(R.id.v_hand);
        microphoneView = findViewById(R.id.microphoneView);
        // Press, drag and release on the microphone view make up one utterance. Down starts speech
        // or connects, move tracks the cancel target, and up stops or cancels.
        microphoneView.setOnListener(new MicrophoneView.OnListener() {
            @Override
            public void onDown(MotionEvent event) {
                clickDown();
            }

            @Override
            public void onMove(MotionEvent event) {
                updateUIWhenMove(event);
            }

            @Override
            public void onUp(MotionEvent event) {
                clickUp();
            }
        });
        // These aiCollection, aiEdit, aiBad and aiGood are the fragment's own views. The buttons
        // with the same IDs inside chat rows go through clickChildItem instead.
        setOnClickListener(ivMethod, ivInput,lTip,v_hand,  ivHistory, ivConversation, aiCollection, aiEdit, aiBad, aiGood, ivMethodText, ivSpeak,v_hand_txt);
    }

    /**
     * Binds the text-mode views. The text layout starts hidden because initData starts the screen
     * in voice mode.
     */
    private void initViewOfText() {
        aiText = findViewById(R.id.aiText);
        aiText.setVisibility(View.GONE);
        aiTxtRecyclerView = findViewById(R.id.aiTxtRecyclerView);
        ivMethodText = findViewById(R.id.ivMethodText);
        ivSpeak = findViewById(R.id.ivSpeak);
        ivSend = findViewById(R.id.ivSend);
        // ivSend is wired directly, not through onClick, so a send skips the vibration done there.
        ivSend.setOnClickListener(v -> clickSend());
        v_hand_txt = findViewById(R.id.v_hand_txt);
        aiTxtEdit = findViewById(R.id.aiTxtEdit);
        aiTxtEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button shows only when the trimmed text is non-empty, so "   " keeps it
                // hidden. The visibility checks skip redundant setVisibility calls on every
                // keystroke.
                String input = s.toString().trim();
                if (TextUtils.isEmpty(input)) {
                    if (ivSend.getVisibility() != View.INVISIBLE) {
                        ivSend.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (ivSend.getVisibility() != View.VISIBLE) {
                        ivSend.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The Done action and a hardware Enter key both send. Returning true consumes the event so
        // nothing else handles it.
        aiTxtEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        aiTxtEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                clickSend();
                return true;
            }
            return false;
        });
    }

    /**
     * Empty or whitespace-only input is not sent, but the keyboard is hidden either way.
     */
    private void clickSend() {
        if (aiTxtEdit.getText() != null) {
            String input = aiTxtEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(input)) {
                clickSendText(input);
            }
            hideKeyboard(aiText);
        }
    }

    /**
     * The user row and an assistant header row are added at once. If the socket is down, a type-3
     * placeholder is shown and the text waits in inputContent until onConnect. The turn is recorded
     * in contents when the text is sent.
     */
    private void clickSendText(String content) {
        // Clearing the flag makes the next history open query the server again instead of reusing
        // conversationList.
        isQueryHistory = false;
        inputContent = content;
        entityList.add(new AIMultipleEntity(AIMultipleEntity.USER_INPUT_CONTENT, new Menu(content.trim())));
        entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_NAME, new Menu(getString(R.string.ai_name), 0)));
        if (!WebSocketManager.getInstance().isConnected()) {
            entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_LOADING, new Menu()));
            WebSocketManager.getInstance().connect(String.valueOf(EvtenorHomeClient.getInstance().getUserId()));
        } else {
            Timber.e("contents.size():%d  stringBuilder.length():%d", contents.size(), stringBuilder.length());
            // Example: after one exchange, contents is [user] and the builder holds "Hi", so an
            // assistant "Hi" entry goes in before the new user entry. On the first turn contents
            // is empty, so no assistant entry is flushed.
            if (contents.size() > 0 && stringBuilder.length() > 0) {
                contents.add(new AIContent("assistant", stringBuilder.toString()));
                stringBuilder.setLength(0);
            }
            contents.add(new AIContent("user", content));
            WebSocketManager.getInstance().sendTextContent(content);
        }
        aiMultipleAdapter.notifyDataSetChanged();
        // Scrolls to the newest row, which is the loading placeholder when the socket is down.
        aiTxtRecyclerView.smoothScrollToPosition(entityList.size() - 1);
        aiTxtEdit.setText("");
    }

    /**
     * Sets up the text chat with 4dp spacing. It registers the four action buttons inside
     * assistant rows as child-click targets.
     */
    private void initAdapterOfText() {
        aiTxtRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        aiTxtRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getAttachActivity(), 4)));
        entityList = new ArrayList<>();
        aiMultipleAdapter = new AIMultipleAdapter(entityList);
        aiMultipleAdapter.addChildClickViewIds(R.id.aiCollection, R.id.aiEdit, R.id.aiBad, R.id.aiGood);
        aiMultipleAdapter.setOnItemChildClickListener((adapter, view, position) -> clickChildItem(view));
        aiTxtRecyclerView.setAdapter(aiMultipleAdapter);
    }

    /**
     * For a live conversation it scans every row, so the last image row and the last scene row set
     * bgImgUrl and remark. For a history conversation, showConversation has already set both
     * values.
     */
    private void clickChildItem(View v) {
        if (v.getId() == R.id.aiCollection) {
            if (!isClickHistory) {
                for (AIMultipleEntity entity : entityList) {
                    if (entity.getItemType() == AIMultipleEntity.AI_IMAGE) {
                        bgImgUrl = entity.getMenu().name;
                    } else if (entity.getItemType() == AIMultipleEntity.AI_SCENE) {
                        remark = entity.getMenu().name;
                    }
                }
            }
            clickCollection();
        } else if (v.getId() == R.id.aiEdit || v.getId() == R.id.aiBad || v.getId() == R.id.aiGood) {
            toast(getString(R.string.no_function));
        }
    }


    /**
     * Sets up the voice-mode step panel with 10dp spacing. The current step is drawn at full
     * opacity with a black line, and earlier steps at 0.5 alpha with a gray line.
     */
    private void initAdapter() {
        stepRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        stepRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getAttachActivity(), 10)));
        menuList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_ai_step, menuList) {
            @Override
            protected void convert(BaseViewHolder holder, Menu menu) {
                ConstraintLayout constraint = holder.getView(R.id.constraint);
                AppCompatTextView ivLine = holder.getView(R.id.ivLine);
                AppCompatTextView content = holder.getView(R.id.content);
                if (menu.isSelect) {
                    constraint.setAlpha(1f);
                    ivLine.setBackgroundColor(getColor(R.color.black));
                } else {
                    constraint.setAlpha(0.5f);
                    ivLine.setBackgroundColor(getColor(R.color.gray));
                }
                content.setText(menu.name);
            }
        };
        stepRecyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoading()) {
            if (isVoice) {
                AnimUtils.scaleViewValue(ivCircle);
            }
            WebSocketManager.getInstance().connect(String.valueOf(EvtenorHomeClient.getInstance().getUserId()));
        }
    }

    @Override
    protected void initData() {
        Timber.e("initData");
        sortMax = 0;
        isModify = false;
        isQueryHistory = false;
        conversationList = new ArrayList<>();
        isClickHistory = false;
        isShowKeyBoard = false;
        isVoice = true;
        isMatchScene = false;
        isInDragArea = false;
        isUp = false;
        contents = new ArrayList<>();
        builder = new HistoryPop.Builder(getAttachActivity());
        AIBuilder = new AIModifyDialog.Builder(getAttachActivity());
        // roomList has to exist before showAIRoomName, which fills it from the saved JSON.
        roomList = new ArrayList<>();
        showAIRoomName();
        initAdapter();
        initAdapterOfText();
        setWebSocketListener();
        KeyboardWatcher.with(getAttachActivity())
                .setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeight) {
                        isShowKeyBoard = true;
                        Timber.e("onSoftKeyboardOpened:%d", keyboardHeight);
                        // Scrolls the content up by the keyboard height less 70dp. Example: a
                        // 900px keyboard at density 3 gives 900 - 210 = 690px. A keyboard shorter
                        // than 70dp gives a negative offset.
                        int offset = keyboardHeight - ViewUtils.dp2px(getAttachActivity(), 70);
                        line.scrollTo(0, offset);
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        isShowKeyBoard = false;
                        Timber.e("onSoftKeyboardClosed");
                        line.scrollTo(0, 0);
                    }
                });
    }

    /**
     * The handlers that touch views or lists post to the main thread.
     */
    private void setWebSocketListener() {
        WebSocketManager.getInstance().setOnListener(new WebSocketManager.OnListener() {
            @Override
            public void complete() {
            }

            @Override
            public void getHistory(List<Conversation> data) {
                Timber.e("size:%d", data.size());
                post(() -> {
                    isQueryHistory = true;
                    conversationList.clear();
                    if (data.size() > 0) {
                        conversationList.addAll(data);
                    }
                    builder.setList(data);
                    if (data.size() == 0) {
                        builder.setNoData();
                    }
                });
            }

            @Override
            public void clearHistory(boolean flag) {
                post(() -> {
                    hideDialog();
                    if (flag) {
                        isQueryHistory = false;
                        conversationList.clear();
                        toast(getString(R.string.common_delete_success));
                        builder.setDismiss();
                        if (isClickHistory) {
                            clickNewConversion();
                        }
                    } else {
                        toast(getString(R.string.ai_delete_fail));
                    }
                });
            }

            @Override
            public void getStage(int step) {
                if(isVoice){
                    dealWithStageOfVoice(step);
                }else{
                    dealWithStageOfText(step);
                }
            }

            @Override
            public void controlDeviceByAI(String json) {
                //发送给硬件
                EvtenorHomeClient.getInstance().AIControlDevices(JSONObject.parseObject(json));
                //处理数据
                resolveModifyDevices(json);
            }

            @Override
            public void speechStart(boolean flag) {
                dealWithStart();
            }

            @Override
            public void inputMessage(String content) {
                post(() -> {
                    userSpeakContent = content;
                    if (isVoice) {
                        entityList.add(new AIMultipleEntity(AIMultipleEntity.USER_INPUT_CONTENT, new Menu(userSpeakContent)));
                        contents.add(new AIContent("user",userSpeakContent));
                    }
                });
            }

            @Override
            public void returnMessage(String content) {
                Timber.d("returnMessage:%s", content);
                post(() -> stringBuilder.append(content));
            }

            @Override
            public void matchScene(boolean flag) {
                isMatchScene = true;
                dealWithMatchScene();
            }

            @Override
            public void sceneDescribe(String content) {
                dealWithSceneDescribe(content);
            }

            @Override
            public void sceneImage(String url) {
                dealWithImg(url);
            }

            @Override
            public void onConnect() {
                post(() -> {
                    if(isVoice){
                        ivConnectFlag.setVisibility(View.INVISIBLE);
                        dealWithConnectOfVoice();
                    }else{
                        dealWithConnectOfText();
                    }
                });
            }

            @Override
            public void onError(String message) {
                post(() -> {
                    try {
                        if (getAttachActivity() != null && !getAttachActivity().isFinishing()) {
                            if (message.contains("connect")) {
                                toast(message);
                            }
                            if(isVoice){
                                ivConnectFlag.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }
        });
    }

    /**
     * Runs on a pool thread. The three device fields are cleared first, so a reply for another
     * user or family, or one without device_info, leaves all three null. The device ids picked
     * from the reply are then looked up in the stored device list.
     */
    private void resolveModifyDevices(String json) {
        ThreadPoolManager.getInstance().execute(() -> {
            lightDevice = null;
            musicUp = null;
            musicDown = null;
            JSONObject jsonObject = JSON.parseObject(json);
            String device_info = jsonObject.getString("device_info");
            if (!TextUtils.isEmpty(device_info)) {
                JSONObject object = JSON.parseObject(device_info);
                if(object!=null){
                    String userId = object.getString("用户ID");
                    String familyId = object.getString("家庭ID");
                    // The reply is used only when its user id matches the signed-in user and its
                    // family id matches the selected house, both compared as strings.
                    if(userId!=null && userId.equals(String.valueOf(EvtenorHomeClient.getInstance().getUserId())) && familyId!=null && familyId.equals(String.valueOf(SPUtils.getInstance().getSelectHouseId()))){
                        Timber.e("userId:" + userId + "  familyId:" + familyId);
                        JSONArray jsonArray = object.getJSONArray("设备列表");
                        if(jsonArray!=null && jsonArray.size()>0){
                            String devId="";
                            for(int i=0;i<jsonArray.size();i++){
                                JSONObject deviceJson = jsonArray.getJSONObject(i);
                                String id = deviceJson.getString("设备ID");
                                // The first device whose id starts with "qw_group" wins. Example:
                                // with [lamp A, qw_group1, lamp C], devId becomes qw_group1.
                                if(id!=null &&id.startsWith("qw_group")){
                                    devId=id;
                                    break;
                                }
                            }
                            Timber.e("-----devId:%s", devId);
                            // No group device found: fall back to the last light device
                            if (TextUtils.isEmpty(devId)) {
                                // The scan runs from the end, so with [lamp A, lamp C] and no
                                // group id, lamp C is chosen.
                                for (int i = jsonArray.size() - 1; i >= 0; i--) {
                                    JSONObject deviceJson = jsonArray.getJSONObject(i);
                                    String device_type = deviceJson.getString("设备类型");
                                    if ("灯光".equals(device_type)) {
                                        Timber.e("灯光");
                                        devId = deviceJson.getString("设备ID");
                                        break;
                                    }
                                }
                            }

                            Timber.e("******devId:%s", devId);
                            //获取音乐设备
                            String musicUpId = "";
                            // The first "音乐" device whose name contains "天" becomes musicUp. One
                            // name holding both characters can satisfy this loop and the next.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject deviceJson = jsonArray.getJSONObject(i);
                                String device_type = deviceJson.getString("设备类型");
                                String device_name = deviceJson.getString("设备名称");
                                if ("音乐".equals(device_type)) {
                                    if (!TextUtils.isEmpty(device_name) && device_name.contains("天")) {
                                        Timber.e("音乐");
                                        musicUpId = deviceJson.getString("设备ID");
                                        break;
                                    }
                                }
                            }

                            String musicDownId = "";
                            // Same scan with "地" for musicDown. It is independent of the loop
                            // above, so both can point to the same device.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject deviceJson = jsonArray.getJSONObject(i);
                                String device_type = deviceJson.getString("设备类型");
                                String device_name = deviceJson.getString("设备名称");
                                if ("音乐".equals(device_type)) {
                                    if (!TextUtils.isEmpty(device_name) && device_name.contains("地")) {
                                        Timber.e("地面音乐");
                                        musicDownId = deviceJson.getString("设备ID");
                                        break;
                                    }
                                }
                            }
                            // Each id is matched against the stored device list and the first
                            // DeviceInfo with an equal devId is kept. An id with no match leaves
                            // its field null.
                            List<DeviceInfo> list = SPUtils.getInstance().getDeviceList();
                            if (list != null && list.size() > 0) {
                                if (!TextUtils.isEmpty(devId)) {
                                    for (DeviceInfo info : list) {
                                        if (devId.equals(info.getDevId())) {
                                            Timber.e("获取到了灯光");
                                            lightDevice = info;
                                            break;
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(musicUpId)) {
                                    for (DeviceInfo info : list) {
                                        if (musicUpId.equals(info.getDevId())) {
                                            Timber.e("获取到了天空音乐");
                                            musicUp = info;
                                            break;
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(musicDownId)) {
                                    for (DeviceInfo info : list) {
                                        if (musicDownId.equals(info.getDevId())) {
                                            Timber.e("获取到了地面音乐");
                                            musicDown = info;
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

        });
    }

    /**
     * The server has confirmed speech. Recording starts only if the finger is still down, so a
     * release before this callback means no recording.
     */
    private void dealWithStart() {
        if (!isUp) {
            Timber.e("开始录音");
            post(this::updateUIWhenDownAndConnect);
            AudioRecorder.getInstance().startRecording();
        }
    }

    /**
     * Stage 1 adds the step header and highlights step one. Stages 2, 3 and 5 un-highlight earlier
     * steps and add the next one, and stage 4 only un-highlights and adds nothing. Any other
     * number changes nothing.
     */
    private void dealWithStageOfText(int step) {
        post(() -> {
            if (step == 1) {
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_NAME, new Menu(getString(R.string.ai_step_tip), 2)));
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_one), true)));
                aiMultipleAdapter.notifyDataSetChanged();
                aiTxtRecyclerView.smoothScrollToPosition(entityList.size() - 1);
            } else if (step == 2) {
                for (AIMultipleEntity entity : entityList) {
                    if (entity.getItemType() == AIMultipleEntity.AI_STEP && entity.getMenu().isSelect) {
                        entity.getMenu().isSelect = false;
                    }
                }
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_twe), true)));
                aiMultipleAdapter.notifyDataSetChanged();
                aiTxtRecyclerView.smoothScrollToPosition(entityList.size() - 1);
            } else if (step == 3) {
                for (AIMultipleEntity entity : entityList) {
                    if (entity.getItemType() == AIMultipleEntity.AI_STEP && entity.getMenu().isSelect) {
                        entity.getMenu().isSelect = false;
                    }
                }
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_three), true)));
                aiMultipleAdapter.notifyDataSetChanged();
                aiTxtRecyclerView.smoothScrollToPosition(entityList.size() - 1);
            }else if (step == 5) {
                for (AIMultipleEntity entity : entityList) {
                    if (entity.getItemType() == AIMultipleEntity.AI_STEP && entity.getMenu().isSelect) {
                        entity.getMenu().isSelect = false;
                    }
                }
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_five), true)));
                aiMultipleAdapter.notifyDataSetChanged();
                aiTxtRecyclerView.smoothScrollToPosition(entityList.size() - 1);
            }else if (step == 4) {
                for (AIMultipleEntity entity : entityList) {
                    if (entity.getItemType() == AIMultipleEntity.AI_STEP && entity.getMenu().isSelect) {
                        entity.getMenu().isSelect = false;
                    }
                }
                aiMultipleAdapter.notifyDataSetChanged();
                aiTxtRecyclerView.smoothScrollToPosition(entityList.size() - 1);
            }
        });
    }

    /**
     * Stage 1 adds the assistant header, step header and first step, and restarts the panel at
     * 25%. Stage 2 shows 50% and the timing tip. Stages 3 and 5 both show 75% and the hand
     * control, and stage 4 is not handled. The chat rows are added un-highlighted because only the
     * panel shows the highlight.
     */
    private void dealWithStageOfVoice(int step) {
        post(() -> {
            Timber.e("step:%d", step);
            if (step == 1) {
                // During a modification round the card stays dimmed while stages arrive.
                if (isModify) {
                    showModifyUI(true);
                }
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_NAME, new Menu(getString(R.string.ai_name), 0)));
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_NAME, new Menu(getString(R.string.ai_step_tip), 2)));
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_one), false)));
                layoutStep.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText("25%");
                menuList.clear();
                menuList.add(new Menu(getString(R.string.ai_step_one), true));
                baseQuickAdapter.notifyDataSetChanged();
            } else if (step == 2) {
                if (isModify) {
                    showModifyUI(true);
                }
                for (Menu menu : menuList) {
                    if (menu.isSelect) {
                        menu.isSelect = false;
                    }
                }
                tvProgress.setText("50%");
                menuList.add(new Menu(getString(R.string.ai_step_twe), true));
                baseQuickAdapter.notifyDataSetChanged();
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_twe), false)));
                tvProgressTip.setVisibility(View.VISIBLE);
                tvProgressTip.setText(getString(R.string.time_progress));
            } else if (step == 3) {
                for (Menu menu : menuList) {
                    if (menu.isSelect) {
                        menu.isSelect = false;
                    }
                }
                tvProgress.setText("75%");
                menuList.add(new Menu(getString(R.string.ai_step_three), true));
                v_hand.setVisibility(View.VISIBLE);
                baseQuickAdapter.notifyDataSetChanged();
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_three), false)));
            } else if (step == 5) {
                if (isModify) {
                    showModifyUI(true);
                }
                for (Menu menu : menuList) {
                    if (menu.isSelect) {
                        menu.isSelect = false;
                    }
                }
                tvProgress.setText("75%");
                menuList.add(new Menu(getString(R.string.ai_step_five), true));
                v_hand.setVisibility(View.VISIBLE);
                baseQuickAdapter.notifyDataSetChanged();
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_five), false)));
            }
        });
    }

    /**
     * Ends the scene match: stores the description as remark, clears isMatchScene so mode switches
     * work again and adds a scene row. Voice mode swaps the step UI for the scene card, and text
     * mode just shows the new row.
     */
    private void dealWithSceneDescribe(String content) {
        post(() -> {
            if (getAttachActivity().isFinishing()) {
                return;
            }
            remark = content;
            isMatchScene = false;
            entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_SCENE, new Menu(content)));
            if(isVoice){
                Timber.e("显示场景描述");
                scene_describe.setVisibility(View.VISIBLE);
                AnimUtils.startTextAnimation(scene_describe, content);
                // The action bar appears 3 s after the description starts animating.
                postDelayed(()->{
                    aiLayout.setVisibility(View.VISIBLE);
                },3000);
                microphoneView.setConnect(false);
                layoutStep.setVisibility(View.INVISIBLE);
                tvTip.setVisibility(View.INVISIBLE);
                ivCircle.setVisibility(View.INVISIBLE);
                tvProgress.setVisibility(View.INVISIBLE);
                cardView.setVisibility(View.VISIBLE);
                // The first scene shows a black placeholder and the picture label until the image
                // arrives, and sets isModify. A later scene hides the action bar and lifts the
                // dimming, but the 3 s runnable posted above still shows the bar again.
                if (!isModify) {
                    isModify = true;
                    tvPic.setVisibility(View.VISIBLE);
                    scene_img.setImageResource(R.drawable.shape_black);
                } else {
                    aiLayout.setVisibility(View.INVISIBLE);
                    showModifyUI(false);
                }
            }else{
                aiMultipleAdapter.notifyDataSetChanged();
                aiTxtRecyclerView.smoothScrollToPosition(entityList.size() - 1);
            }
        });
    }

    /**
     * Empty URLs are ignored. A URL becomes bgImgUrl and a chat row, and is shown on the card in
     * voice mode. It is also sent to every stored box by its deviceSn, so its only failure
     * handling is the caught and printed exception.
     */
    private void dealWithImg(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                bgImgUrl = url;
                if (isVoice) {
                    updateImg(url);
                }
                updateDataByImg(url);
                //上传图片给所有的盒子
                List<Box> boxes = SPUtils.getInstance().getBoxes();
                if (boxes != null && !boxes.isEmpty()) {
                    for (Box box : boxes) {
                        EvtenorHomeClient.getInstance().sendBoxPic(box.deviceSn, url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide's submit().get() blocks, so the load runs on a pool thread. A copy of the bitmap is set
     * on the main thread, so the target can be cleared at once.
     */
    private void updateImg(String url) {
        post(() -> tvPic.setVisibility(View.INVISIBLE));
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                FutureTarget<Bitmap> futureTarget = Glide.with(getAttachActivity()).asBitmap().load(url).submit();
                Bitmap loaded = futureTarget.get();
                Bitmap bitmap = loaded != null ? loaded.copy(Bitmap.Config.ARGB_8888, false) : null;
                post(() -> {
                    if (bitmap != null && !getAttachActivity().isFinishing()) {
                        scene_img.setImageBitmap(bitmap);
                    }
                });
                Glide.with(getAttachActivity()).clear(futureTarget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Inserts the image before the current last row, so the last row stays last. Example: with 5
     * rows it goes in at index 4. With 0 or 1 row no image row is added. Voice mode skips the
     * notify because clickInput refreshes the list when the user switches.
     */
    private void updateDataByImg(String url) {
        post(() -> {
            if (entityList.size() > 1) {
                AIMultipleEntity entity = new AIMultipleEntity(AIMultipleEntity.AI_IMAGE, new Menu(url));
                entityList.add(entityList.size() - 1, entity);
            }
            if(!isVoice){
                aiMultipleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A visible loading animation means a press is waiting on this connection, so it is stopped,
     * the listening UI is shown and speech is started. If a release has already hidden the
     * animation, connecting starts nothing.
     */
    private void dealWithConnectOfVoice() {
        if (tvConnecting.getVisibility() != View.INVISIBLE) {
            tvConnecting.setVisibility(View.INVISIBLE);
        }
        if (animationView.getVisibility() != View.INVISIBLE) {
            animationView.cancelAnimation();
            animationView.setVisibility(View.INVISIBLE);
            updateUIWhenDownAndConnect();
            WebSocketManager.getInstance().speechStart();
        }
    }

    /**
     * Removes only the newest loading placeholder and sends the queued inputContent, with the same
     * assistant flush as clickSendText. Without a placeholder nothing is sent.
     */
    private void dealWithConnectOfText() {
        if (entityList.size() > 0) {
            for (int i = entityList.size() - 1; i >= 0; i--) {
                if (entityList.get(i).getItemType() == AIMultipleEntity.AI_LOADING) {
                    entityList.remove(entityList.get(i));
                    aiMultipleAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(inputContent)) {
                        if (contents.size() > 0 && stringBuilder.length() > 0) {
                            contents.add(new AIContent("assistant", stringBuilder.toString()));
                            stringBuilder.setLength(0);
                        }
                        contents.add(new AIContent("user", inputContent));
                        WebSocketManager.getInstance().sendTextContent(inputContent);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Voice mode waits 2 s before checking the recognised text. Text mode checks inputContent
     * straight away. Both paths call sendDeviceToAI when there is text and show a no-record toast
     * otherwise.
     */
    private void dealWithMatchScene() {
        if(isVoice){
            postDelayed(() -> {
                if (!TextUtils.isEmpty(userSpeakContent)) {
                    sendDeviceToAI();
                } else {
                    toast(getString(R.string.no_record));
                }
            }, 2000);
        }else{
            post(() -> {
                if(!TextUtils.isEmpty(inputContent)){
                    sendDeviceToAI();
                }else {
                    toast(getString(R.string.no_record));
                }
            });
        }
    }

    /**
     * Runs on a pool thread. It collects volumes for devices of type "0614" and the selected room,
     * then sends them with the whole contents list and the selected house id.
     */
    private void sendDeviceToAI() {
        ThreadPoolManager.getInstance().execute(() -> {
            List<MusicVolume> volumeList = new ArrayList<>();
            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                for (DeviceInfo info : deviceList) {
                    if ("0614".equals(info.getDevType())) {
                        String devStatus = info.getDevStatus();
                        if (devStatus != null && devStatus.length() >= 36) {
                            // The volume is the hex pair at characters 6 and 7, and status strings
                            // shorter than 36 are skipped. Example: "aabbcc3C…" gives "3C", which
                            // is 60.
                            int volume = Integer.parseInt(devStatus.substring(6, 8), 16);
                            volumeList.add(new MusicVolume(info.getDevId(), volume));
                        }
                    }
                }
            }


            // With no selected room, the all-house name and room id "0" are sent.
            String roomName = getString(R.string.all_house);
            String roomId = "0";
            for (Menu menu : roomList) {
                if (menu.isSelect) {
                    roomName = menu.name;
                    roomId = menu.content;
                    break;
                }
            }
            Timber.e("roomId：%s" + "  roomName:%s", roomId, roomName);
            EvtenorHomeClient.getInstance().AIGetALlDevices(String.valueOf(SPUtils.getInstance().getSelectHouseId()),roomId, roomName, contents,volumeList);
        });
    }

    /**
     * Clears the rows left over from a history conversation and drops the history flag.
     */
    private void initList() {
        if (isClickHistory) {
            isClickHistory = false;
            entityList.clear();
            aiMultipleAdapter.notifyDataSetChanged();
        }
    }

    private void clickDown() {
        Timber.e("clickDown");
        // A release less than a second ago still has its stop pending: that utterance ends here,
        // on this thread, so its completion goes out before the new speech request below.
        if (pendingStop != null) {
            pendingStop = null;
            AudioRecorder.getInstance().stopRecording();
            WebSocketManager.getInstance().speechComplete();
        }
        // Resets the per-utterance state. It also drops the step panel from the last press before
        // the new request.
        isQueryHistory = false;
        isUp = false;
        userSpeakContent="";
        bgImgUrl = "";
        remark = "";
        menuList.clear();
        baseQuickAdapter.notifyDataSetChanged();
        layoutStep.setVisibility(View.INVISIBLE);
        // Flushes the last reply into contents so the next turn follows it.
        if (contents.size() > 0 && stringBuilder.length() > 0) {
            contents.add(new AIContent("assistant", stringBuilder.toString()));
            stringBuilder.setLength(0);
        }
        // In a modification round the scene card stays but is dimmed. Otherwise the card,
        // description and action bar are hidden for a fresh result.
        if (isModify) {
            showModifyUI(true);
        } else {
            cardView.setVisibility(View.INVISIBLE);
            scene_describe.setText("");
            scene_describe.setVisibility(View.INVISIBLE);
            aiLayout.setVisibility(View.INVISIBLE);
        }
        // Connected: shows the preparing UI and asks for speech, and dealWithStart begins
        // recording when the server answers. Not connected: shows the loading animation and
        // connects, and dealWithConnectOfVoice continues the press.
        if (WebSocketManager.getInstance().isConnected()) {
            updateUIWhenDown();
            WebSocketManager.getInstance().speechStart();
        } else {
            updateUIWhenLoading();
            WebSocketManager.getInstance().connect(String.valueOf(EvtenorHomeClient.getInstance().getUserId()));
        }
    }

    /**
     * true covers the card with the overlay view and fades the card to 0.1 alpha. false removes
     * the overlay and restores full opacity.
     */
    private void showModifyUI(boolean flag) {
        if (flag) {
            view.setVisibility(View.VISIBLE);
            cardView.setAlpha(0.1f);
        } else {
            view.setVisibility(View.GONE);
            cardView.setAlpha(1f);
        }
    }

    /**
     * Marks the release so a late speechStart callback does not start recording, then lifts any
     * dimming.
     */
    private void clickUp() {
        Timber.e("clickUp");
        isUp = true;
        if (isModify) {
            showModifyUI(false);
        }
        // Release over the cancel target stops recording and cancels the utterance at once.
        if (isInDragArea) {
            AudioRecorder.getInstance().stopRecording();
            WebSocketManager.getInstance().speechCancel();
            isInDragArea = false;
        }else{
            // Otherwise recording runs for one more second after release. speechComplete is then
            // sent on a pool thread.
            pendingStop = new Runnable() {
                @Override
                public void run() {
                    // A newer press may have cleared or replaced pendingStop. In that case this
                    // runnable has already been handled and must not stop the new recording.
                    if (pendingStop != this) {
                        return;
                    }
                    pendingStop = null;
                    AudioRecorder.getInstance().stopRecording();
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            WebSocketManager.getInstance().speechComplete();
                        }
                    });
                }
            };
            postDelayed(pendingStop, 1000);

        }
        updateUIWhenUp();
    }

    /**
     * Shown while the socket connects for a press. The microphone is marked unconnected and the
     * circle is hidden behind the loading animation.
     */
    private void updateUIWhenLoading() {
        microphoneView.setConnect(false);
        ivCircle.setVisibility(View.INVISIBLE);
        tvConnecting.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
        tvProgressTip.setVisibility(View.INVISIBLE);
    }

    /**
     * Hit-tests the raw screen point against tvDrag's bounds on screen. Example: tvDrag at (100,
     * 1500) sized 300x120 contains (250, 1560) but not (450, 1560). The cancel icon follows the
     * result.
     */
    private void updateUIWhenMove(MotionEvent event) {
        try {
            int[] locationC = new int[2];
            microphoneView.getLocationOnScreen(locationC);
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            int[] dragLocation = new int[2];
            tvDrag.getLocationOnScreen(dragLocation);
            int width = tvDrag.getWidth();
            int height = tvDrag.getHeight();
            boolean inDragTarget = rawX >= dragLocation[0] && rawX <= dragLocation[0] + width &&
                    rawY >= dragLocation[1] && rawY <= dragLocation[1] + height;
            if (inDragTarget) {
                if (!isInDragArea) {
                    isInDragArea = true;
                }
                if (ivDrag.getVisibility() != View.VISIBLE) {
                    ivDrag.setVisibility(View.VISIBLE);
                }
            } else {
                if (isInDragArea) {
                    isInDragArea = false;
                }
                if (ivDrag.getVisibility() != View.INVISIBLE) {
                    ivDrag.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to the idle voice UI. The idle tip appears only when no scene card is visible, and
     * the step panel is emptied and hidden.
     */
    private void updateUIWhenUp() {
        if (ivBreathePrepare.getVisibility() == View.VISIBLE) {
            AnimUtils.stopAnimOfBreathe(ivBreathePrepare, R.id.ivBreathePrepare);
            ivBreathePrepare.setVisibility(View.INVISIBLE);
        }
        tvProgressTip.setVisibility(View.INVISIBLE);
        if(cardView.getVisibility()!=View.VISIBLE){
            tvTip.setVisibility(View.VISIBLE);
        }
        if (ivBreathe.getVisibility() == View.VISIBLE) {
            AnimUtils.stopAnimOfBreathe(ivBreathe, R.id.ivBreathe);
            ivBreathe.setVisibility(View.INVISIBLE);
        }
        ivMethod.setVisibility(View.VISIBLE);
        ivInput.setVisibility(View.VISIBLE);
        tvDrag.setVisibility(View.INVISIBLE);
        ivDrag.setVisibility(View.INVISIBLE);
        ivCircle.setVisibility(View.VISIBLE);
        if (tvConnecting.getVisibility() != View.INVISIBLE) {
            tvConnecting.setVisibility(View.INVISIBLE);
        }
        if (animationView.getVisibility() != View.INVISIBLE) {
            animationView.cancelAnimation();
            animationView.setVisibility(View.INVISIBLE);
        }
        menuList.clear();
        baseQuickAdapter.notifyDataSetChanged();
        layoutStep.setVisibility(View.INVISIBLE);
    }

    /**
     * Preparing state between the press and the server's speech confirmation: a red preparing
     * label and a breathing ring.
     */
    private void updateUIWhenDown() {
        ivCircle.setVisibility(View.VISIBLE);
        microphoneView.setConnect(false);
        tvProgressTip.setVisibility(View.VISIBLE);
        tvProgressTip.setTextColor(getColor(R.color.red));
        tvProgressTip.setText(getString(R.string.in_preparation));
        ivBreathePrepare.setVisibility(View.VISIBLE);
        AnimUtils.scaleBreatheOfAI(ivBreathePrepare, R.id.ivBreathePrepare);
    }

    /**
     * Listening state: swaps the preparing ring for the listening ring and shows the cancel
     * target. It hides the mode and input buttons so they cannot be tapped mid-utterance.
     */
    private void updateUIWhenDownAndConnect() {
        AnimUtils.stopAnimOfBreathe(ivBreathePrepare, R.id.ivBreathePrepare);
        ivBreathePrepare.setVisibility(View.INVISIBLE);
        ivCircle.setVisibility(View.VISIBLE);
        tvProgressTip.setTextColor(getColor(R.color.ai_time));
        tvProgressTip.setText(getString(R.string.listening));
        ivBreathe.setVisibility(View.VISIBLE);
        AnimUtils.scaleBreatheOfAI(ivBreathe, R.id.ivBreathe);
        microphoneView.setConnect(true);
        tvTip.setVisibility(View.GONE);
        tvDrag.setVisibility(View.VISIBLE);
        ivMethod.setVisibility(View.INVISIBLE);
        ivInput.setVisibility(View.INVISIBLE);
    }

    /**
     * Vibrates and hides an open keyboard before dispatching. v_hand and v_hand_txt both open the
     * control dialog, and ivMethod and ivMethodText both open model selection.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        ViewUtils.setVibrate(v.getContext());
        if (isShowKeyBoard) {
            hideKeyboard(v);
        }
        if (v == ivMethod) {
            clickMethod();
        } else if (v == ivInput) {
            clickInput();
        } else if (v == v_hand) {
            clickHand();
        } else if (v == v_hand_txt) {
            clickHand();
        } else if (v == ivHistory) {
            clickHistory();
        } else if (v == aiCollection) {
            clickCollection();
        } else if (v == aiEdit) {
            toast(getString(R.string.no_function));
        } else if (v == aiBad) {
            toast(getString(R.string.no_function));
        } else if (v == aiGood) {
            toast(getString(R.string.no_function));
        } else if (v == ivConversation) {
            clickNewConversion();
        } else if (v == lTip) {
            // Toggles the step list. The arrow points at -90 degrees when the list is collapsed
            // and at 0 when it is open.
            if(stepRecyclerView.getVisibility()==View.VISIBLE){
                stepRecyclerView.setVisibility(View.INVISIBLE);
                ivExpand.setRotation(-90);
            }else{
                stepRecyclerView.setVisibility(View.VISIBLE);
                ivExpand.setRotation(0);
            }
        }  else if (v == ivMethodText) {
            clickMethod();
        }  else if (v == ivSpeak) {
            clickSwitchSpeak();
        }
    }

    /**
     * The title defaults to the all-house name. It changes only when the saved JSON has a selected
     * entry whose content is not "0". roomList is replaced only when the saved list is non-empty.
     */
    private void showAIRoomName() {
        aiTitle.setText(R.string.all_house);
        String json = SPUtils.getInstance().getAIRoom();
        if (!TextUtils.isEmpty(json)) {
            List<Menu> menuList = JSONArray.parseArray(json, Menu.class);
            if (menuList != null && menuList.size() > 0) {
                roomList.clear();
                roomList.addAll(menuList);
                for (Menu menu : menuList) {
                    if (menu.isSelect) {
                        if (!"0".equals(menu.content)) {
                            aiTitle.setText(menu.name);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds roomList on a pool thread from the stored rooms and the saved selection, then shows
     * the room popup on the main thread. A choice in the popup updates the title, moves the room
     * and saves the list.
     */
    private void clickRoom() {
        ThreadPoolManager.getInstance().execute(() -> {
            roomList.clear();
            List<RoomInfo> roomInfos = SPUtils.getInstance().getRoomList();
            // Rooms are sorted by their sort value ascending, but only when more than two are
            // stored.
            if(roomInfos!=null && roomInfos.size()>2){
                roomInfos.sort((o1, o2) -> Integer.compare(o1.getSort(), o2.getSort()));
            }
            String json = SPUtils.getInstance().getAIRoom();
            Timber.e("json:%s", json);
            boolean hasRoom = roomInfos != null && roomInfos.size() > 0;
            // With nothing saved, the list is the selected all-house entry followed by every room
            // unselected, and the counter starts at 0. With a saved list but no stored rooms,
            // roomList stays empty.
            if (TextUtils.isEmpty(json)) {
                sortMax = 0;
                roomList.add(new Menu(getString(R.string.all_house), 0, true, "0"));
                if (hasRoom) {
                    for (RoomInfo info : roomInfos) {
                        roomList.add(new Menu(info.getName(), 0, false, String.valueOf(info.getRoomId())));
                    }
                }
            } else {
                if (hasRoom) {
                    List<Menu> menuList = JSONArray.parseArray(json, Menu.class);
                    if (menuList != null && menuList.size() > 0) {
                        List<Menu> dealMenuList = new ArrayList<>();
                        List<Menu> roomMenuList = new ArrayList<>();
                        //把所有家的固定到首位
                        Menu home = menuList.get(0);
                        home.name = getString(R.string.all_house);
                        dealMenuList.add(home);

                        // Saved entries keep their order, selection and drawable but take the
                        // room's current name. Entries whose room id no longer exists are dropped.
                        if (menuList.size() > 1) {
                            menuList.remove(0);
                            //处理移动后的位置和改名
                            for (Menu m : menuList) {
                                //轮询房间列表
                                for (RoomInfo info : roomInfos) {
                                    //找到对应项
                                    if (m.content.equals(String.valueOf(info.getRoomId()))) {
                                        Menu menu = new Menu();
                                        menu.name = info.getName();
                                        menu.content = m.content;
                                        menu.isSelect = m.isSelect;
                                        menu.drawable = m.drawable;
                                        dealMenuList.add(menu);
                                        break;
                                    }
                                }
                            }
                        }
                        //如果所有都未被选中，则让第一个默认选中
                        boolean isNotSelect = true;
                        for (Menu menu : dealMenuList) {
                            if (menu.isSelect) {
                                isNotSelect = false;
                                break;
                            }
                        }
                        if (isNotSelect) {
                            dealMenuList.get(0).isSelect = true;
                        }

                        roomList.addAll(dealMenuList);

                        // sortMax resumes from the selected entry's drawable.
                        for (Menu m : roomList) {
                            if (m.isSelect) {
                                sortMax = m.drawable;
                                break;
                            }
                        }
                        //判断是否有新增房间，有则添加
                        if (menuList.size() > 1) {
                            for (RoomInfo info : roomInfos) {
                                boolean isNewRoom = true;
                                for (Menu menu : menuList) {
                                    if (String.valueOf(info.getRoomId()).equals(menu.content)) {
                                        Timber.e("房间存在");
                                        isNewRoom = false;
                                        break;
                                    }
                                }
                                if (isNewRoom) {//如果新增，需要添加
                                    Timber.e("房间不存在，需要添加");
                                    roomMenuList.add(new Menu(info.getName(), 0, false, String.valueOf(info.getRoomId())));
                                }
                            }
                        }
                        roomList.addAll(roomMenuList);
                    }

                }
            }
            Timber.e("sortMax:%d",sortMax);
            post(() -> {
                // For the ar_SA locale the popup drops down from ivDown with no offset. For any
                // other locale it is centred under ivHistory.
                if ("ar_SA".equals(SPUtils.getInstance().getCurrentLanguageAndCountry())) {
                    new RoomPop.Builder(getAttachActivity())
                            .setMenuList(roomList)
                            .setListener(new RoomPop.OnListener() {
                                @Override
                                public void onSelected(BasePopupWindow popupWindow, int position, Menu data) {
                                    Timber.e(data.toString());
                                    aiTitle.setText(data.name);
                                    // Stamps the chosen room with the next counter value. Example:
                                    // if sortMax is 3, the room's drawable becomes 4.
                                    sortMax++;
                                    roomList.get(position).drawable = sortMax;

                                    // The old selection is cleared and the chosen room moves to
                                    // index 1. Example: [All, A, B, C] choosing C gives [All, C,
                                    // A, B]. dealWithDeleteRoom relies on index 1 holding the
                                    // selection.
                                    if (position != 0) {
                                        for (int i = 0; i < roomList.size(); i++) {
                                            if (roomList.get(i).isSelect) {
                                                roomList.get(i).isSelect = false;
                                                break;
                                            }
                                        }
                                        Menu menu = roomList.get(position);
                                        menu.isSelect = true;
                                        roomList.remove(position);
                                        roomList.add(1, menu);
                                    } else {
                                        // Choosing the all-house entry moves nothing. It only
                                        // takes over the selection if it did not already have it.
                                        if (!roomList.get(0).isSelect) {
                                            for (int i = 0; i < roomList.size(); i++) {
                                                if (roomList.get(i).isSelect) {
                                                    roomList.get(i).isSelect = false;
                                                    break;
                                                }
                                            }
                                            roomList.get(0).isSelect = true;
                                        }
                                    }
                                    // The reordered list is saved as JSON, which showAIRoomName
                                    // and clickRoom read back.
                                    JSONArray array = new JSONArray();
                                    array.addAll(roomList);
                                    String saveData = array.toJSONString();
                                    Timber.e("saveData:%s", saveData);
                                    SPUtils.getInstance().setAIRoom(saveData);

                                }
                            })
                            .showAsDropDown(ivDown);
                } else {
                    // Centres a 200dp popup. Example: a 1080px screen at density 3 gives (1080 -
                    // 600) / 2 = 240px.
                    int popupWidthDp = 200;
                    int xOffset = (ViewUtils.getScreenWidth(getAttachActivity()) - ViewUtils.dp2px(getAttachActivity(), popupWidthDp)) / 2;
                    new RoomPop.Builder(getAttachActivity())
                            .setMenuList(roomList)
                            .setListener(new RoomPop.OnListener() {
                                @Override
                                public void onSelected(BasePopupWindow popupWindow, int position, Menu data) {
                                    Timber.e(data.toString());
                                    aiTitle.setText(data.name);
                                    sortMax++;
                                    roomList.get(position).drawable = sortMax;

                                    if (position != 0) {
                                        for (int i = 0; i < roomList.size(); i++) {
                                            if (roomList.get(i).isSelect) {
                                                roomList.get(i).isSelect = false;
                                                break;
                                            }
                                        }
                                        Menu menu = roomList.get(position);
                                        menu.isSelect = true;
                                        roomList.remove(position);
                                        roomList.add(1, menu);
                                    } else {
                                        if (!roomList.get(0).isSelect) {
                                            for (int i = 0; i < roomList.size(); i++) {
                                                if (roomList.get(i).isSelect) {
                                                    roomList.get(i).isSelect = false;
                                                    break;
                                                }
                                            }
                                            roomList.get(0).isSelect = true;
                                        }
                                    }
                                    JSONArray array = new JSONArray();
                                    array.addAll(roomList);
                                    String saveData = array.toJSONString();
                                    Timber.e("saveData:%s", saveData);
                                    SPUtils.getInstance().setAIRoom(saveData);

                                }
                            })
                            .setXOffset(xOffset)
                            .showAsDropDown(ivHistory);
                }
            });
        });


    }

    /**
     * Queries the server only when no history is cached. The popup opens at once with the cached
     * list, and getHistory fills it in when the reply arrives.
     */
    private void clickHistory() {
        if (!isQueryHistory) {
            WebSocketManager.getInstance().queryHistory();
        }
        builder.setList(conversationList)
                .setListener(new HistoryPop.OnListener() {
                    @Override
                    public void onSelected(BasePopupWindow popupWindow, int position, Conversation data) {
                        showConversation(data);
                        if (ivDown.getVisibility() != View.GONE) {
                            ivDown.setVisibility(View.GONE);
                        }
                        isClickHistory = true;
                    }

                    @Override
                    public void clickDelete() {
                        clearHistoryDialog();
                    }
                })
                .showAsDropDown(ivHistory);
        // An empty cache shows the empty state right away; getHistory replaces it if conversations
        // arrive.
        if (conversationList.size() == 0) {
            builder.setNoData();
        }

    }

    /**
     * Switches to text mode and rebuilds the chat from the stored conversation. It also sets
     * bgImgUrl and remark from the conversation, so saving a scene uses its image and narrative.
     */
    private void showConversation(Conversation data) {
        try {
            if(isVoice){
                isVoice = false;
                voiceLayout.setVisibility(View.GONE);
                aiText.setVisibility(View.VISIBLE);
            }

            aiTitle.setText(data.getTitle());
            entityList.clear();
            List<AIContent> chat_history = data.getChat_history();
            if (chat_history != null && chat_history.size() > 0) {
                for (AIContent content : chat_history) {
                    if ("user".equals(content.getRole())) {
                        entityList.add(new AIMultipleEntity(AIMultipleEntity.USER_INPUT_CONTENT, new Menu(content.getContent())));
                    } else if ("assistant".equals(content.getRole())) {
                        // Each assistant turn becomes a header row (0) followed by a content row
                        // (1). Each user turn becomes a single row.
                        entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_NAME, new Menu(getString(R.string.ai_name), 0)));
                        entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_NAME, new Menu(content.getContent(), 1)));
                    }
                }
                // A trailing assistant header closes the history, and the stage and result rows
                // follow under it.
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_NAME, new Menu(getString(R.string.ai_name), 0)));
            }

            List<String> stage = data.getStage();
            if (stage != null && stage.size() > 0) {
                // Only the first three stages get rows; entries after the third are ignored.
                for (int i = 0; i < stage.size(); i++) {
                    if (i == 0) {
                        entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_NAME, new Menu(getString(R.string.ai_step_tip), 2)));
                        entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_one), false)));
                    } else if (i == 1) {
                        entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_twe), false)));
                    } else if (i == 2) {
                        entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_STEP, new Menu(getString(R.string.ai_step_three), false)));
                    }
                }
            }

            bgImgUrl = data.getImage();
            if (!TextUtils.isEmpty(bgImgUrl)) {
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_IMAGE, new Menu(bgImgUrl)));
            }
            remark = data.getNarrative();
            if (!TextUtils.isEmpty(remark)) {
                entityList.add(new AIMultipleEntity(AIMultipleEntity.AI_SCENE, new Menu(remark)));
            }

            aiMultipleAdapter.notifyDataSetChanged();
            aiTxtRecyclerView.smoothScrollToPosition(entityList.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes only when the popup has conversations, showing the progress dialog until
     * clearHistory answers. If the popup is empty when the dialog closes, the popup closes too.
     */
    private void clearHistoryDialog() {
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.ai_delete_title))
                .setMessage(getString(R.string.ai_delete_content))
                .setConfirm(getString(R.string.scene_delete))
                .setConfirmColor(getColor(R.color.red))
                .setListener(dialog -> {
                    if (builder.getDataList().size() > 0) {
                        showDialog();
                        WebSocketManager.getInstance().clearHistory();
                    } else {
                        toast(getString(R.string.common_no_data));
                    }
                })
                .addOnDismissListener(dialog -> {
                    if (builder.getDataList().size() == 0) {
                        builder.setDismiss();
                    }
                })
                .show();
    }


    /**
     * Asks for a scene name and sends the house id, trimmed name, bgImgUrl and remark. A blank
     * name only shows a toast. The AICreateScene callback hides the progress dialog.
     */
    private void clickCollection() {
        new InputDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.scene_name_tv))
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                    } else {
                        Timber.e("bgImgUrl:" + bgImgUrl + "\tremark:" + remark);
                        showDialog();
                        EvtenorHomeClient.getInstance().AICreateScene(SPUtils.getInstance().getSelectHouseId(), content.trim(), bgImgUrl, remark);
                    }
                })
                .show();
    }

    /**
     * Refused while a scene match is running. When a history conversation is on screen, the card
     * is restored from its image row and the first scene row. Rows after that scene row are not
     * read.
     */
    private void clickSwitchSpeak() {
        if(!isMatchScene){
            aiText.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            isVoice = true;
            if(isClickHistory && entityList.size()>0){
                for (AIMultipleEntity entity:entityList){
                    if(entity.getItemType()==AIMultipleEntity.AI_IMAGE){
                        String url =entity.getMenu().name;
                        if(TextUtils.isEmpty(url)){
                            scene_img.setImageResource(R.drawable.shape_black);
                        }else{
                            updateImg(url);
                        }
                    }else if (entity.getItemType()==AIMultipleEntity.AI_SCENE){
                        String remark=entity.getMenu().name;
                        if(!TextUtils.isEmpty(remark)){
                            layoutStep.setVisibility(View.INVISIBLE);
                            scene_describe.setVisibility(View.VISIBLE);
                            scene_describe.setText(remark);
                            cardView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        }else{
            toast(getString(R.string.ai_not_opt));
        }

    }

    /**
     * Clears every part of the conversation, from contents and rows to the reply buffer and
     * resolved devices, then resets the title and the voice UI. The socket is restarted so the
     * server starts a fresh conversation.
     */
    private void clickNewConversion() {
        contents.clear();
        entityList.clear();
        if (ivDown.getVisibility() != View.VISIBLE) {
            ivDown.setVisibility(View.VISIBLE);
        }
        isQueryHistory = false;
        stringBuilder.setLength(0);
        lightDevice = null;
        musicDown = null;
        musicUp = null;
        showAIRoomName();
        initList();
        if(isVoice){
            if (isModify) {
                showModifyUI(false);
                isModify = false;
            }
            cardView.setVisibility(View.INVISIBLE);
            scene_img.setImageResource(R.drawable.shape_black);
            scene_describe.setVisibility(View.INVISIBLE);
            aiLayout.setVisibility(View.INVISIBLE);
            ivCircle.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);
            tvProgressTip.setVisibility(View.INVISIBLE);
            tvProgress.setText("");
            tvProgress.setVisibility(View.INVISIBLE);
            lTip.setVisibility(View.INVISIBLE);
            menuList.clear();
            baseQuickAdapter.notifyDataSetChanged();
        }else{
            aiMultipleAdapter.notifyDataSetChanged();
        }
        // Closes the socket and reconnects 1 s later with the current user id.
        WebSocketManager.getInstance().close();
        postDelayed(() -> WebSocketManager.getInstance().connect(String.valueOf(EvtenorHomeClient.getInstance().getUserId())), 1000);
    }

    /**
     * Refused while a scene match is running. The notify shows any rows added while voice mode was
     * on screen.
     */
    private void clickInput() {
        if(!isMatchScene){
            isVoice = false;
            voiceLayout.setVisibility(View.GONE);
            aiText.setVisibility(View.VISIBLE);
            aiMultipleAdapter.notifyDataSetChanged();
        }else{
            toast(getString(R.string.ai_not_opt));
        }
    }

    /**
     * Opens the control dialog with the devices last resolved by resolveModifyDevices. Any of them
     * may be null.
     */
    private void clickHand() {
        AIBuilder.setDeviceInfo(lightDevice)
                .setMusicUp(musicUp)
                .setMusicDown(musicDown).show();

    }

    /**
     * Opens model selection sliding up from the bottom. A result of 1 or 2 changes the icon. Any
     * other value, including the default 0 when the extra is missing, leaves it as it is.
     */
    private void clickMethod() {
        startActivityForResult(new Intent(getAttachActivity(), AIModelActivity.class), (resultCode, data) -> {
            if (data != null) {
                int model = data.getIntExtra("model", 0);
                if (model == 1) {
                    ivMethod.setImageResource(R.drawable.d_lite);
                } else if (model == 2) {
                    ivMethod.setImageResource(R.drawable.d_pro);
                }
            }

        });
        getAttachActivity().overridePendingTransition(R.anim.bottom_in_activity, R.anim.bottom_out_activity);
    }


    /**
     * Ignored unless isLoading() is true. A successful device list goes to the socket on a pool
     * thread, and AICreateScene ends the save. Successful device control updates the dialog, and a
     * successful room deletion may reset the title.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if (!isLoading()) {
            return;
        }
        if ("appGetDeviceListReq".equals(api) && code == 1 && !TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null) {
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            WebSocketManager.getInstance().sendDevicesToService(jsonObject);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("AICreateScene".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(getAttachActivity(), api, clientId, code, getString(R.string.common_save_success), msg);
        } else if ("svrDevControl".equals(api) && code == 1) {//设备控制
            dealWithControl(data);
        } else if ("deleteRoom".equals(api) && code == 1) {//删除房间
            dealWithDeleteRoom(data);
        }
    }

    /**
     * Resets the title only when the deleted room is the selected one. The room popup keeps the
     * selection at index 1, so only that entry is checked.
     */
    private void dealWithDeleteRoom(String data) {
        try {
            JSONObject object = JSONObject.parseObject(data);
            if (object != null) {
                Integer roomId = object.getInteger("roomId");
                if (roomId != null) {
                    if (roomList.size() > 1 && roomList.get(1).isSelect && roomList.get(1).content.equals(String.valueOf(roomId))) {
                        aiTitle.setText(getString(R.string.all_house));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a reported status to whichever resolved device has the same id, checking light, then
     * upper music, then lower music. It refreshes the dialog with setClick(false). An unknown id
     * changes nothing.
     */
    private void dealWithControl(String data) {
        try {
            JSONObject object = JSONObject.parseObject(data);
            if (object != null) {
                String devId = object.getString("devId");
                String devStatus = object.getString("devStatus");
                if (devId != null && devStatus != null) {
                    if (AIBuilder != null) {
                        if (lightDevice != null && devId.equals(lightDevice.getDevId())) {//灯光
                            lightDevice.setDevStatus(devStatus);
                            AIBuilder.setDeviceInfo(lightDevice).setClick(false);
                        } else if (musicUp != null && devId.equals(musicUp.getDevId())) {
                            //天空音乐
                            musicUp.setDevStatus(devStatus);
                            AIBuilder.setMusicUp(musicUp).setClick(false);
                        } else if (musicDown != null && devId.equals(musicDown.getDevId())) {
                            musicDown.setDevStatus(devStatus);
                            AIBuilder.setMusicDown(musicDown).setClick(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A house switch starts a new conversation, because resolveModifyDevices only accepts replies
     * for the selected house.
     */
    @Override
    protected void onGetMessageKey(String key) {
        if (isLoading()) {
            if ("switch_home".equals(key)) {
                Timber.e("通知设备页面切换了家庭");
                clickNewConversion();
            }
        }
    }
}
