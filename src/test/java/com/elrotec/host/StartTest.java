/*
 * Checks that each ability getter on the factory returns an instance of exactly the class that its
 * interface's @ExposedService annotation names. Calling the same getter again must return that
 * very object rather than a new one.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrotec.framework.foundation.ExposedService;
import com.elrotec.plugable.api.AbilityServiceFactory;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void eachGetterHandsOutTheExposedImplementationOnce() {
        AbilityServiceFactory factory = AbilityServiceFactory.getInstance();
        assertService(IServicePlatform.class, factory::getPlatformService);
        assertService(IServiceStoreDb.class, factory::getDbStoreService);
        assertService(IServiceStoreConf.class, factory::getConfStoreService);
        assertService(IServiceStoreSP.class, factory::getSPStoreService);
        assertService(IServiceStoreMem.class, factory::getMemStoreService);
        assertService(IServiceCrypt.class, factory::getCryptService);
        assertService(IServiceDownload.class, factory::getDownloadService);
        assertService(IServiceUpgrade.class, factory::getUpdateService);
        assertService(IServiceHttp.class, factory::getHttpService);
        assertService(ISafeLogger.class, factory::getSafeLoggerService);
    }

    /**
     * Compares by class name because impl holds a fully qualified name as a string. An interface
     * without the annotation makes getAnnotation return null, and the test then fails with a
     * NullPointerException. The second get must be the same object, so each getter caches its
     * service.
     */
    private static void assertService(Class<?> api, Supplier<?> getter) {
        Object service = getter.get();
        assertEquals(api.getAnnotation(ExposedService.class).impl(), service.getClass().getName());
        assertSame(service, getter.get());
    }
}
