/*
 * One callback asking for a volume change, with the flag picking the direction.
 */
package com.fennofen.miotvgo.listener;

public interface VolumeListener {
    void adjustVolume(boolean next);
}
