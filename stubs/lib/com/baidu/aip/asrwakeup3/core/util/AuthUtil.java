// Stand-in for the Baidu ASR sample's com.baidu.aip.asrwakeup3.core.util.AuthUtil (the sample's "core" module is
// source, never published). The sample fills the map with the developer's own appid/key/secret for the Baidu
// cloud; there are none here, so the map starts empty and the caller adds its recognition settings.
package com.baidu.aip.asrwakeup3.core.util;

import java.util.HashMap;
import java.util.Map;

public class AuthUtil {

    public static Map<String, Object> getParam() {
        return new HashMap<>();
    }
}
