/*
 * Pairs a dialog instance with a long value in two fields.
 */
package com.velvilia.beautiful.cutedoll.hdwallpapers;

public class ninth {
    public dialog shenzhen;
    public long seperate;
}
