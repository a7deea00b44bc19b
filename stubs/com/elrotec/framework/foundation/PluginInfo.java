/*
 * Stand-in for the host plug-in framework: what the host knows of one loaded plug-in.
 */
package com.elrotec.framework.foundation;

public class PluginInfo
{
    public String name;

    public String version;
}
