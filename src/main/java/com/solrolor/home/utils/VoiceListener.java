/*
 * Tracks the state of a recognition run in status as the IRecogListener callbacks arrive, and logs
 * each event. The usual path goes from none to ready, speaking, recognition and finished, then
 * back to none when the engine exits. The final-result, NLU, finish and error callbacks all mark
 * the run finished.
 */
package com.solrolor.home.utils;

import com.baidu.aip.asrwakeup3.core.recog.IStatus;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.elvishew.xlog.XLog;

public class VoiceListener implements IRecogListener , IStatus {

    /**
     * Protected so subclasses can read it. It holds STATUS_NONE until the first callback.
     */
    protected int status= STATUS_NONE;

    /**
     * 引擎准备完毕
     */
    @Override
    public void onAsrReady() {
        XLog.d("引擎准备完毕");
        status= STATUS_READY;
    }

    /**
     * 检查到用户开始说话
     */
    @Override
    public void onAsrBegin() {
        XLog.e("检查到用户开始说话");
        status= STATUS_SPEAKING;
    }

    /**
     * 检查到用户说话停止，或者ASR_STOP 输入事件调用后，
     */
    @Override
    public void onAsrEnd() {
        XLog.e("检查到用户说话停止，或者ASR_STOP 输入事件调用后，");
        status= STATUS_RECOGNITION;
    }

    /**
     * 用户开始说话的中间临时识别结果
     */
    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        XLog.e("onAsrBegin 后 随着用户的说话，返回的临时结果:%s",results[0]);
    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        // An online NLU result ends the run the same way a final result does.
        status= STATUS_FINISHED;
        XLog.e("onAsrOnlineNluResult==="+nluResult);
    }

    /**
     * 最终的识别结果
     */
    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {

        XLog.e("最终的识别结果=================%s",results[0]);
        status= STATUS_FINISHED;
        // Only the first candidate in results is logged.
        String voiceString = results[0];
    }


    /**
     * 引擎完成识别
     */
    @Override
    public void onAsrFinish(RecogResult recogResult) {
        XLog.e("结束识别");
        status= STATUS_FINISHED;
    }

    /**
     * 识别出错
     */
    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        XLog.e("onAsrFinishError==识别出错  \nerrorCode："+errorCode+" \nsubErrorCode:"+subErrorCode+"\ndescMessage:"+descMessage+"\nrecogResult:"+recogResult.getOrigalJson());
        status= STATUS_FINISHED;
    }

    /**
     * 长语音
     */
    @Override
    public void onAsrLongFinish() {
        XLog.e("onAsrLongFinish===长语音识别结束");
        // A long-speech finish sets status to 7 instead of STATUS_FINISHED.
        status= 7;
    }

    /**
     * 关闭引擎完成整个识别
     */
    @Override
    public void onAsrExit() {
        XLog.e("引擎完成整个识别，空闲中");
        status= STATUS_NONE;
    }

    /**
     * 离线资源加载
     */
    @Override
    public void onOfflineLoaded() {

        // Loading or unloading offline resources only logs; status stays as it was.
        XLog.e("长语音识别结束 onOfflineLoaded");

    }

    /**
     * 语音资源释放
     */
    @Override
    public void onOfflineUnLoaded() {
        XLog.e("onOfflineUnLoaded==离线命令词资源释放成功");
    }

    /**
     * Raw audio and volume callbacks are ignored and leave status unchanged.
     */
    @Override
    public void onAsrAudio(byte[] data, int offset, int length) {

    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {

    }

}
