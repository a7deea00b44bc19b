/*
 * Stand-in for the host plug-in framework's file helpers.
 */
package com.elrotec.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil
{
    public static String bytes2Hex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean copyFile(File src, File dest)
    {
        try
        {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * The parent directory of the path, or null when it has none.
     */
    public static String getFilePath(String fileName)
    {
        return fileName == null ? null : new File(fileName).getParent();
    }

    /**
     * Lower-case hex SHA-256 of the file, or null when it cannot be read.
     */
    public static String getFileSha256(String path)
    {
        InputStream in = null;
        try
        {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                digest.update(buffer, 0, len);
            }
            return bytes2Hex(digest.digest());
        }
        catch (IOException | NoSuchAlgorithmException e)
        {
            return null;
        }
        finally
        {
            safeCloseStream(in);
        }
    }

    /**
     * The rest of the stream; the stream stays open.
     */
    public static byte[] inputStream2Bytes(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void makeSureFullDirExisted(File dir)
    {
        if (!dir.exists())
        {
            dir.mkdirs();
        }
    }

    public static void recursiveDelete(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                recursiveDelete(child);
            }
        }
        file.delete();
    }

    public static void safeCloseStream(Closeable stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                // quiet by design
            }
        }
    }
}
