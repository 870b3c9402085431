/*
 * Switches the app between server environments. Each method builds a Host with a numeric flag, the
 * API, home and MQTT endpoints and login fields. It saves that Host as JSON through SPUtils, then
 * sets the matching server object on EasyConfig, so the stored host and the HTTP client change
 * together. Flag 0 is the public release host, 1 to 3 are internal, pre-release and public test, 4
 * is WBW, and 5 to 7 are the regional hosts. When adding an environment, keep each flag paired
 * with its server class.
 */
package com.solrolor.home.utils;

import com.alibaba.fastjson.JSON;
import com.hjq.http.EasyConfig;
import com.evtenor.sdk.http.Host;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.server.AmericaServer;
import com.nortaza.home.http.server.AsiaServer;
import com.nortaza.home.http.server.DebugServer;
import com.nortaza.home.http.server.MiddleServer;
import com.nortaza.home.http.server.PreServer;
import com.nortaza.home.http.server.PublicTestServer;
import com.nortaza.home.http.server.ReleaseServer;
import com.nortaza.home.http.server.WBWServer;

public class HostUtils {
    /**
     * 设置内网地址
     */
    public static void setInHost() {
        Host host = new Host();
        // Flag 1 goes with DebugServer, and the flag is saved in the same JSON as the endpoints.
        host.setFlag(1);
        host.setHost("http://203.0.113.10:8089");
        host.setHomeHost("http://203.0.113.10:8088");
        host.setMqtt("tcp://203.0.113.10:1883");
        host.setName("admin");
        host.setPassword("YOUR_DEBUG_PASSWORD");
        // The Host is saved first and EasyConfig is switched second. Both steps are needed because
        // the stored Host and the EasyConfig server are separate settings, and skipping one leaves
        // them pointing at different environments.
        SPUtils.getInstance().setHost(JSON.toJSON(host).toString());
        EasyConfig.getInstance().setServer(new DebugServer());
    }

    /**
     * 设置预上线地址
     */
    public static void setPreHost() {
        Host host = new Host();
        // Flag 2 is paired with PreServer.
        host.setFlag(2);
        host.setHost("http://203.0.113.11:8089");
        host.setHomeHost("http://203.0.113.11:8088");
        host.setMqtt("tcp://203.0.113.11:1883");
        host.setName("admin");
        host.setPassword("YOUR_DEBUG_PASSWORD");
        SPUtils.getInstance().setHost(JSON.toJSON(host).toString());
        EasyConfig.getInstance().setServer(new PreServer());
    }

    /**
     * 设置公用测试服地址
     */
    public static void setPublicTest() {
        Host host = new Host();
        // Flag 3 is paired with PublicTestServer.
        host.setFlag(3);
        host.setHost("http://203.0.113.12:8089");
        host.setHomeHost("http://203.0.113.12:8088");
        host.setMqtt("tcp://203.0.113.12:1883");
        host.setName("YOUR_USERNAME");
        host.setPassword("YOUR_PASSWORD");
        SPUtils.getInstance().setHost(JSON.toJSON(host).toString());
        EasyConfig.getInstance().setServer(new PublicTestServer());
    }

    /**
     * 设置WBW公用正式服地址
     */
    public static void setPublicWBW() {
        Host host = new Host();
        // Flag 4 is paired with WBWServer.
        host.setFlag(4);
        host.setHost("http://api.service-one.example:8089");
        host.setHomeHost("http://api.service-one.example:8088");
        host.setMqtt("tcp://api.service-one.example:1883");
        host.setName("YOUR_USERNAME");
        host.setPassword("YOUR_PASSWORD");
        SPUtils.getInstance().setHost(JSON.toJSON(host).toString());
        EasyConfig.getInstance().setServer(new WBWServer());
    }

    /**
     * 设置公用正式服地址
     */
    public static void setPublicHost() {
        Host host = new Host();
        // The release environment uses flag 0, not the next free number, and is paired with
        // ReleaseServer.
        host.setFlag(0);
        host.setHost("http://cloud.service-two.example:8089");
        host.setHomeHost("http://mqtt.service-two.example:8088");
        host.setMqtt("tcp://mqtt.service-two.example:1883");
        host.setName("YOUR_USERNAME");
        host.setPassword("YOUR_PASSWORD");
        SPUtils.getInstance().setHost(JSON.toJSON(host).toString());
        EasyConfig.getInstance().setServer(new ReleaseServer());
    }

    /**
     * 设置美洲服地址
     */
    public static void setPublicAmerica() {
        Host host = new Host();
        // Flag 5 is paired with AmericaServer.
        host.setFlag(5);
        host.setHost("http://na.service-three.example:8089");
        host.setHomeHost("http://na.service-three.example:8088");
        host.setMqtt("tcp://na.service-three.example:1883");
        host.setName("YOUR_USERNAME");
        host.setPassword("YOUR_PASSWORD");
        SPUtils.getInstance().setHost(JSON.toJSON(host).toString());
        EasyConfig.getInstance().setServer(new AmericaServer());
    }

    /**
     * 设置中东服地址
     */
    public static void setPublicMiddleEast() {
        Host host = new Host();
        // Flag 6 is paired with MiddleServer.
        host.setFlag(6);
        host.setHost("http://me.service-three.example:8089");
        host.setHomeHost("http://me.service-three.example:8088");
        host.setMqtt("tcp://me.service-three.example:1883");
        host.setName("YOUR_USERNAME");
        host.setPassword("YOUR_PASSWORD");
        SPUtils.getInstance().setHost(JSON.toJSON(host).toString());
        EasyConfig.getInstance().setServer(new MiddleServer());
    }

    /**
     * 设置东南亚地址
     */
    public static void setPublicSouthEast() {
        Host host = new Host();
        // Flag 7 is paired with AsiaServer for the Southeast Asia host.
        host.setFlag(7);
        host.setHost("http://sea.service-three.example:8089");
        host.setHomeHost("http://sea.service-three.example:8088");
        host.setMqtt("tcp://sea.service-three.example:1883");
        host.setName("YOUR_USERNAME");
        host.setPassword("YOUR_PASSWORD");
        SPUtils.getInstance().setHost(JSON.toJSON(host).toString());
        EasyConfig.getInstance().setServer(new AsiaServer());
    }


}
