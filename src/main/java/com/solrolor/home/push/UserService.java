/*
 * Empty subclass of JPush's JCommonService; all behaviour comes from the base class.
 */
package com.solrolor.home.push;

import cn.jpush.android.service.JCommonService;

public class UserService extends JCommonService {

}
