package com.velvilia.beautiful.cutedoll.hdwallpapers;

/**
 * The "jacob" settings, read with Gson: the two ad slots in bikes' text form (steroids31 for the
 * opening ad, steroids32 for the exit ad) and the values that the screen's rules compare.
 */
public class dialog {
    public String steroids31;
    public String steroids32;
    public String sauce;
    public String creme;
    public long bestiality;
}
