/*
 * Stand-in for the Facebook ad SDK's ad handle, under the name the code calls.
 */
package com.facebook.ads;

/**
 * An ad of a placement.
 */
public interface lanbelio_2 {
    String getPlacementId();
}
