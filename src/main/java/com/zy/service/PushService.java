package com.zy.service;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义 Service 继承JCommonService
 */
public class PushService extends JCommonService {
}
