// Stand-in for the AMap (Gaode) location SDK listener of the LocationManagerProxy era.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
