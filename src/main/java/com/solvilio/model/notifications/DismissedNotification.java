/*
 * Records whether the notification with a given id was dismissed, together with a created value
 * held as a long. All three fields are public, with accessors.
 */
package com.solvilio.model.notifications;

public class DismissedNotification {
  public long created;
  public boolean dismissed;
  public int id;

  public long getCreated() {
    return created;
  }

  public int getId() {
    return id;
  }

  public boolean isDismissed() {
    return dismissed;
  }

  public void setCreated(long created) {
    this.created = created;
  }

  public void setDismissed(boolean dismissed) {
    this.dismissed = dismissed;
  }

  public void setId(int id) {
    this.id = id;
  }
}
