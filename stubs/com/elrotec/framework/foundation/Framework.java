/*
 * Stand-in for the host plug-in framework. It resolves a service key to the interface
 * "com.elrotec.plugable.api." + key, creates the class named by that interface's @ExposedService
 * once per service name and hands the same instance out again. It keeps the loaded plug-ins and the
 * plug-in files committed for the next start, as the host would.
 */
package com.elrotec.framework.foundation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Framework
{
    private static final String API_PACKAGE = "com.elrotec.plugable.api.";

    private static final Framework INSTANCE = new Framework();

    private final Map<String, Object> services = new HashMap<String, Object>();

    private final List<PluginInfo> loadedPlugins = new ArrayList<PluginInfo>();

    private final List<File> pendingPlugins = new ArrayList<File>();

    public static Framework getInstance()
    {
        return INSTANCE;
    }

    public Object findService(String key)
    {
        return findService(key, key);
    }

    public synchronized Object findService(String name, String key)
    {
        Object service = services.get(name);
        if (service == null)
        {
            try
            {
                ExposedService exposed = Class.forName(API_PACKAGE + key).getAnnotation(ExposedService.class);
                service = Class.forName(exposed.impl()).getConstructor().newInstance();
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException("no service for " + key, e);
            }
            services.put(name, service);
        }
        return service;
    }

    /**
     * The live list: a host adds the plug-ins that it has loaded.
     */
    public List<PluginInfo> getLoadedPluginInfo()
    {
        return loadedPlugins;
    }

    public synchronized void commitPendingPlugin(File pluginFile)
    {
        pendingPlugins.add(pluginFile);
    }

    /**
     * The plug-in files committed to be loaded at the next start.
     */
    public synchronized List<File> getPendingPlugins()
    {
        return new ArrayList<File>(pendingPlugins);
    }
}
