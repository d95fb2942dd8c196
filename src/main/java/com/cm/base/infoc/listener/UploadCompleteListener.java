package com.cm.base.infoc.listener;

/**
 * Told when an upload of the cached reports has ended, whatever its outcome.
 */
public interface UploadCompleteListener {
    void onComplete();
}
