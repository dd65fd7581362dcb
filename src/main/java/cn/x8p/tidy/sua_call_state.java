/*
 * Lists the states a call reports through sua_call_info.getState. The SwigNext counter numbers
 * them 0 to 5 in declaration order, and swigToEnum converts those integers back to constants.
 */
package cn.x8p.tidy;

public enum sua_call_state {
  init,
  incoming,
  outgoing,
  running,
  terminated,
  paused;

  public final int swigValue() {
    return swigValue;
  }

  public static sua_call_state swigToEnum(int swigValue) {
    sua_call_state[] swigValues = sua_call_state.class.getEnumConstants();
    // Values equal positions, so 3, for example, indexes running directly; negatives and values
    // above 5 miss both the lookup and the loop and throw.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (sua_call_state swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + sua_call_state.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private sua_call_state() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private sua_call_state(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private sua_call_state(sua_call_state swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
