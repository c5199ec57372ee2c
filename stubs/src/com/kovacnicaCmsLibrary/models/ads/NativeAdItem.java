/*
 * Plain public fields; any of them may be null.
 */
package com.kovacnicaCmsLibrary.models.ads;

/**
 * Stand-in for the ad/CMS library's native ad: the fields that the ads pager reads.
 */
public class NativeAdItem {
    public String title;
    public String imageUrl;
    public String link;
}
