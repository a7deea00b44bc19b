package com.sdk.plugable.ability.upgrade.multipart;

/**
 * bytesRead is a running total measured against the whole request size, not a per-call increment.
 */
public interface ProgressListener {

    /**
     * Reports upload progress.
     *
     * @param pBytesRead
     *            bytes already read
     * @param pContentLength
     *            total size of the HTTP request
     * @param pItems
     *            number of the currently uploading part.
     */
    void update(long pBytesRead, long pContentLength, int pItems);

}
