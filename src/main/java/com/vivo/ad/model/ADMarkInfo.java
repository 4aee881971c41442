package com.vivo.ad.model;

/**
 * What has been reported for one ad item, so that show, click and close go out once each.
 */
public class ADMarkInfo {

    /**
     * All flags start false and nothing here resets them; a caller checks a flag before reporting
     * and sets it so the report is not sent twice.
     */
    private boolean reportShow;
    private boolean reportClick;
    private boolean reportClose;

    public boolean isReportShow() {
        return reportShow;
    }

    public void setReportShow(boolean reportShow) {
        this.reportShow = reportShow;
    }

    public boolean isReportClick() {
        return reportClick;
    }

    public void setReportClick(boolean reportClick) {
        this.reportClick = reportClick;
    }

    public boolean isReportClose() {
        return reportClose;
    }

    public void setReportClose(boolean reportClose) {
        this.reportClose = reportClose;
    }
}
