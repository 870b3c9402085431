/*
 * Serializable record of one conversation entry, holding a role, optional image and music links,
 * text content and a time, all as public strings.
 */
package com.evtenor.sdk.entity;

import java.io.Serializable;

public class Session implements Serializable {

  private static final long serialVersionUID = 8193391840436482550L;

  public Session() {
  }

  public Session(String role) {
    this.role = role;
  }

  public Session(String role, String text) {
    this.role = role;
    this.text = text;
  }

  public String role;

  public String imageUrl;

  public String musicUrl;

  // Content
  public String text;

  public String time;

}
