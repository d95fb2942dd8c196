package com.welrovan.theme.engine.listener;

/**
 * Told when the launcher's desktop effect starts and ends.
 */
public interface DesktopEffectListener {
    void onDesktopEffectStart();

    void onDesktopEffectEnd();
}
