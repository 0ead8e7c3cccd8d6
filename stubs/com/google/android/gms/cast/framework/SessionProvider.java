// Stand-in for Google's Cast framework: provider of extra session types (the app adds none).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
