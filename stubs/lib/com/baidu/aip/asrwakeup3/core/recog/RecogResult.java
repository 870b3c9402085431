// Stand-in for the Baidu ASR sample's com.baidu.aip.asrwakeup3.core.recog.RecogResult (the sample's "core" module
// is source, never published): a recognition event's JSON and the fields read from it.
package com.baidu.aip.asrwakeup3.core.recog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecogResult {
    private String origalJson;
    private String[] resultsRecognition;
    private String resultType = "";
    private int error = -1;
    private int subError = -1;
    private String desc;

    public static RecogResult parseJson(String jsonStr) {
        RecogResult result = new RecogResult();
        result.origalJson = jsonStr;
        try {
            JSONObject json = new JSONObject(jsonStr);
            result.error = json.optInt("error", -1);
            result.subError = json.optInt("sub_error", -1);
            result.desc = json.optString("desc");
            result.resultType = json.optString("result_type");
            JSONArray arr = json.optJSONArray("results_recognition");
            if (arr != null) {
                result.resultsRecognition = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    result.resultsRecognition[i] = arr.getString(i);
                }
            }
        } catch (JSONException e) {
            result.error = -1;
        }
        return result;
    }

    public boolean hasError() {
        return error != 0;
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public boolean isNluResult() {
        return "nlu_result".equals(resultType);
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }
}
