// Stand-in for the ad network's AdListener: a() when an ad has loaded, c() when it is closed.
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void c() {
    }
}
