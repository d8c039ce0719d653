// Stand-in for Google Mobile Ads 19.x: the status handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
