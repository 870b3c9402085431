// Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerFactory (the SDK ships as a local jar with native
// code, not on Maven Central). There is no recognition engine here: the "asr" manager answers each command with
// the events the engine sends for it, on the main thread, and recognises nothing:
//   asr.start      -> asr.ready
//   asr.stop       -> asr.end, asr.finish (error 7, no match), asr.long-speech.finish (if enable.long.speech was
//                     set at start), asr.exit
//   asr.cancel     -> asr.exit
//   asr.kws.load   -> asr.loaded
//   asr.kws.unload -> asr.unloaded
// stop and cancel do nothing when no recognition is running.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        if (!"asr".equals(name)) {
            throw new IllegalArgumentException("no event manager named " + name);
        }
        return new AsrEventManager();
    }

    private static class AsrEventManager implements EventManager {
        private static final String NO_MATCH = "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}";

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
        private boolean running;
        private boolean longSpeech;

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            switch (name) {
                case "asr.start":
                    running = true;
                    try {
                        longSpeech = params != null && new JSONObject(params).optBoolean("enable.long.speech");
                    } catch (JSONException e) {
                        longSpeech = false;
                    }
                    post("asr.ready", "{}");
                    break;
                case "asr.stop":
                    if (!running) break;
                    running = false;
                    post("asr.end", "{}");
                    post("asr.finish", NO_MATCH);
                    if (longSpeech) {
                        post("asr.long-speech.finish", "{}");
                    }
                    post("asr.exit", "{}");
                    break;
                case "asr.cancel":
                    if (!running) break;
                    running = false;
                    post("asr.exit", "{}");
                    break;
                case "asr.kws.load":
                    post("asr.loaded", "{}");
                    break;
                case "asr.kws.unload":
                    post("asr.unloaded", "{}");
                    break;
                default:
                    throw new IllegalArgumentException("unknown command " + name);
            }
        }

        private void post(String event, String params) {
            handler.post(() -> {
                for (EventListener listener : listeners) {
                    listener.onEvent(event, params, null, 0, 0);
                }
            });
        }
    }
}
