package com.velvilia.beautiful.cutedoll.hdwallpapers;

/**
 * One ad slot, read from its text
 * "network,adCodes,delay,showCap,clickCap,startShowingAd,rate,adsPerDay". The empty text leaves
 * every field at 0 or "", so that slot asks for no ad.
 */
public class bikes {
    public String network = "";
    public String adCodes = "";
    public long delay;
    public long showCap;
    public long clickCap;
    public long startShowingAd;
    public long rate;
    public long adsPerDay;

    public bikes(String text) {
        if (text.isEmpty()) return;
        String[] parts = text.split(",");
        network = parts[0].trim();
        adCodes = parts[1].trim();
        delay = Long.parseLong(parts[2].trim());
        showCap = Long.parseLong(parts[3].trim());
        clickCap = Long.parseLong(parts[4].trim());
        startShowingAd = Long.parseLong(parts[5].trim());
        rate = Long.parseLong(parts[6].trim());
        adsPerDay = Long.parseLong(parts[7].trim());
    }
}
