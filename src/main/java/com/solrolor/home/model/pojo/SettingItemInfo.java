/*
 * Mutable holder for one row of a settings-style list: title texts, right-side content and hint,
 * an item type code, and flags for icons, checkbox, divider, progress bar, padding and expansion.
 * It has no logic beyond plain accessors, so every value is stored exactly as passed and any
 * checking falls to the code that draws the row.
 */
package com.solrolor.home.model.pojo;

/**
 * Description  列表项目实体
 */
public class SettingItemInfo {
    /**
     * 绘制tips
     */
    public final static int TYPE_TIPS = 0;
    /**
     * 只绘制右边内容
     */
    public final static int TYPE_ONLY_CONTENT = 2;

    /**
     * 绘制CheckBox
     */
    public final static int TYPE_CHECKBOX = 3;

    /**
     * 绘制tipst1
     */
    public final static int TYPE_TIPS_T1 = 6;
    /**
     * 绘制tips_title
     */
    public final static int TYPE_GROUP_TITLE = 8;
    /**
     * 标题
     */
    private CharSequence title;
    /**
     * Right-side text kept as a CharSequence so styled spans survive; it is separate from
     * hintContent, which is a plain String.
     */
    private CharSequence content;
    /**
     * tips的标题
     */
    private CharSequence secondTitle;

    /**
     * 存储一个标识
     */
    private int channel;

    /**
     * content的字号
     */
    private float contentTextSize;


    /**
     * 展示控件tips的内容，一般描述不改变
     */
    private String description;
    /**
     * 右侧显示文本信息
     */
    private String hintContent;
    /**
     * 是否显示下一级图标
     */
    private boolean isNextIcon = true;
    /**
     * Icon resource id for the next-level icon; stays 0 until setNextIconResId is called.
     */
    private int mNextIconResId = 0;
    /**
     * 是否显示CheckBox
     */
    private boolean isCheckBoxEnable;
    /**
     * 输入框内容
     */
    private String editContent;
    /**
     * Free string identifier, set and read only through setKey and getKey; it is independent of
     * the int channel tag.
     */
    private String key;
    /**
     * 左侧内边距
     */
    private boolean enablePadding;
    /**
     * 绘制项项类型
     */
    private int itemType;
    /**
     * 是否显示分割线
     */
    private boolean enableDivider = true;
    /**
     * 右侧红色图标
     */
    private boolean isRedIcon;
    /**
     * 成功图标
     */
    private boolean isSuccessIcon;
    /**
     * 显示进度
     */
    private boolean isShowProgressBar = true;
    /**
     * 显示进度的值
     */
    private int valueProgress;
    /**
     * 是否显示content
     */
    private boolean showContentTv;

    /**
     * 未选择状态
     */
    private boolean unCheckStatus;

    /**
     * 是否启用动画
     */
    private boolean enableAnimation;

    /**
     * 最大字符长度
     */
    private int contentMaxLength;

    /**
     * content的位置
     */
    private int contentGravity;
    /**
     * content的颜色值
     */
    private int contentColor;

    /**
     * 是否展开
     */
    private boolean isExpand;
    /**
     * Start padding as an int, held apart from the enablePadding flag; neither setter changes the
     * other field.
     */
    private int mPaddingStart;

    public CharSequence getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(CharSequence secondTitle) {
        this.secondTitle = secondTitle;
    }

    /**
     * Returns 0f until setContentTextSize is called.
     */
    public float getContentTextSize() {
        return contentTextSize;
    }

    public void setContentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    /**
     * Returns true by default because enableDivider starts true; only setEnableDivider(false)
     * turns it off.
     */
    public boolean isEnableDivider() {
        return enableDivider;
    }

    public void setEnableDivider(boolean enableDivider) {
        this.enableDivider = enableDivider;
    }

    /**
     * Defaults to 0, which equals TYPE_TIPS. The type codes are 0, 2, 3, 6 and 8, so they are not
     * a dense range and cannot index an array directly.
     */
    public int getItemType() {
        return itemType;
    }

    /**
     * Accepts any int; a value outside the TYPE_ constants is stored unchanged.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHintContent() {
        return hintContent;
    }

    public void setHintContent(String hintContent) {
        this.hintContent = hintContent;
    }

    /**
     * Starts true, so a row shows the next-level icon unless setNextIcon(false) is called.
     */
    public boolean isNextIcon() {
        return isNextIcon;
    }

    public void setNextIcon(boolean nextIcon) {
        isNextIcon = nextIcon;
    }

    public int getNextIconResId() {
        return mNextIconResId;
    }

    public void setNextIconResId(int nextIconResId) {
        mNextIconResId = nextIconResId;
    }

    public boolean isCheckBoxEnable() {
        return isCheckBoxEnable;
    }

    public void setCheckBoxEnable(boolean checkBoxEnable) {
        isCheckBoxEnable = checkBoxEnable;
    }

    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    public boolean isEnablePadding() {
        return enablePadding;
    }

    public void setEnablePadding(boolean enablePadding) {
        this.enablePadding = enablePadding;
    }

    public boolean isRedIcon() {
        return isRedIcon;
    }

    public void setRedIcon(boolean redIcon) {
        isRedIcon = redIcon;
    }

    public boolean isSuccessIcon() {
        return isSuccessIcon;
    }

    public void setSuccessIcon(boolean successIcon) {
        isSuccessIcon = successIcon;
    }

    /**
     * Starts true, unlike most other flags here, which default to false.
     */
    public boolean isShowProgressBar() {
        return isShowProgressBar;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        isShowProgressBar = showProgressBar;
    }

    public int getValueProgress() {
        return valueProgress;
    }

    /**
     * Stored without clamping to any range.
     */
    public void setValueProgress(int valueProgress) {
        this.valueProgress = valueProgress;
    }

    public boolean isShowContentTv() {
        return showContentTv;
    }

    public void setShowContentTv(boolean showContentTv) {
        this.showContentTv = showContentTv;
    }


    public boolean isUnCheckStatus() {
        return unCheckStatus;
    }

    public void setUnCheckStatus(boolean unCheckStatus) {
        this.unCheckStatus = unCheckStatus;
    }

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Stays 0 until set; the setter accepts zero or negative values as given.
     */
    public int getContentMaxLength() {
        return contentMaxLength;
    }

    public void setContentMaxLength(int contentMaxLength) {
        this.contentMaxLength = contentMaxLength;
    }

    /**
     * Default 0; the setter does not check that the value is a valid gravity constant.
     */
    public int getContentGravity() {
        return contentGravity;
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getPaddingStart() {
        return mPaddingStart;
    }

    public void setPaddingStart(int paddingStart) {
        mPaddingStart = paddingStart;
    }
}
