/*
 * Hands out the ability plugin's services from one shared factory object. Callers get the factory
 * with getInstance(), then call a typed getter. Each getter asks the framework's service registry,
 * through Framework.getInstance().findService, for a key made from its interface name, and casts
 * the result to that interface. The factory itself holds no state besides the single instance,
 * which is built once when the class is first initialized and logs Config.VERSION at that point.
 */
package com.elrotec.plugable.api;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.Config;
import com.elrotec.plugable.api.ability.crypt.IServiceCrypt;
import com.elrotec.plugable.api.ability.download.IServiceDownload;
import com.elrotec.plugable.api.ability.http.IServiceHttp;
import com.elrotec.plugable.api.ability.platform.IServicePlatform;
import com.elrotec.plugable.api.ability.store.IServiceStoreConf;
import com.elrotec.plugable.api.ability.store.IServiceStoreDb;
import com.elrotec.plugable.api.ability.store.IServiceStoreMem;
import com.elrotec.plugable.api.ability.store.IServiceStoreSP;
import com.elrotec.plugable.api.ability.upgrade.IServiceUpgrade;
import com.elrotec.plugable.api.standard.ISafeLogger;

/**
 * Singleton facade over the framework registry; all getters are instance methods only so that
 * callers go through getInstance().
 */
public class AbilityServiceFactory
{
    private static AbilityServiceFactory instance;
    /**
     * The JVM runs this static block once, under its class-initialization lock, so getInstance()
     * needs no synchronization and never returns null.
     */
    static
    {
        instance = new AbilityServiceFactory();
    }

    /**
     * Private so that the static block creates the only instance; the version log below therefore
     * appears once per class load.
     */
    private AbilityServiceFactory()
    {
        Logger.d("AbilityServiceFactory", "current ability plugin version is: " + Config.VERSION);
    }

    public static AbilityServiceFactory getInstance()    
    {
        return instance;
    }
    
    /**
     * 获取平台设备信息服务
     */
    public IServicePlatform getPlatformService()
    {
    	// Each getter looks the service up again on every call, with no caching; the key is the
    	// interface name relative to com.elrotec.plugable.api. The cast throws ClassCastException if
    	// the key maps to an object of another type.
    	return (IServicePlatform) Framework.getInstance().findService("ability.platform.IServicePlatform");
    }

    /**
     * 获取数据库存储服务
     */
    public IServiceStoreDb getDbStoreService()
    {
        return (IServiceStoreDb) Framework.getInstance().findService("ability.store.IServiceStoreDb");
    }

    /**
     * 获取配置文件存储服务
     */
    public IServiceStoreConf getConfStoreService()
    {
        return (IServiceStoreConf) Framework.getInstance().findService("ability.store.IServiceStoreConf");
    }
    
    /**
     * 获取SharedPreferences存储服务
     */
    public IServiceStoreSP getSPStoreService()
    {
        return (IServiceStoreSP) Framework.getInstance().findService("ability.store.IServiceStoreSP");
    }
    
    /**
     * 获取内存存储服务
     */
    public IServiceStoreMem getMemStoreService()
    {
        return (IServiceStoreMem) Framework.getInstance().findService("ability.store.IServiceStoreMem");
    }
    
    /**
     * 获取加解密服务
     */
    public IServiceCrypt getCryptService()
    {
        return (IServiceCrypt) Framework.getInstance().findService("ability.crypt.IServiceCrypt");
    }

    /**
     * 获取文件下载服务
     */
    public IServiceDownload getDownloadService()
    {
        return (IServiceDownload) Framework.getInstance().findService("ability.download.IServiceDownload");
    }

    /**
     * 获取升级服务
     */
    public IServiceUpgrade getUpdateService()
    {
        // Despite the method name, this returns the upgrade service registered under the
        // ability.upgrade key.
        return (IServiceUpgrade) Framework.getInstance().findService("ability.upgrade.IServiceUpgrade");
    }

    /**
     * 获取日志输出服务
     */
    public ISafeLogger getSafeLoggerService()    
    {
        // The only getter that passes an extra leading argument to findService; its key sits under
        // standard rather than ability, matching the ISafeLogger package.
        return (ISafeLogger) Framework.getInstance().findService("SafeLoggerService", "standard.ISafeLogger");
    }

    /**
     * 获取http请求服务
     */
    public IServiceHttp getHttpService()
    {
        // Callers pass a BaseRequest subclass and an IHttpServiceCallback to sendRequest on the
        // returned service.
        return (IServiceHttp) Framework.getInstance().findService("ability.http.IServiceHttp");
    }
}
