/*
 * Connects Umeng analytics to the SDK base hooks. OnInitApp configures and starts Umeng at
 * application startup, and the two OnEventTrick overloads report custom events against the current
 * activity. The activity lifecycle and result hooks are left empty.
 */
package com.zennemex.framework.sdk.third.umeng;

import android.content.Intent;

import com.zennemex.framework.sdk.SdkThirdBase;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengSdk extends SdkThirdBase {
    @Override
    public void OnInitApp() {
        UMConfigure.setLogEnabled(Const.Debug);
        // preInit is called before init with the same key and channel. The debug flag also drives
        // multi-process event merging below.
        UMConfigure.preInit(_app, Const.AppKey, Const.Channel);
        /**
         * 初始化common库
         * 参数1:上下文
         * 参数2:友盟AppKey
         * 参数3:渠道名称
         * 参数4:设备类型
         * 参数5:Push推送
         */
        UMConfigure.init(_app, Const.AppKey, Const.Channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        // AUTO lets Umeng record page views itself, so the lifecycle hooks below make no page
        // calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(Const.Debug);//支持多进程事件合并
    }

    @Override
    public void OnInitAct() {

    }

    @Override
    public void OnEventTrick(String eventId) {
        MobclickAgent.onEvent(_act, eventId);
    }
    
    @Override
    public void OnEventTrick(String eventId, String valJson) {
        // Each top-level JSON value is turned into text with toString, so {"lv":3,"ok":true}
        // becomes lv="3" and ok="true", and a nested object becomes its JSON text. Malformed JSON
        // prints the trace and sends no event; an empty object sends the event with an empty map.
        try {
            JSONObject json = new JSONObject(valJson);
            Iterator<String> iterator = json.keys();
            Map<String, String> map = new HashMap<String, String>();
            while(iterator.hasNext()) {
                String key = iterator.next();
                String val = json.get(key).toString();
                map.put(key, val);
            }
            MobclickAgent.onEvent(_act, eventId, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnResume() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnStart() {

    }

    @Override
    public void OnStop() {

    }

    @Override
    public void OnDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
