/*
 * Sends analytics events through the report engine singleton, tagging page enter and leave events
 * with the page name under act_page; each method swallows any exception, so a tracking failure
 * just drops the event.
 */
package org.cocos2dx.javascript.network.analytics;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import app.report.AppReportEngine;

public class EventTracker {

  public static void enterPage(String pageName, Map<String, String> attrs) {
    try {
      if (attrs == null) {
        attrs = new HashMap<>();
      }
      // The caller's map is modified in place, so a map passed in keeps act_page afterwards; an
      // immutable map would throw and the event would be silently lost.
      attrs.put("act_page", pageName);
      AppReportEngine.getInstance().report("b_entry_page", attrs);
    } catch (Exception exception) {
    }
  }

  public static void leavePage(String pageName, Map<String, String> attrs) {
    try {
      if (attrs == null) {
        attrs = new HashMap<>();
      }

      attrs.put("act_page", pageName);
      // Leave events use the non-priority report call, unlike enter events.
      AppReportEngine.getInstance().reportNoPriority("b_leave_page", attrs);
    } catch (Exception exception) {
    }
  }

  /**
   * 添加事件埋点
   *
   * @param eventID 事件name
   * @param attrs   事件绑定的参数和参数值
   */
  public static void logEvent(String eventID, Map<String, String> attrs) {
    try {
      if (attrs == null) {
        attrs = new HashMap<>();
      }
      AppReportEngine.getInstance().report(eventID, attrs);
      JSON.parseObject(JSON.toJSONString(attrs));
    } catch (Exception e) {
    }
  }

}
