/*
 * Serializable holder that ties a device id, a button name and number, and a numeric TV set id
 * together, with plain getters and setters.
 */
package com.evtenor.sdk.entity.ac;

import java.io.Serializable;

public class TVInfraredStudy implements Serializable {

  /**
   * A fixed stream id keeps already serialized objects readable after compatible changes to the
   * fields.
   */
  private static final long serialVersionUID = 4949674793885718189L;

  private String devId;

  private String btnName;

  private int tvSetId;

  private String btnNum;

  public String getDevId() {
    return devId;
  }

  public void setDevId(String devId) {
    this.devId = devId;
  }

  public String getBtnName() {
    return btnName;
  }

  public void setBtnName(String btnName) {
    this.btnName = btnName;
  }

  public int getTvSetId() {
    return tvSetId;
  }

  public void setTvSetId(int tvSetId) {
    this.tvSetId = tvSetId;
  }

  public String getBtnNum() {
    return btnNum;
  }

  public void setBtnNum(String btnNum) {
    this.btnNum = btnNum;
  }
}
