/*
 * Checks how SecureExceptionHelper hides throwables. desensitize swaps certain types for a
 * SecureException, SecureRuntimeException or SecureError whose message is only a fixed code, and
 * returns other throwables unchanged and null as null. enableSecureHandler puts a handler in front
 * of the JVM's default uncaught-exception handler; it passes the replaced throwable on, or prints
 * it when there was no earlier handler. disableSecureHandler puts the earlier handler back. The
 * tests restore the default handler and System.err in finally, since both are global to the JVM.
 */
package com.huawei.ao.ability.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.ao.ability.security.excp.SecureExceptionHelper;
import com.huawei.ao.ability.security.excp.throwable.SecureError;
import com.huawei.ao.ability.security.excp.throwable.SecureException;
import com.huawei.ao.ability.security.excp.throwable.SecureRuntimeException;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.security.acl.NotOwnerException;
import java.util.ConcurrentModificationException;
import java.util.concurrent.atomic.AtomicReference;

public class SecureExceptionTest {

    @Test
    public void replacesSensitiveThrowablesByTheirCode() {
        // The path in the message must not survive, because the replacement carries only the code.
        Throwable file = SecureExceptionHelper.desensitize(new FileNotFoundException("/data/secret/path"));
        assertTrue(file instanceof SecureException);
        assertEquals("plugable excp:C000001", file.getMessage());
        // toString equals the message, with none of the class-name prefix that Throwable.toString
        // would add.
        assertEquals("plugable excp:C000001", file.toString());
        // A checked exception with no message maps to its own code.
        assertEquals("plugable excp:C000003", SecureExceptionHelper.desensitize(new NotOwnerException()).getMessage());
        Throwable concurrent = SecureExceptionHelper.desensitize(new ConcurrentModificationException("list"));
        // Runtime exceptions and errors each get their own replacement class and message prefix.
        assertTrue(concurrent instanceof SecureRuntimeException);
        assertEquals("plugable runtime excp:U000002", concurrent.getMessage());
        Throwable memory = SecureExceptionHelper.desensitize(new OutOfMemoryError("heap"));
        assertTrue(memory instanceof SecureError);
        assertEquals("plugable err:E000001", memory.getMessage());

        IOException plain = new IOException("plain");
        // A type outside the mapped set comes back as the very same object.
        assertSame(plain, SecureExceptionHelper.desensitize(plain));
        assertNull(SecureExceptionHelper.desensitize(null));
    }

    @Test
    public void secureHandlerPassesTheDesensitisedThrowableOnAndIsRemovable() {
        UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> received = new AtomicReference<>();
        UncaughtExceptionHandler host = (thread, throwable) -> received.set(throwable);
        Thread.setDefaultUncaughtExceptionHandler(host);
        try {
            SecureExceptionHelper.enableSecureHandler();
            // Calls the installed handler directly on this thread, so no thread has to die and the
            // host handler captures whatever it is given.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new FileNotFoundException("/data/secret/path"));
            assertEquals("plugable excp:C000001", received.get().getMessage());
            IOException plain = new IOException("plain");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), plain);
            // An unmapped throwable reaches the host handler unchanged.
            assertSame(plain, received.get());

            SecureExceptionHelper.disableSecureHandler();
            // Disabling puts back exactly the handler that was active when the secure one was
            // enabled.
            assertSame(host, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void withoutAHandlerBeforeItTheSecureHandlerPrintsTheDesensitisedThrowable() throws Exception {
        UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // With no default handler the secure handler has nothing to pass on to, so it must print
        // instead.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            SecureExceptionHelper.enableSecureHandler();
            // System.err is swapped after enabling, so the output is only captured if the handler
            // looks up System.err when the throwable arrives.
            System.setErr(new PrintStream(printed, true));
            // A real thread dies of the exception, so the JVM hands it to the default handler;
            // join waits for that before System.err is restored.
            Thread thread = new Thread(() -> {
                throw new ConcurrentModificationException("list");
            });
            thread.start();
            thread.join();
        } finally {
            System.setErr(err);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The printed text must hold the replacement message, not the original one.
        assertTrue(printed.toString().contains("plugable runtime excp:U000002"));
    }
}
