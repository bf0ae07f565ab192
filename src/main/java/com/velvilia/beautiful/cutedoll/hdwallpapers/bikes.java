package com.velvilia.beautiful.cutedoll.hdwallpapers;

/**
 * One ad slot, read from its text "network,adCodes,delay,showCap,clickCap,startAfter,rate,perDay".
 * The empty text leaves every field at 0 or "", so that slot asks for no ad.
 */
public class bikes {
    public String dragged = "";
    public String prestige = "";
    public long elementary;
    public long satire;
    public long purchasing;
    public long truck;
    public long dakshesh;
    public long winnie;

    public bikes(String text) {
        if (text.isEmpty()) return;
        String[] parts = text.split(",");
        dragged = parts[0].trim();
        prestige = parts[1].trim();
        elementary = Long.parseLong(parts[2].trim());
        satire = Long.parseLong(parts[3].trim());
        purchasing = Long.parseLong(parts[4].trim());
        truck = Long.parseLong(parts[5].trim());
        dakshesh = Long.parseLong(parts[6].trim());
        winnie = Long.parseLong(parts[7].trim());
    }
}
