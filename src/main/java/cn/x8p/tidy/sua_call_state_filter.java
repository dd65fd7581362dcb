/*
 * Chooses which calls sua_call_controller.fill_calls collects, sent as the integer swigValue. The
 * SwigNext counter assigns them in order, so active is 0 and current is 1.
 */
package cn.x8p.tidy;

public enum sua_call_state_filter {
  active,
  current;

  public final int swigValue() {
    return swigValue;
  }

  public static sua_call_state_filter swigToEnum(int swigValue) {
    sua_call_state_filter[] swigValues = sua_call_state_filter.class.getEnumConstants();
    // Both values sit at their own positions, so 0 or 1 returns at once; any other integer falls
    // through the loop and throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (sua_call_state_filter swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + sua_call_state_filter.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private sua_call_state_filter() {
    // Each argument-less constant takes the current count and advances it.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private sua_call_state_filter(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private sua_call_state_filter(sua_call_state_filter swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
