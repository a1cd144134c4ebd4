// Stand-in for Google Analytics' ecommerce promotion (see ../GoogleAnalytics): the app only adds and logs them.
package com.google.android.gms.analytics.ecommerce;

public class Promotion {
}
