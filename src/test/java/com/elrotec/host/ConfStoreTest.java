/*
 * Tests the conf store loaded from a raw resource, an asset and a file path, plain or through an
 * IDecrytor, with each value read back by its typed getter. Missing sources must load nothing
 * without throwing, and typed getters must fall back to null, false or the type's MIN_VALUE for
 * keys that are absent or do not parse.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.store.IServiceStoreConf;
import com.elrotec.plugable.api.ability.store.conf.IDecrytor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final IServiceStoreConf conf = AbilityServiceFactory.getInstance().getConfStoreService();

    @Test
    public void loadsFromRawResourceAssetAndFile() throws IOException {
        conf.loadConfigFromRaw(context, context.getResources().getIdentifier("app_config", "raw", context.getPackageName()));
        assertEquals("https://host.example/api", conf.getString("server.url"));
        assertEquals(3, conf.getInt("retry.count"));
        assertEquals(15000L, conf.getLong("timeout.ms"));
        // Delta 0 demands the exact value; 0.75 is exact in binary, so both the double and the
        // float match.
        assertEquals(0.75, conf.getDouble("ratio"), 0);
        assertEquals(0.75f, conf.getFloat("ratio"), 0);
        assertTrue(conf.getBoolean("feature.enabled"));

        conf.loadConfigFromAssert(context, "app_config.properties");
        assertEquals("from-asset", conf.getString("asset.name"));

        // A temp file in properties format with one key tests loading from a plain path.
        File file = File.createTempFile("conf", ".properties");
        Files.write(file.toPath(), "file.key=from-file\n".getBytes(StandardCharsets.UTF_8));
        conf.loadConfigFromSDCard(file.getPath());
        assertTrue(conf.contains("file.key"));
        assertEquals("from-file", conf.getString("file.key"));
    }

    @Test
    public void loadsThroughTheDecryptor() throws IOException {
        // The decryptor takes the raw file stream and returns a stream of plain properties text;
        // here it only undoes Base64.
        IDecrytor base64 = in -> {
            try {
                return new ByteArrayInputStream(Base64.decode(in.readAllBytes(), Base64.DEFAULT));
            } catch (IOException e) {
                // readAllBytes may throw IOException, which is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        };
        File file = File.createTempFile("conf", ".enc");
        // The file holds the Base64 of the properties text, so only a load that applies the
        // decryptor can read secret.key.
        Files.write(file.toPath(), Base64.encode("secret.key=decrypted\n".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        conf.loadConfigFromSDCard(file.getPath(), base64);
        assertEquals("decrypted", conf.getString("secret.key"));
    }

    @Test
    public void missingSourcesLoadNothingAndBadValuesFallBack() {
        conf.loadConfigFromSDCard("/no/such/conf.properties");
        conf.loadConfigFromAssert(context, "no_such.properties");
        // Id 0 names no resource, the same value getIdentifier gives for a missing name.
        conf.loadConfigFromRaw(context, 0);
        assertFalse(conf.contains("missing.key"));
        assertEquals(null, conf.getString("missing.key"));
        assertEquals(Integer.MIN_VALUE, conf.getInt("missing.key"));
        assertFalse(conf.getBoolean("missing.key"));

        conf.loadConfigFromAssert(context, "app_config.properties");
        // asset.name holds "from-asset", which is no number, so every numeric getter falls back to
        // its MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, conf.getInt("asset.name"));
        assertEquals(Long.MIN_VALUE, conf.getLong("asset.name"));
        assertEquals(Double.MIN_VALUE, conf.getDouble("asset.name"), 0);
        assertEquals(Float.MIN_VALUE, conf.getFloat("asset.name"), 0);
        assertFalse(conf.getBoolean("asset.name"));
    }
}
