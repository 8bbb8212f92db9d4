/*
 * Carries a banner response: success and message strings plus a list of GentBannerResult entries,
 * each with picUrl, type, goodId and url strings. Values pass straight through setters and getters
 * with nothing checked, so an entry may hold both goodId and url, or neither.
 */
package com.velrolor.goldenfinger.buyers.model;

import java.util.List;

public class getBannerWithTenantEntity {
    private String success;
    private String message;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultValue(List<GentBannerResult> resultValue) {
        this.resultValue = resultValue;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<GentBannerResult> getResultValue() {
        return resultValue;
    }

    /**
     * This field is declared after the accessors that use it, which Java allows. It stays null
     * until setResultValue runs, so getResultValue can return null rather than an empty list.
     */
    private List<GentBannerResult> resultValue;

    public static class GentBannerResult {
        private String picUrl;
        private String type;
        private String goodId;
        private String url;

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getType() {
            return type;
        }

        public String getGoodId() {
            return goodId;
        }

        public String getUrl() {
            return url;
        }
    }

}
