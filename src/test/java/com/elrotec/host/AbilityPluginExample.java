/*
 * Runs under Robolectric, which supplies the application Context on the JVM, and prints each
 * result instead of asserting, so it fails only if a call throws. The Context goes to the platform
 * service and to the SP store before any service is used.
 */
package com.elrotec.host;

import android.content.Context;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.store.IServiceStoreConf;
import com.elrotec.plugable.api.ability.store.IServiceStoreMem;
import com.elrotec.plugable.api.ability.store.IServiceStoreSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Plays the host app: hands the plug-in a Context, then uses a few services from the factory.
 * Run it with: mvn -q test -Dtest=AbilityPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class AbilityPluginExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        AbilityServiceFactory factory = AbilityServiceFactory.getInstance();
        factory.getPlatformService().setContext(context);
        factory.getSPStoreService().init(context);

        String encoded = factory.getCryptService().encodeBase64("hello plug-in".getBytes(StandardCharsets.UTF_8));
        String decoded = new String(factory.getCryptService().decodeBase64(encoded), StandardCharsets.UTF_8);
        // trim removes any trailing line break from the encoded text before printing.
        System.out.println("Base64: " + encoded.trim() + " -> " + decoded);

        IServiceStoreSP sp = factory.getSPStoreService();
        sp.put("user", "alice");
        sp.put("visits", 7);
        // Each value is read back with the getter matching the type it was put with.
        System.out.println("SP: user=" + sp.getString("user") + ", visits=" + sp.getInt("visits"));

        IServiceStoreMem mem = factory.getMemStoreService();
        mem.put("session", 12345L);
        System.out.println("Mem: session=" + mem.getLong("session"));

        IServiceStoreConf conf = factory.getConfStoreService();
        // The raw resource id is looked up by name at run time; getIdentifier returns 0 when
        // app_config is absent.
        int configId = context.getResources().getIdentifier("app_config", "raw", context.getPackageName());
        conf.loadConfigFromRaw(context, configId);
        // server.url and retry.count come from the app_config raw resource, which ConfStoreTest
        // checks with asserts.
        System.out.println("Conf (raw): server.url=" + conf.getString("server.url")
                + ", retry.count=" + conf.getInt("retry.count"));
    }
}
