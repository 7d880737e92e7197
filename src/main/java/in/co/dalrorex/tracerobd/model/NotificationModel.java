/*
 * Holds one notification's id, message text and date-time as strings, plus a selection flag. The
 * three strings are public and also have getters and setters. isSelected is private, starts false,
 * and is reached only through isSelected() and setSelected().
 */
package in.co.dalrorex.tracerobd.model;

public class NotificationModel {

    private boolean isSelected;

    public String notificationId;
    public String notificatioMsg;
    public String notificationDateTime;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificatioMsg() {
        return notificatioMsg;
    }

    public void setNotificatioMsg(String notificatioMsg) {
        this.notificatioMsg = notificatioMsg;
    }

    public String getNotificationDateTime() {
        return notificationDateTime;
    }

    public void setNotificationDateTime(String notificationDateTime) {
        this.notificationDateTime = notificationDateTime;
    }
}
