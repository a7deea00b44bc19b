/*
 * Plain holder for one plugin entry of an upgrade, set field by field, with toString listing every
 * field for logging.
 */
package com.elrotec.plugable.api.ability.upgrade;

/**
 * One plugin of an upgrade: where to download it, the SHA-256 of its file and its versions.
 */
public class PluginInfo
{
    private String name;

    private String version;

    private String downloadUrl;

    /**
     * The expected SHA-256 of the downloaded file, kept as a string; nothing here computes or
     * compares it.
     */
    private String fileHash;

    /**
     * Kept next to version so both versions of the plugin travel together; nothing in this class
     * compares them.
     */
    private String oldVersion;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public String getFileHash()
    {
        return fileHash;
    }

    public void setFileHash(String fileHash)
    {
        this.fileHash = fileHash;
    }

    public String getOldVersion()
    {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion)
    {
        this.oldVersion = oldVersion;
    }

    @Override
    public String toString()
    {
        // Lists all five fields in order, a null one printing as "null".
        return "PluginInfo [name=" + name + ", version=" + version + ", downloadUrl=" + downloadUrl + ", fileHash="
            + fileHash + ", oldVersion=" + oldVersion + "]";
    }
}
