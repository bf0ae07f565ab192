package com.velvilia.beautiful.cutedoll.hdwallpapers;

import android.app.Activity;

/**
 * The screen that expire's primary button opens when the promo link is not chosen.
 */
public class akshar extends Activity {
}
