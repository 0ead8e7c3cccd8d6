// Stand-in for Google's Cast framework: the expanded controller of what the cast device plays, a
// plain activity.
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
