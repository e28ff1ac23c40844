/*
 * Carries a notice that a document's read right ends soon; the setters fill the document id, a
 * numeric notification type, the end date and the remaining days.
 */
package com.softproduct.mylbw.model;

import java.util.Date;

/** Warning that the read right of a document ends soon. */
public class ReadRightNotification {
    private long id;
    private long documentId;
    private int notificationType;
    private Date readRightEndDate;
    private int remainingDays;

    public void setDocumentId(long documentId) { this.documentId = documentId; }
    public void setNotificationType(int notificationType) { this.notificationType = notificationType; }
    public void setReadRightEndDate(Date readRightEndDate) { this.readRightEndDate = readRightEndDate; }
    /**
     * Stored as given; nothing here recomputes it from the end date.
     */
    public void setRemainingDays(int remainingDays) { this.remainingDays = remainingDays; }
}
