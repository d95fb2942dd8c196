/*
 * Stand-in for the Facebook ad SDK's ad error, under the name the code calls.
 */
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class uff9eu2cf {
    private final String message;

    public uff9eu2cf(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
