// Stand-in for the AMap (Gaode) location SDK class com.amap.api.location.AMapLocation: a plain Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
