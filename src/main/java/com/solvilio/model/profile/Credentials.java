/*
 * Immutable pair of a username and a password.
 */
package com.solvilio.model.profile;

import kotlin.jvm.internal.Intrinsics;

public final class Credentials {



  public final String getPassword() {
    return this.password;
  }

  public final String getUsername() {
    return this.username;
  }

  public final String username;
  public final String password;


  public Credentials(String username, String password) {
    super();
    // A null username throws at construction. The password is not checked and may be null.
    Intrinsics.checkParameterIsNotNull(username, "username");
    this.username = username;
    this.password = password;
  }
}
