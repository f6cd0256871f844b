/*
 * Plain holder for one gift pack's details, all kept as strings: id, names, game fields,
 * description, icon, received, noviceNum, digest and validity times. Getters exist only for the
 * gift bag name and the start and end times.
 */
package com.weldatra.paysdk.entity;

/**
 * 礼包详情
 */
public class GiftPackInfo {
    private String id;
    private String giftbagName;
    private String gameName;
    private String currencyNovice;
    private String describe;
    private String icon;
    private String received;
    private String noviceNum;
    private String gameSuffix;
    private String digest;
    /**
     * Start and end times are kept exactly as the strings they were set with; no parsing or range
     * check is done.
     */
    private String startTime;
    private String endTime;

    public void setId(String id) { this.id = id; }
    public String getGiftbagName() { return giftbagName; }
    public void setGiftbagName(String giftbagName) { this.giftbagName = giftbagName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public void setCurrencyNovice(String currencyNovice) { this.currencyNovice = currencyNovice; }
    public void setDescribe(String describe) { this.describe = describe; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setReceived(String received) { this.received = received; }
    public void setNoviceNum(String noviceNum) { this.noviceNum = noviceNum; }
    public void setGameSuffix(String gameSuffix) { this.gameSuffix = gameSuffix; }
    public void setDigest(String digest) { this.digest = digest; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }

    @Override
    public String toString() {
        // Prints id, the two names and the time window; the other fields are left out of the
        // string.
        return "GiftPackInfo{id=" + id + ", giftbagName=" + giftbagName + ", gameName=" + gameName
                + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
