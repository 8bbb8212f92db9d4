/*
 * Carries a response made of success and message strings plus one ResultValueEntity. That entity
 * holds totalCharge, tenantId and a list of RecommandManEntity entries, each pairing a name with
 * an id. Values only enter through setters and leave through getters; nothing validates, copies or
 * derives them. A caller therefore walks the nested levels in order and must handle null at each
 * one.
 */
package com.velrolor.goldenfinger.buyers.model;

import java.util.List;

public class CheckBeShopkeeperEntity {

    /**
     * success is kept as a String, so it is tested by string comparison rather than as a boolean.
     */
    private String success;
    private String message;
    private ResultValueEntity resultValue;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultValue(ResultValueEntity resultValue) {
        this.resultValue = resultValue;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ResultValueEntity getResultValue() {
        return resultValue;
    }

    public static class ResultValueEntity {

        /**
         * totalCharge is stored as text, not a number, so any arithmetic on it needs a parse that
         * can fail on malformed input.
         */
        private String totalCharge;
        private String tenantId;
        private List<RecommandManEntity> recommandMan;

        public void setTotalCharge(String totalCharge) {
            this.totalCharge = totalCharge;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        /**
         * The list reference is stored as given, so later changes the caller makes to that list
         * show through getRecommandMan.
         */
        public void setRecommandMan(List<RecommandManEntity> recommandMan) {
            this.recommandMan = recommandMan;
        }

        public String getTotalCharge() {
            return totalCharge;
        }

        public String getTenantId() {
            return tenantId;
        }

        public List<RecommandManEntity> getRecommandMan() {
            return recommandMan;
        }

        public static class RecommandManEntity {

            private String recomamndName;
            private String recommandId;

            public void setRecommandId(String recommandId) {
                this.recommandId = recommandId;
            }

            public void setRecomamndName(String recomamndName) {
                this.recomamndName = recomamndName;
            }

            public String getRecommandId() {
                return recommandId;
            }

            public String getRecomamndName() {
                return recomamndName;
            }
        }
    }
}
