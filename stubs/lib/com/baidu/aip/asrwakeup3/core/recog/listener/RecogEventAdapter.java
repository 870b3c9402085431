// Stand-in for the Baidu ASR sample's com.baidu.aip.asrwakeup3.core.recog.listener.RecogEventAdapter (the sample's
// "core" module is source, never published): turns the speech engine's named events into IRecogListener calls.
package com.baidu.aip.asrwakeup3.core.recog.listener;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.speech.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RecogEventAdapter implements EventListener {
    private final IRecogListener listener;

    public RecogEventAdapter(IRecogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        switch (name) {
            case "asr.loaded":
                listener.onOfflineLoaded();
                break;
            case "asr.unloaded":
                listener.onOfflineUnLoaded();
                break;
            case "asr.ready":
                listener.onAsrReady();
                break;
            case "asr.begin":
                listener.onAsrBegin();
                break;
            case "asr.end":
                listener.onAsrEnd();
                break;
            case "asr.partial": {
                RecogResult result = RecogResult.parseJson(params);
                if (result.isFinalResult()) {
                    listener.onAsrFinalResult(result.getResultsRecognition(), result);
                } else if (result.isPartialResult()) {
                    listener.onAsrPartialResult(result.getResultsRecognition(), result);
                } else if (result.isNluResult()) {
                    listener.onAsrOnlineNluResult(new String(data, offset, length));
                }
                break;
            }
            case "asr.finish": {
                RecogResult result = RecogResult.parseJson(params);
                if (result.hasError()) {
                    listener.onAsrFinishError(result.getError(), result.getSubError(), result.getDesc(), result);
                } else {
                    listener.onAsrFinish(result);
                }
                break;
            }
            case "asr.long-speech.finish":
                listener.onAsrLongFinish();
                break;
            case "asr.exit":
                listener.onAsrExit();
                break;
            case "asr.volume":
                try {
                    JSONObject json = new JSONObject(params);
                    listener.onAsrVolume(json.getInt("volume-percent"), json.getInt("volume"));
                } catch (JSONException e) {
                    throw new IllegalArgumentException("bad volume event " + params, e);
                }
                break;
            case "asr.audio":
                listener.onAsrAudio(data, offset, length);
                break;
        }
    }
}
