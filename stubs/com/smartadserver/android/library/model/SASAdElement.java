// Stand-in for Smart AdServer's ad description (SDK 6 API, not served): no ad server answers here, so
// none is ever made.
package com.smartadserver.android.library.model;

public class SASAdElement {
}
