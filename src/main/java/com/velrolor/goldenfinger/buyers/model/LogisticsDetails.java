/*
 * Holds one logistics entry as three independent strings for content, time and location. Nothing
 * parses or orders them, so the time stays whatever text was set, and sorting entries by it
 * compares strings, not instants.
 */
package com.velrolor.goldenfinger.buyers.model;

public class LogisticsDetails {
    private String  logisticsDetailsContent;
    private String logisticsDetailsTime;
    private String logisticsDetailsLocation;

    public String getLogisticsDetailsTime() {
        return logisticsDetailsTime;
    }

    public void setLogisticsDetailsTime(String logisticsDetailsTime) {
        this.logisticsDetailsTime = logisticsDetailsTime;
    }

    public String getLogisticsDetailsLocation() {
        return logisticsDetailsLocation;
    }

    public void setLogisticsDetailsLocation(String logisticsDetailsLocation) {
        this.logisticsDetailsLocation = logisticsDetailsLocation;
    }

    public void setLogisticsDetailsContent(String logisticsDetailsContent) {
        this.logisticsDetailsContent = logisticsDetailsContent;
    }

    public String getLogisticsDetailsContent() {
        return logisticsDetailsContent;
    }
}
