/*
 * Lists the remote kinds a call can have, each with an explicit integer (1, 10, 20, 30, 21, 31,
 * 41) that sua_call_info sends to and reads from tidyJNI.
 */
package cn.x8p.tidy;

public enum sua_call_type {
  other(1),
  call(10),
  broadcast_server(20),
  conference_server(30),
  broadcast_visitor(21),
  conference_client(31),
  conference_visitor(41);

  public final int swigValue() {
    return swigValue;
  }

  public static sua_call_type swigToEnum(int swigValue) {
    sua_call_type[] swigValues = sua_call_type.class.getEnumConstants();
    // Values do not match positions here: for 1, index 1 holds call (10), so the loop finds other;
    // 10 is not below 7, so it goes straight to the loop.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (sua_call_type swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + sua_call_type.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private sua_call_type() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private sua_call_type(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private sua_call_type(sua_call_type swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
