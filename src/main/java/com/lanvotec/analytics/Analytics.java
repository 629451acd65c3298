/*
 * A static facade that sends each analytics call to every plugin that PluginRegistry returns for
 * the "analytics" type. Each call goes through KTPluginExecutor.execute with the plugin's name, a
 * method name and a fresh HashMap of arguments. The plugin list is looked up again on every call,
 * and a null list makes the call do nothing. getAppKey instead addresses one plugin by name and
 * returns its result.
 */
package com.lanvotec.analytics;

import android.content.Context;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.PluginRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Analytics
{
  /**
   * Returns null when no plugin is registered under pluginName; otherwise the executor's result is
   * cast to String, so a non-String result throws ClassCastException.
   */
  public static final String getAppKey(Context context, String pluginName)
  {
    if (PluginRegistry.getPlugin(pluginName) != null) {
      return (String)KTPluginExecutor.execute(context, pluginName, "appKey", null, null);
    }
    return null;
  }
  
  /**
   * The body is empty, so no plugin receives the value; setChannel below is the same.
   */
  public static final void setRegion(final int value) {}
  
  public static final void setChannel(String channel) {}
  
  public static final void setDebugMode(Context context, boolean debugMode)
  {
    List<KTPlugin> plugins = PluginRegistry.getPlugins(context, "analytics");
    if (plugins != null)
    {
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        KTPlugin plugin = (KTPlugin)iterator.next();
        // A new map is made for each plugin, so no plugin shares its argument map with another.
        HashMap params = new HashMap();
        // The flag is boxed as a Boolean under the key "debugMode".
        params.put("debugMode", Boolean.valueOf(debugMode));
        // Each plugin's name is resolved with the context on every call and used as the routing
        // key for the executor.
        KTPluginExecutor.execute(context, plugin.getName(context), "setDebugMode", params, null);
      }
    }
  }
  
  public static final void startSession(Context context, String appKey)
  {
    List<KTPlugin> plugins = PluginRegistry.getPlugins(context, "analytics");
    if (plugins != null)
    {
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        KTPlugin plugin = (KTPlugin)iterator.next();
        HashMap params = new HashMap();
        // The appKey is passed as given, with no null check, under the plugin method
        // "onStartSession".
        params.put("appKey", appKey);
        KTPluginExecutor.execute(context, plugin.getName(context), "onStartSession", params, null);
      }
    }
  }
  
  public static final void endSession(Context context)
  {
    List<KTPlugin> plugins = PluginRegistry.getPlugins(context, "analytics");
    if (plugins != null)
    {
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        KTPlugin plugin = (KTPlugin)iterator.next();
        // No arguments are needed here, so null is passed in place of a map.
        KTPluginExecutor.execute(context, plugin.getName(context), "onEndSession", null, null);
      }
    }
  }
  
  public static final void logEvent(Context context, String eventId)
  {
    List<KTPlugin> plugins = PluginRegistry.getPlugins(context, "analytics");
    if (plugins != null)
    {
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        KTPlugin plugin = (KTPlugin)iterator.next();
        HashMap params = new HashMap();
        params.put("eventId", eventId);
        KTPluginExecutor.execute(context, plugin.getName(context), "logEvent", params, null);
      }
    }
  }
  
  public static final void logMultiTagsEvent(Context context, String eventId, Map eventParams)
  {
    List<KTPlugin> plugins = PluginRegistry.getPlugins(context, "analytics");
    if (plugins != null)
    {
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        KTPlugin plugin = (KTPlugin)iterator.next();
        HashMap params = new HashMap();
        params.put("eventId", eventId);
        // The caller's map is stored as one nested value under "params", next to "eventId"; it is
        // not merged into the outer map.
        params.put("params", eventParams);
        KTPluginExecutor.execute(context, plugin.getName(context), "logMultiTagsEvent", params, null);
      }
    }
  }
  
  public static final void beginEvent(Context context, String eventId)
  {
    List<KTPlugin> plugins = PluginRegistry.getPlugins(context, "analytics");
    if (plugins != null)
    {
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        KTPlugin plugin = (KTPlugin)iterator.next();
        HashMap params = new HashMap();
        params.put("eventId", eventId);
        // The map holds only the eventId; endEvent sends the same shape under the method name
        // "endEvent".
        KTPluginExecutor.execute(context, plugin.getName(context), "beginEvent", params, null);
      }
    }
  }
  
  public static final void endEvent(Context context, String eventId)
  {
    List<KTPlugin> plugins = PluginRegistry.getPlugins(context, "analytics");
    if (plugins != null)
    {
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        KTPlugin plugin = (KTPlugin)iterator.next();
        HashMap params = new HashMap();
        params.put("eventId", eventId);
        KTPluginExecutor.execute(context, plugin.getName(context), "endEvent", params, null);
      }
    }
  }
}
