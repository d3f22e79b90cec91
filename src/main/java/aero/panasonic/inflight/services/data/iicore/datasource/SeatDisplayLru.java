/*
 * Holds a type, subtype, ip and label in public mutable fields, and compares instances by value
 * across all four. Because equals and hashCode read those fields, changing one after an instance
 * is stored in a hash set or map changes its hash.
 */
package aero.panasonic.inflight.services.data.iicore.datasource;

import android.text.TextUtils;

public class SeatDisplayLru {

  public int type;
  public int subtype;
  public String ip;
  public String label;

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    }
    if(!(o instanceof  SeatDisplayLru)) {
      return false;
    }
    SeatDisplayLru lru = (SeatDisplayLru) o;
    // TextUtils.equals treats two nulls as equal, which matches hashCode mapping a null string to
    // 0.
    return type == lru.type &&
            subtype == lru.subtype &&
            TextUtils.equals(ip, lru.ip) &&
            TextUtils.equals(label, lru.label);
  }

  @Override
  public int hashCode() {
    // For example, type 1, subtype 2 and null ip and label give 17*1+2 = 19, then 323, then 5491.
    int ret = 17 * type + subtype;
    ret = 17 * ret + (null == ip ? 0 : ip.hashCode());
    ret = 17 * ret + (null == label ? 0 : label.hashCode());

    return ret;
  }
  @Override
  public String toString() {
    StringBuilder str = new StringBuilder();
    str.append(SeatDisplayLru.class.getSimpleName());
    str.append("{type:");
    str.append(this.type);
    str.append(", subtype:");
    str.append(this.subtype);
    str.append("");
    str.append(this.ip);
    str.append(", label:");
    str.append(this.label);
    str.append("}");

    return str.toString();
  }
}
