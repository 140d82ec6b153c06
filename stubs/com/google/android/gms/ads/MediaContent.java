/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not a rebuild: a load fills
 * when its ad unit id is non-empty and fails with an error code when it is null or empty; listeners
 * are called on the main thread after loadAd returns.
 */
package com.google.android.gms.ads;

/** The main media of a native ad; the stand-in's ads have an image-less media slot. */
public class MediaContent {
}
