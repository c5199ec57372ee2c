/*
 * A plain field with no setter or check.
 */
package com.kovacnicaCmsLibrary;

/**
 * Stand-in for the ad/CMS library's configuration: ad mode 0, no ads.
 */
public class CmsConfig {
    public static int adMode;
}
