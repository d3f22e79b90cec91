/*
 * Carries the old, new and confirmed passwords for a password change request. Gson maps them to
 * the JSON names oldPassword, password and verifyPassword.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ChangePasswordValues {


  public final String getConfirmPasswword() {
    return this.confirmPasswword;
  }

  public final String getNewPassword() {
    return this.newPassword;
  }

  public final String getOldPassword() {
    return this.oldPassword;
  }

  /**
   * The JSON name is verifyPassword while the field and its accessors use confirmPasswword, so
   * renaming the field does not change the payload.
   */
  @Expose
  @SerializedName(value = "verifyPassword")
  public String confirmPasswword;
  @Expose
  @SerializedName(value = "password")
  public String newPassword;
  @Expose
  @SerializedName(value = "oldPassword")
  public String oldPassword;



  public final void setConfirmPasswword(String confirmPasswword) {
    this.confirmPasswword = confirmPasswword;
  }

  public final void setNewPassword(String newPassword) {
    this.newPassword = newPassword;
  }

  public final void setOldPassword(String oldPassword) {
    this.oldPassword = oldPassword;
  }
}
