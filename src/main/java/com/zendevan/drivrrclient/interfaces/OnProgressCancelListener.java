package com.zendevan.drivrrclient.interfaces;

/**
 * Told when the user cancels a cancelable progress dialog shown by AndyUtils.
 */
public interface OnProgressCancelListener {
    void onProgressCancel();
}
